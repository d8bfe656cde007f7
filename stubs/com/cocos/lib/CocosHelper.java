/*
 * Stand-in for the Cocos engine's CocosHelper (com.cocos.lib). The engine's game thread is not
 * rebuilt: a task for it is posted to the main looper and runs in order with the app's other work.
 */
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
