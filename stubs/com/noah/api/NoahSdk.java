/*
 * Stand-in for the Noah ad SDK (com.noah.api, vendor-only): init. It needs an Application and a
 * non-empty app key (else it throws IllegalArgumentException) and reads the OAID from the outer
 * settings.
 */
package com.noah.api;

import android.app.Application;
import android.util.Log;

public class NoahSdk {
    static final String TAG = "NoahSdk";
    private static volatile boolean initialized;

    public static void init(Application application, NoahSdkConfig config, GlobalConfig globalConfig) {
        if (application == null || config == null || config.getAppKey() == null || config.getAppKey().isEmpty()) {
            throw new IllegalArgumentException("Noah init needs an application and an app key");
        }
        String oaid = config.getOuterSettings() != null ? config.getOuterSettings().getOAID() : "";
        Log.i(TAG, "init appKey=" + config.getAppKey() + " oaid=" + oaid);
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
