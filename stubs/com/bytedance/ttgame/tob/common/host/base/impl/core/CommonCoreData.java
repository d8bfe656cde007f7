/*
 * Stand-in for the game middleware's core data (outside code, not rebuilt): it holds the application
 * context the middleware was prepared with, and its log sender hands each event to android.util.Log.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.core;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class CommonCoreData {
    private static final String TAG = "CommonCoreData";
    private static final CommonCoreData INSTANCE = new CommonCoreData();
    private Context appContext;

    public static CommonCoreData getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public void sendLog(String eventName, JSONObject params) {
        Log.i(TAG, eventName + " " + params);
    }
}
