/*
 * Stand-in for the Cocos engine's GlobalObject (com.cocos.lib): holds the engine's current activity.
 */
package com.cocos.lib;

import android.app.Activity;

public class GlobalObject {
    private static Activity sActivity;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
