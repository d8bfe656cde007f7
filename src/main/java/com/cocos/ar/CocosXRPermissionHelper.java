/*
 * onScriptEvent parses each script message and either calls the registered AR-ready callback or
 * starts a permission request on the UI thread. Results are built into one JSON message and sent
 * back on the game thread. When there is no activity or no fragment, the results are an all-denied
 * answer. The callback lives in a static field set by setARReadyRequestCallback, so a checkARReady
 * arriving before it is set gets no answer.
 */
package com.cocos.ar;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.GlobalObject;
import com.cocos.lib.JsbBridgeWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Serves the script's "xr-permission" event. The script sends {"type":"checkARReady"} to learn when
 * the AR backend's availability check is done, or {"type":"requestPermissions","permissions":[...]}
 * to have Android permissions requested through CocosXRPermissionFragment. Answers go back to the
 * script on the same event: {"type":"arReady"} and
 * {"type":"permissionsResult","permissions":[...],"granted":[...]}.
 */
public class CocosXRPermissionHelper {

    private static final String TAG = "CocosXRPermissionHelper";

    public static final String EVENT_NAME = "xr-permission";

    public interface ARReadyRequestCallback {
        void onRequestCheckARReady();
    }

    private static ARReadyRequestCallback sARReadyRequestCallback;

    public static void setARReadyRequestCallback(ARReadyRequestCallback callback) {
        sARReadyRequestCallback = callback;
    }

    public static void onScriptEvent(String arg) {
        try {
            JSONObject message = new JSONObject(arg);
            String type = message.optString("type");
            if ("checkARReady".equals(type)) {
                if (sARReadyRequestCallback != null) {
                    sARReadyRequestCallback.onRequestCheckARReady();
                }
            } else if ("requestPermissions".equals(type)) {
                // getJSONArray and getString throw JSONException when the permissions list is
                // missing or malformed; the catch below logs it and no request is made.
                JSONArray array = message.getJSONArray("permissions");
                String[] permissions = new String[array.length()];
                for (int i = 0; i < permissions.length; i++) {
                    permissions[i] = array.getString(i);
                }
                requestPermissions(permissions);
            } else {
                Log.w(TAG, "unknown xr-permission event: " + arg);
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad xr-permission event: " + arg, e);
        }
    }

    private static void requestPermissions(final String[] permissions) {
        final Activity activity = GlobalObject.getActivity();
        // With no activity the request cannot be shown, so every permission is answered as denied
        // and the script still gets its permissionsResult.
        if (activity == null) {
            denyAll(permissions);
            return;
        }
        // Fragment transactions belong to the UI thread.
        activity.runOnUiThread(() -> {
            CocosXRPermissionFragment fragment = CocosXRPermissionFragment.getInstance(activity);
            if (fragment != null) {
                fragment.acquirePermissions(permissions);
            } else {
                denyAll(permissions);
            }
        });
    }

    private static void denyAll(String[] permissions) {
        // Same length as permissions, so onAcquirePermissions reports false for each name.
        int[] denied = new int[permissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        onAcquirePermissions(permissions, denied);
    }

    public static void onAcquirePermissions(String[] permissions, int[] grantResults) {
        JSONObject message = new JSONObject();
        try {
            JSONArray names = new JSONArray();
            JSONArray granted = new JSONArray();
            for (int i = 0; i < permissions.length; i++) {
                names.put(permissions[i]);
                // A missing result counts as not granted: permissions [CAMERA, RECORD_AUDIO] with
                // grantResults [GRANTED] give granted [true, false].
                granted.put(i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            message.put("type", "permissionsResult").put("permissions", names).put("granted", granted);
        } catch (JSONException e) {
            Log.w(TAG, "permissions result", e);
        }
        sendToScript(message.toString());
    }

    public static void notifyARReady() {
        // A fixed string, so no JSON building can fail on this path.
        sendToScript("{\"type\":\"arReady\"}");
    }

    private static void sendToScript(final String arg) {
        // The script runs on the game thread; notifyARReady() may come from a timer thread.
        CocosHelper.runOnGameThread(() -> JsbBridgeWrapper.getInstance().dispatchEventToScript(EVENT_NAME, arg));
    }
}
