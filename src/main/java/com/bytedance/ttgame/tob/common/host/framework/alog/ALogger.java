package com.bytedance.ttgame.tob.common.host.framework.alog;

import android.util.Log;

/**
 * The host's log: each line goes to android.util.Log under its tag.
 */
public class ALogger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
