/*
 * Hosts the Cocos engine and carries out the script's native commands. onCreate hands this
 * activity to BaseDeviceModule before the base class starts, then starts GBCommonSDK, which needs
 * GameApplication's earlier GBCommonSDK.onCreate, and builds the AdManager. Script calls reach the
 * live instance through GlobalObject in statics such as switchAd, and their work runs on the UI
 * thread. A picked photo comes back through onActivityResult to BaseDeviceModule.
 */
package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.GlobalObject;
import com.rennerel.szyg.BuildConfig;

/**
 * The game's activity: the engine runs in it, and the script's commands in BaseDeviceModule act on it.
 */
public class AppActivity extends CocosActivity {
    private static final String TAG = "AppActivity";
    /**
     * Only results that carry this request code are passed to BaseDeviceModule in
     * onActivityResult.
     */
    public static final int REQUEST_SELECT_PHOTO = 3086;

    /**
     * Holds "true" when BuildConfig.Test is false, and "false" when it is true.
     */
    public String isProd2 = String.valueOf(!BuildConfig.Test);
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so BaseDeviceModule already holds this activity while the
        // base class starts up.
        BaseDeviceModule.setContext(this);
        super.onCreate(savedInstanceState);
        // Either outcome is only logged. If GBCommonSDK.onCreate has not run, onFailed gets code
        // -2.
        GBCommonSDK.init(this, new InitCallback() {
            @Override
            public void onSuccess() {
                log("GBCommonSDK init success");
            }

            @Override
            public void onFailed(int code, String message) {
                log("GBCommonSDK init failed " + code + " " + message);
            }
        });
        adManager = new AdManager();
        adManager.init(this, BuildConfig.channel);
    }

    /**
     * The script's ad command (it calls only statics): runs AdManager.switchAd on the UI thread.
     */
    public static void switchAd(final String name, final String id) {
        // The cast throws ClassCastException if the engine's current activity is not an
        // AppActivity. adManager stays null until onCreate has run.
        final AppActivity activity = (AppActivity) GlobalObject.getActivity();
        activity.runOnUiThread(() -> activity.adManager.switchAd(name, id));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_PHOTO) {
            // A cancelled pick, or a result with no intent or no URI, is reported as a failure
            // with an empty string.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                BaseDeviceModule.selectPhotoCallback(true, BaseDeviceModule.convertBitmapToBase64(data.getData()));
            } else {
                BaseDeviceModule.selectPhotoCallback(false, "");
            }
        }
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * The script call {@code fn('arg');}.
     */
    public String getCallBackStr(String fn, String arg) {
        // For fn "onPhoto" and arg "a1", the result is onPhoto('a1');.
        return fn + "('" + arg + "');";
    }
}
