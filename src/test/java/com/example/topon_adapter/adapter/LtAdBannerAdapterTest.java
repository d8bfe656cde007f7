/*
 * Tests the TopOn banner adapter LtAdBannerAdapter, with TopOnRecorder as every listener. The
 * first test does a plain load followed by show, click and close, after which the view is
 * released. The second is a bid whose price must equal the LT ad's ecpm cut to a whole number of
 * RMB cents, with no ad handed over before a win. The third makes two loads that fail, one with an
 * empty slot id and one without an app id. Events are read only after idle(0).
 */
package com.example.topon_adapter.adapter;

import static com.example.topon_adapter.adapter.TopOnRecorder.click;
import static com.example.topon_adapter.adapter.TopOnRecorder.idle;
import static com.example.topon_adapter.adapter.TopOnRecorder.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.elvazo.ltsdk.core.load.banner.LTBannerAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LtAdBannerAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);
    private final LtAdBannerAdapter adapter = new LtAdBannerAdapter();
    private final TopOnRecorder r = new TopOnRecorder();

    @Test
    public void loadsShowsClicksAndClosesThenReleasesTheAd() {
        adapter.internalSetEventListener(r);
        adapter.internalLoad(activity, server("banner_1", 1001), new HashMap<>(), r);
        idle(0);
        content.addView(adapter.getBannerView());
        click(content, "lt_ad_content");
        click(content, "lt_ad_close");
        assertEquals(Arrays.asList("cacheLoaded:0", "show", "click", "close"), r.events);
        // After the close, the adapter no longer returns a banner view.
        assertNull(adapter.getBannerView());
    }

    @Test
    public void bidsTheEcpmInWholeCents() {
        adapter.internalStartBiddingRequest(activity, server("banner_1", 1001), new HashMap<>(), r);
        idle(0);
        LTBannerAd ad = (LTBannerAd) r.bid.biddingNotice.getNativeAd();
        // The ecpm is truncated, not rounded: an ecpm of 12.7 must bid 12, compared with zero
        // tolerance.
        assertEquals((int) ad.getEcpm(), r.bid.price, 0);
        assertEquals(ATAdConst.CURRENCY.RMB_CENT, r.bid.currency);
        // Bidding alone must not hand over an ad; bidAd stays null until a win is notified.
        assertNull(r.bidAd);
    }

    @Test
    public void emptySlotIdOrNoAppIdFailsTheLoad() {
        adapter.internalLoad(activity, server("", 1001), new HashMap<>(), r);
        adapter.internalLoad(activity, server("banner_1", null), new HashMap<>(), r);
        idle(0);
        // Each bad load reports exactly one loadError with code 0, in call order.
        assertEquals(Arrays.asList("loadError:0", "loadError:0"), r.events);
    }
}
