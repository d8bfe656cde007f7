/*
 * Checks LtAdRewardVideoAdapter through load, bid and show, including a reward that comes only
 * after the video's full play time and a second show that must fail. Time is advanced on
 * Robolectric's main looper in whole seconds derived from LTRewardVideoAd.VIDEO_MS. The events the
 * adapter sends are compared in order.
 */
package com.example.topon_adapter.adapter;

import static com.example.topon_adapter.adapter.TopOnRecorder.click;
import static com.example.topon_adapter.adapter.TopOnRecorder.idle;
import static com.example.topon_adapter.adapter.TopOnRecorder.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvazo.ltsdk.core.load.rewardvideo.LTRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LtAdRewardVideoAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);
    private final LtAdRewardVideoAdapter adapter = new LtAdRewardVideoAdapter();
    private final TopOnRecorder r = new TopOnRecorder();

    @Test
    public void loadsPlaysRewardsAndCloses() {
        // appId is passed as the text "1001" here, where the other adapter tests pass the int
        // 1001.
        adapter.internalLoad(activity, server("reward_1", "1001"), new HashMap<>(), r);
        idle(0);
        assertTrue(adapter.isAdReady());
        adapter.internalShow(activity, r);
        click(content, "lt_ad_content");
        // idle takes whole seconds, so VIDEO_MS / 1000 drops leftover milliseconds; a VIDEO_MS of
        // 15000 advances 15 seconds, and the reward is expected within that time.
        idle(LTRewardVideoAd.VIDEO_MS / 1000);
        click(content, "lt_ad_close");
        // A second show after close must fail with ERROR_SHOW and leave the adapter not ready: a
        // loaded ad plays once.
        adapter.internalShow(activity, r);
        assertEquals(Arrays.asList("dataLoaded", "cacheLoaded:0", "playStart", "click", "reward", "close",
                "playFailed:" + LTRewardVideoAd.ERROR_SHOW), r.events);
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void skipThenCloseClosesOnceWithoutReward() {
        adapter.internalStartBiddingRequest(activity, server("reward_1", "1001"), new HashMap<>(), r);
        idle(0);
        LTRewardVideoAd ad = (LTRewardVideoAd) r.bid.biddingNotice.getNativeAd();
        assertEquals((int) ad.getEcpm(), r.bid.price, 0);
        adapter.internalShow(activity, r);
        click(content, "lt_ad_skip");
        click(content, "lt_ad_close");
        // Idling past the full play time after skip and close must add neither a reward nor a
        // second close.
        idle(LTRewardVideoAd.VIDEO_MS / 1000);
        assertEquals(Arrays.asList("bid:" + r.bid.price, "playStart", "close"), r.events);
    }

    @Test
    public void showFailsWithoutAnActivityOrAfterDestroy() {
        adapter.internalLoad(activity, server("reward_1", "1001"), new HashMap<>(), r);
        idle(0);
        // Both a null activity and a show after destory must fail with code 0 instead of throwing.
        adapter.internalShow(null, r);
        adapter.destory();
        adapter.internalShow(activity, r);
        assertEquals(Arrays.asList("dataLoaded", "cacheLoaded:0", "playFailed:0", "playFailed:0"), r.events);
    }
}
