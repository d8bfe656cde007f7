/*
 * Counts started activities to tell foreground from background. The Application registers the
 * single instance for activity callbacks; each start raises the count and each stop lowers it.
 * Listeners registered here are told only when the count rises from zero, and the other lifecycle
 * callbacks do nothing.
 */
package com.bytedance.ttgame.tob.common.host.framework.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether the app is in the background from its activities' lifecycle: it is in the
 * foreground while at least one activity is started. The Application registers it.
 */
public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final AppLifecycleManager INSTANCE = new AppLifecycleManager();
    private final CopyOnWriteArrayList<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Activities started and not yet stopped; zero means background.
     */
    private int startedCount;

    public static AppLifecycleManager getInstance() {
        return INSTANCE;
    }

    public void registerLifecycleListener(LifecycleListener listener) {
        // addIfAbsent keeps a listener from being registered twice, and the copy-on-write list
        // lets onActivityStarted iterate while listeners are added.
        listeners.addIfAbsent(listener);
    }

    public boolean isBackground() {
        return startedCount == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment, so listeners fire only on the step from 0 to 1; going from one started
        // activity to two notifies nobody.
        if (startedCount++ == 0) {
            for (LifecycleListener listener : listeners) {
                listener.enterForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Never goes below zero, even for a stop without a matching start.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface LifecycleListener {
        void enterForeground();
    }

    public static class LifecycleAdapter implements LifecycleListener {
        @Override
        public void enterForeground() {
        }
    }
}
