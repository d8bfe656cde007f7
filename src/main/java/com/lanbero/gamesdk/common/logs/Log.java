package com.lanbero.gamesdk.common.logs;

/**
 * The SDK's log, onto android.util.Log under one tag.
 */
public class Log {
    public static final String TAG = "GameSDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
