/*
 * Checks PopupManager's queue: popups wait by type while others are open, and they wait while the
 * app is in the background. Each window records its id in shown when PopupManager shows it.
 * Foreground and background are judged through AppLifecycleManager's count of started activities,
 * so the test sets that count and drives a single activity through start and stop.
 */
package com.bytedance.ttgame.tob.common.host.framework.popup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.framework.lifecycle.AppLifecycleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {
    private final List<Integer> shown = new ArrayList<>();
    private final PopupManager.IPopupWindow window = shown::add;

    @Test
    public void popupsQueueByTypeAndWaitWhileTheAppIsInTheBackground() throws Exception {
        // Activities that earlier tests left started would keep this process in the foreground.
        Field started = AppLifecycleManager.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        // This resets the count to zero, so only this test's activity makes the app foreground.
        started.setInt(AppLifecycleManager.getInstance(), 0);
        PopupManager popups = PopupManager.INSTANCE;
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        int low = popups.addPopupWindow(1, window);
        int high = popups.addPopupWindow(3, window);
        int a = popups.addPopupWindow(1, window);
        int b = popups.addPopupWindow(2, window);
        // The list shows low first, then high, of the greater type, while low was still open.
        // After high is dismissed, b (type 2) goes ahead of a (type 1), which was added earlier.
        popups.onPopupWindowDismiss(high);
        popups.onPopupWindowDismiss(b);
        assertEquals(Arrays.asList(low, high, b), shown);
        popups.onPopupWindowDismiss(low);
        // The type of the popup most recently shown is a's, 1.
        assertEquals(1, popups.getTheLastWindowType());
        activity.pause().stop();
        // The activity is stopped, so the app is in the background, and this type-5 popup waits
        // instead of showing.
        int held = popups.addPopupWindow(5, window);
        assertEquals(Arrays.asList(low, high, b, a), shown);
        activity.start();
        // Starting the activity again brings the app to the foreground and shows the held popup.
        assertEquals(Arrays.asList(low, high, b, a, held), shown);
        popups.onPopupWindowDismiss(held);
        popups.onPopupWindowDismiss(a);
        // Stopping and destroying the activity keeps it from holding later tests in the
        // foreground.
        activity.stop().destroy();
    }
}
