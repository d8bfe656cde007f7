/*
 * Stand-in for the Cocos engine's script bridge (com.cocos.lib). The script engine is not rebuilt:
 * each script it is handed is logged under the tag "CocosJS", so a run can read what the game's script
 * would receive.
 */
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static final String TAG = "CocosJS";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
