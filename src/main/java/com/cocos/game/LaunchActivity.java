/*
 * Splash screen: it shows a layout and hands any link URI from the launching or a later intent to
 * the game SDK's URL handler. After 3000 ms it starts AppActivity and finishes itself. The Handler
 * holds that delayed jump so onDestroy can cancel it. Static helpers read and write booleans in a
 * private preferences file.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.rennerel.szyg.R;

public class LaunchActivity extends Activity {
    /**
     * The file name used by both preference helpers; it is public and not final, so changing it
     * moves later reads and writes to another file.
     */
    public static String PREFERENCE_NAME = "SAVE_FILE";
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launch_activity);

        Intent intent = getIntent();
        if (intent != null) {
            // getData may be null, and handleOpenURL then skips it.
            handleOpenURL(intent.getData());
        }

        // The jump is scheduled whether or not a link was present.
        jumpToMain();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // A new intent to a running splash only passes on its link; no second jump is
            // scheduled.
            handleOpenURL(intent.getData());
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving before the 3000 ms are up drops the jump to the game.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void jumpToMain() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(
                        LaunchActivity.this, AppActivity.class);
                startActivity(intent);
                // Finishing keeps the splash out of the back stack behind the game.
                finish();
            }
        }, 3000);
    }

    private void handleOpenURL(Uri data) {
        if (data != null) {
            GBCommonSDK.handleOpenURL(data.toString());
        }
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public static boolean putBoolean(Context context, String key, boolean data) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(
                        PREFERENCE_NAME,
                        Context.MODE_PRIVATE
                ).edit();

        editor.putBoolean(key, data);
        return editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences =
                context.getSharedPreferences(
                        PREFERENCE_NAME,
                        Context.MODE_PRIVATE
                );

        return preferences.getBoolean(key, defaultValue);
    }
}
