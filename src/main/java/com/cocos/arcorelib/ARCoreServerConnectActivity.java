package com.cocos.arcorelib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

/**
 * Install prompt that CocosARCoreLib opens when ARCore is missing or too old. On each resume it asks
 * ARCore to install itself: the first time the user is sent to the install screen, and once ARCore is
 * installed this activity finishes and the game resumes. A decline or an unsupported device ends it
 * too, with a message.
 */
public class ARCoreServerConnectActivity extends Activity {
    private static final String TAG = "ARCoreServerConnect";

    private boolean mUserRequestedInstall = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            switch (ArCoreApk.getInstance().requestInstall(this, mUserRequestedInstall)) {
                case INSTALLED:
                    Log.d(TAG, "ARCore installed");
                    finish();
                    break;
                case INSTALL_REQUESTED:
                    // Resumed again when the user comes back from the install screen.
                    mUserRequestedInstall = false;
                    break;
            }
        } catch (UnavailableUserDeclinedInstallationException e) {
            Toast.makeText(this, "Please install Google Play Services for AR", Toast.LENGTH_LONG).show();
            finish();
        } catch (UnavailableDeviceNotCompatibleException e) {
            Toast.makeText(this, "This device does not support AR", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
