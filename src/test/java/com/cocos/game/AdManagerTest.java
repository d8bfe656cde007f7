/*
 * Drives the rewarded-video command through AppActivity.switchAd under Robolectric and checks
 * which result code reaches the script side, read back from log lines under the "CocosJS" tag.
 * Each test either keeps the shared placement, swaps it for a broken one, finishes the activity
 * first, or clicks skip and then close partway through. Because WMCustomNetwork.PLACEMENTS is
 * static and shared by all tests, the original entry is captured at construction and put back
 * after each test.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.elvazo.ltsdk.core.load.LTBaseAd;
import com.windmill.sdk.custom.WMCustomNetwork;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private static final String PLACEMENT = "YOUR_PLACEMENT_ID";
    /**
     * Read before any test changes the static map, so restore can put the configured entry back.
     */
    private final WMCustomNetwork configured = WMCustomNetwork.PLACEMENTS.get(PLACEMENT);

    @After
    public void restore() {
        // Runs after every test, including loadErrorGivesCode3, which replaces this entry; without
        // it, later tests would load with the broken entry.
        WMCustomNetwork.PLACEMENTS.put(PLACEMENT, configured);
    }

    /** The script's command, then the code the script hears after the video's 15 seconds. */
    private String videoCb(boolean finishing) {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        if (finishing) {
            activity.finish();
        }
        // Drops log lines from activity startup, so scriptLog sees only what the command produced.
        ShadowLog.clear();
        AppActivity.switchAd("rewardVideoAd", "1");
        // One second past the video length, so the completion callback has run before the log is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        return scriptLog();
    }

    private static String scriptLog() {
        StringBuilder js = new StringBuilder();
        // Concatenates every message in order, so any extra callback would make the equality
        // assertions fail.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CocosJS")) {
            js.append(item.msg);
        }
        return js.toString();
    }

    @Test
    public void rewardedVideoThroughTheLtNetworkGivesCode0() {
        assertEquals("javaCb.videoCb('0');", videoCb(false));
    }

    @Test
    public void loadErrorGivesCode3() {
        // Keeps the name, adapters and custom info but blanks the slot id and zeroes the last two
        // arguments.
        WMCustomNetwork.PLACEMENTS.put(PLACEMENT, new WMCustomNetwork(configured.name, configured.initAdapter,
                configured.adAdapter, configured.customInfo, "", 0, 0));
        assertEquals("javaCb.videoCb('3');", videoCb(false));
    }

    @Test
    public void playErrorGivesCode2() {
        assertEquals("javaCb.videoCb('2');", videoCb(true));
    }

    @Test
    public void closingBeforeTheRewardGivesCode1() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowLog.clear();
        AppActivity.switchAd("rewardVideoAd", "1");
        // Only 2 seconds pass, well before the video ends, so the close lands before any reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.getWindow().getDecorView().findViewWithTag(LTBaseAd.TAG_SKIP).performClick();
        activity.getWindow().getDecorView().findViewWithTag(LTBaseAd.TAG_CLOSE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javaCb.videoCb('1');", scriptLog());
    }
}
