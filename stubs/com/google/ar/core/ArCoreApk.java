/*
 * Stand-in for ARCore's ArCoreApk (com.google.ar.core, Google's AR SDK, not on Maven Central). The
 * device's answer about the "Google Play Services for AR" app comes from ArCoreInput.availability; an
 * install request opens the app's store page, and the app counts as installed only once that input
 * says so.
 */
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

public class ArCoreApk {
    public enum Availability {
        UNKNOWN_ERROR,
        UNKNOWN_CHECKING,
        UNKNOWN_TIMED_OUT,
        UNSUPPORTED_DEVICE_NOT_CAPABLE,
        SUPPORTED_NOT_INSTALLED,
        SUPPORTED_APK_TOO_OLD,
        SUPPORTED_INSTALLED
    }

    public enum InstallStatus {
        INSTALLED,
        INSTALL_REQUESTED
    }

    private static final ArCoreApk sInstance = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return sInstance;
    }

    public Availability checkAvailability(Context context) {
        return ArCoreInput.availability;
    }

    /**
     * INSTALLED when the app is there; otherwise the first request (userRequestedInstall true) opens
     * the store page and a later one that finds it still missing means the user declined.
     */
    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
        switch (checkAvailability(activity)) {
            case SUPPORTED_INSTALLED:
                return InstallStatus.INSTALLED;
            case SUPPORTED_NOT_INSTALLED:
            case SUPPORTED_APK_TOO_OLD:
                if (!userRequestedInstall) {
                    throw new UnavailableUserDeclinedInstallationException();
                }
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.ar.core")));
                return InstallStatus.INSTALL_REQUESTED;
            default:
                throw new UnavailableDeviceNotCompatibleException();
        }
    }
}
