/*
 * Drives LtAdInterstitialAdapter the way TopOn would, through the base class's internalLoad,
 * internalStartBiddingRequest and internalShow, and checks the callbacks it sends as the ordered
 * strings a TopOnRecorder keeps. Each test builds a fresh Robolectric activity, adapter and
 * recorder. It runs the main looper so queued work finishes, then clicks views found by tag under
 * the activity's content view.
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

import com.anythink.core.api.ATBiddingNotice;
import com.elvazo.ltsdk.core.load.interstitial.LTInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LtAdInterstitialAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);
    private final LtAdInterstitialAdapter adapter = new LtAdInterstitialAdapter();
    private final TopOnRecorder r = new TopOnRecorder();

    @Test
    public void loadsShowsClicksAndCloses() {
        adapter.internalLoad(activity, server("inter_1", 1001), new HashMap<>(), r);
        // idle(0) runs what is already queued on the main looper, so readiness is checked only
        // after that work.
        idle(0);
        assertTrue(adapter.isAdReady());
        adapter.internalShow(activity, r);
        click(content, "lt_ad_content");
        click(content, "lt_ad_close");
        // cacheLoaded:0 means onAdCacheLoaded was called with no ad objects, so a plain
        // interstitial load reports success without handing back a BaseAd.
        assertEquals(Arrays.asList("cacheLoaded:0", "show", "click", "close"), r.events);
    }

    @Test
    public void bidWonOrLostKeepsTheAdUntilDestroyed() {
        adapter.internalStartBiddingRequest(activity, server("inter_1", 1001), new HashMap<>(), r);
        idle(0);
        ATBiddingNotice notice = r.bid.biddingNotice;
        LTInterstitialAd ad = (LTInterstitialAd) notice.getNativeAd();
        // The bid price must equal the ad's eCPM truncated to an int, with zero tolerance; an eCPM
        // of 12.7, for example, would have to be bid as 12.
        assertEquals((int) ad.getEcpm(), r.bid.price, 0);
        // Loss, win and display notices all go to the same notice object; none of them may release
        // the ad, which the following isAdReady check proves.
        notice.notifyBidLoss("1", r.bid.price + 1, null);
        notice.notifyBidWin(r.bid.price, r.bid.price - 1, null);
        notice.notifyBidDisplay(true, r.bid.price);
        assertTrue(adapter.isAdReady());
        // After destory both the ad object and the adapter must report the ad gone.
        adapter.destory();
        assertTrue(ad.isDestroy());
        assertFalse(adapter.isAdReady());
    }

    @Test
    public void aLoadTheLtSdkFailsReachesTheBiddingListener() throws Exception {
        adapter.internalStartBiddingRequest(activity, server("inter_1", 1001), new HashMap<>(), r);
        TopOnRecorder.resetLtSdk(); // the LT SDK is no longer ready when the load starts
        idle(0);
        // notifyATLoadFail sees the bidding listener set and the load listener cleared, joins code
        // and message as '40001' + ': ' + 'sdk not initialized', and the recorder prefixes
        // 'bidFail:'.
        assertEquals(Collections.singletonList("bidFail:40001: sdk not initialized"), r.events);
    }

    @Test
    public void showWithoutAnAdReportsAVideoError() {
        // Showing with nothing loaded must answer through onInterstitialAdVideoError with code 0
        // rather than throw.
        adapter.internalShow(activity, r);
        assertEquals(Collections.singletonList("videoError:0"), r.events);
    }
}
