package com.cocos.arenginelib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hiar.AREnginesApk;

/**
 * Install prompt that CocosAREngineLib opens when the HUAWEI AR Engine service app is missing. On
 * the first resume it opens the service app's page in the app market; once the service is ready this
 * activity finishes and the game resumes. Coming back without it, or with no app market, ends it
 * with a message.
 */
public class CocosAREngineServerConnectActivity extends Activity {
    private static final String TAG = "AREngineServerConnect";
    private static final String SERVICE_PACKAGE = "com.huawei.arengine.service";

    private boolean mMarketOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AREnginesApk.isAREngineApkReady(this)) {
            Log.d(TAG, "AR Engine service ready");
            finish();
            return;
        }
        if (mMarketOpened) {
            Toast.makeText(this, "Please install HUAWEI AR Engine", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=" + SERVICE_PACKAGE));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            mMarketOpened = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please install HUAWEI AR Engine", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
