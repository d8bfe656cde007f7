/*
 * Checks LaunchActivity under Robolectric. It must be the manifest's launcher and the activity
 * that resolves the app's VIEW deep links. It shows an ImageView splash and, after 3000 ms of
 * main-looper time, starts AppActivity and finishes itself. Deep links from both the creating
 * intent and onNewIntent must appear under the "BaseChannel" tag as "handleOpenURL <url>". The
 * static boolean helpers must write to the "SAVE_FILE" shared preferences.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.rennerel.szyg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private static boolean openedUrl(String url) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaseChannel")) {
            // Exact match on the whole message, so a URL with any extra or missing query part does
            // not count.
            if (item.msg.equals("handleOpenURL " + url)) return true;
        }
        return false;
    }

    @Test
    public void launcherShowsSplashThenOpensGameAfter3000ms() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.imageView) instanceof ImageView);
        // A plain launch forwards no URL.
        assertTrue(ShadowLog.getLogsForTag("BaseChannel").isEmpty());

        // Split into 2900 ms and then 100 ms to pin the delay: nothing is started just before 3000
        // ms, and AppActivity is started exactly at 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deepLinkIsForwardedOnCreateAndOnNewIntent() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("szyg://open?room=7"));
        view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LaunchActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(view, 0).activityInfo.name);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, view).setup().get();
        assertTrue(openedUrl("szyg://open?room=7"));

        // A second instance gets the room=8 link through onNewIntent, while the first instance's
        // delayed finish is checked below.
        Robolectric.buildActivity(LaunchActivity.class, view).setup()
                .newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("szyg://open?room=8")));
        assertTrue(openedUrl("szyg://open?room=8"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedBooleansRoundTripWithDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // A missing key reads false; the three-argument form returns the given default.
        assertFalse(LaunchActivity.getBoolean(context, "agreed"));
        assertTrue(LaunchActivity.getBoolean(context, "agreed", true));
        assertTrue(LaunchActivity.putBoolean(context, "agreed", true));
        assertTrue(LaunchActivity.getBoolean(context, "agreed", false));
        // Read straight from the preferences file to show where putBoolean stores the value.
        assertTrue(context.getSharedPreferences("SAVE_FILE", Context.MODE_PRIVATE).getBoolean("agreed", false));
    }
}
