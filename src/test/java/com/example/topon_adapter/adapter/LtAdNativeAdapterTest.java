/*
 * Checks LtAdNativeAdapter's two kinds of native ad: an express ad that builds its own views
 * inside the ATNativeAdView, and a self-render ad whose title and image come from the LTDrawAd's
 * data source. Both reach the recorder as LtAdNativeAd objects. Each then gets TopOn's event
 * listener and a prepare call, and the test clicks the views that prepare put in place.
 */
package com.example.topon_adapter.adapter;

import static com.example.topon_adapter.adapter.TopOnRecorder.click;
import static com.example.topon_adapter.adapter.TopOnRecorder.idle;
import static com.example.topon_adapter.adapter.TopOnRecorder.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.elvazo.ltsdk.core.load.draw.LTDrawAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LtAdNativeAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ATNativeAdView adView = new ATNativeAdView(activity);
    private final LtAdNativeAdapter adapter = new LtAdNativeAdapter();
    private final TopOnRecorder r = new TopOnRecorder();

    @Test
    public void expressAdLoadsAndRendersItself() {
        adapter.internalLoad(activity, server("draw_1", 1001), new HashMap<>(), r);
        idle(0);
        // A plain load hands its ad through onAdCacheLoaded, so the recorder's cached array holds
        // it at index 0.
        LtAdNativeAd ad = (LtAdNativeAd) r.cached[0];
        assertTrue(ad.isNativeExpress());
        // The listener must be set before prepare, because CustomNativeAd's notify methods drop
        // events while it is null, and the impression is expected right after prepare.
        ad.setNativeEventListener(r);
        ad.prepare(adView, new ATNativePrepareInfo());
        click(adView, "lt_ad_content");
        click(adView, "lt_ad_close");
        // Clicking lt_ad_close is expected to reach TopOn as a dislike, not as a close.
        assertEquals(Arrays.asList("cacheLoaded:1", "impression", "click", "dislike"), r.events);
    }

    @Test
    public void selfRenderAdBidsAndShowsInItsHolder() {
        // The slot id draw_sr is added to the static SELF_RENDER_AD_IDS set for this test only;
        // the finally block removes it so the shared set does not carry into other tests.
        LTDrawAd.SELF_RENDER_AD_IDS.add("draw_sr");
        try {
            adapter.internalStartBiddingRequest(activity, server("draw_sr", 1001), new HashMap<>(), r);
            idle(0);
            // In a bid the ad arrives as the second argument of onC2SBiddingResultWithCache, kept
            // as bidAd, while the notice's getNativeAd gives the underlying LTDrawAd.
            LtAdNativeAd ad = (LtAdNativeAd) r.bidAd;
            LTDrawAd drawAd = (LTDrawAd) r.bid.biddingNotice.getNativeAd();
            assertEquals(drawAd.getEcpm(), r.bid.price, 0);
            assertFalse(ad.isNativeExpress());
            assertEquals("LT ad draw_sr", ad.getTitle());
            assertEquals(drawAd.getDrawAdDataSource().getImageUrl(), ad.getMainImageUrl());
            ATNativePrepareInfo info = new ATNativePrepareInfo();
            info.setCloseView(new View(activity));
            ad.setNativeEventListener(r);
            ad.prepare(adView, info);
            // After prepare the ad's view is the container's first child; the close view belongs
            // to the app's layout via the prepare info, and clicking it must still end in a
            // dislike.
            adView.getChildAt(0).performClick();
            info.getCloseView().performClick();
            assertEquals(Arrays.asList("bid:" + r.bid.price, "impression", "click", "dislike"), r.events);
        } finally {
            LTDrawAd.SELF_RENDER_AD_IDS.remove("draw_sr");
        }
    }
}
