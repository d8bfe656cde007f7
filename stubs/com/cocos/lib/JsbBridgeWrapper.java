/*
 * Stand-in for the Cocos engine's JsbBridgeWrapper (com.cocos.lib): named events between the game's
 * script and Java. The script engine is not rebuilt: an event sent to the script is logged under the
 * tag "CocosJS" (as CocosJavascriptJavaBridge logs scripts), and dispatchScriptEvent is where the
 * engine hands an event from the script to the Java listeners of its name.
 */
package com.cocos.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static final JsbBridgeWrapper sInstance = new JsbBridgeWrapper();
    private final Map<String, List<OnScriptEventListener>> mListeners = new HashMap<>();

    public static JsbBridgeWrapper getInstance() {
        return sInstance;
    }

    public synchronized void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        List<OnScriptEventListener> list = mListeners.get(eventName);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(eventName, list);
        }
        list.add(listener);
    }

    public void dispatchEventToScript(String eventName, String arg) {
        Log.i(CocosJavascriptJavaBridge.TAG, "jsbBridgeWrapper event " + eventName + ": " + arg);
    }

    /** The script's event: each Java listener of that name gets its argument. */
    public void dispatchScriptEvent(String eventName, String arg) {
        List<OnScriptEventListener> list;
        synchronized (this) {
            list = mListeners.containsKey(eventName) ? new ArrayList<>(mListeners.get(eventName)) : new ArrayList<>();
        }
        for (OnScriptEventListener listener : list) {
            listener.onScriptEvent(arg);
        }
    }
}
