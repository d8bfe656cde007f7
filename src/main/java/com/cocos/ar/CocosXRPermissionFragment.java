/*
 * A headless, retained fragment that requests runtime permissions for the AR code and reports the
 * outcome to CocosXRPermissionHelper. getInstance reuses the fragment attached under a fixed tag
 * or adds a new one and runs the transaction at once. acquirePermissions then checks the
 * permissions on the main thread and either starts the system request or reports a result
 * directly.
 */
package com.cocos.ar;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class CocosXRPermissionFragment extends Fragment {

    private static final String PERMISSION_TAG = "TAG_PermissionFragment";

    private static final String TAG = "CocosPermissionFragment";

    private static final int PERMISSION_REQUEST_CODE = 1101;

    /**
     * Returns null when creating or committing the fragment throws. executePendingTransactions
     * attaches a new fragment before returning, so getActivity can already be non-null when
     * acquirePermissions runs.
     */
    public static CocosXRPermissionFragment getInstance(Activity activity) {

        FragmentManager fragmentManager = activity.getFragmentManager();
        CocosXRPermissionFragment permissionFragment = (CocosXRPermissionFragment) fragmentManager.findFragmentByTag(PERMISSION_TAG);
        if (permissionFragment == null) {
            try {
                Log.d(TAG, "Creating CocosXRPermissionFragment");
                permissionFragment = new CocosXRPermissionFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(permissionFragment, PERMISSION_TAG);
                fragmentTransaction.commit();
                fragmentManager.executePendingTransactions();
            } catch (Throwable ex) {
                Log.e(TAG, "Cannot launch PermissionFragment:" + ex.getMessage(), ex);
                permissionFragment = null;
            }
        }
        return permissionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance across configuration changes lets a pending request's result
        // still reach this fragment.
        setRetainInstance(true);
        Log.d(TAG, "onCreate");
    }

    public void acquirePermissions(final String[] permissions) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main looper. If any single permission is denied, the whole array is
        // requested and the system callback reports the result. If all are granted, or no activity
        // is attached, an array of all-granted or all-denied values goes straight to
        // onRequestPermissionsResult. For example, two granted permissions yield {GRANTED,
        // GRANTED} with no dialog.
        handler.post(() -> {
            int[] grantResults = new int[permissions.length];
            Activity activity = getActivity();
            if (activity != null) {
                PackageManager packageManager = activity.getPackageManager();
                String packageName = activity.getPackageName();
                for (String p : permissions) {
                    if (PackageManager.PERMISSION_DENIED == packageManager.checkPermission(p, packageName)) {
                        requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                        return;
                    }
                }
                Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
                onRequestPermissionsResult(PERMISSION_REQUEST_CODE, permissions, grantResults);
            } else {
                Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
                onRequestPermissionsResult(PERMISSION_REQUEST_CODE, permissions, grantResults);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes and empty arrays are ignored, so an empty permission list never
        // reaches the helper.
        if (requestCode == PERMISSION_REQUEST_CODE && permissions.length > 0) {
            CocosXRPermissionHelper.onAcquirePermissions(permissions, grantResults);
        }
    }
}
