/*
 * Unit tests for the LT adapters behind WindMill's custom adapter API, run under Robolectric. The
 * WMCustomHost lambda appends each event name to events. Each test loads, shows and clicks an ad
 * through tag-labelled buttons inside the activity's content view, then asserts the exact ordered
 * list. setUp initializes the LT network with an appId in custom_info and clears the list, so each
 * test sees only its own events. The tests cover every format, a self-rendered draw, failed init
 * and load, and the price report under bidding type 1.
 */
package com.elvazo.tobidadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvazo.ltsdk.core.load.draw.LTDrawAd;
import com.elvazo.tobidadapter.banner.LTAdBannerToBidAdapter;
import com.elvazo.tobidadapter.draw.LTAdDrawToBidAdapter;
import com.elvazo.tobidadapter.init.LTAdToBidInitAdapter;
import com.elvazo.tobidadapter.interstitial.LTAdInterstitialToBidAdapter;
import com.elvazo.tobidadapter.reward.LTAdRewardVideoToBidAdapter;
import com.elvazo.tobidadapter.slpash.LTAdSplashToBidAdapter;
import com.windmill.sdk.custom.WMCustomAdapter;
import com.windmill.sdk.custom.WMCustomHost;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.natives.WMNativeAdContainer;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each LT adapter driven as WindMill drives it: made by class name, loaded, shown, its events. */
@RunWith(RobolectricTestRunner.class)
public class ToBidAdaptersTest {
    /**
     * Order matters: every assertion compares the whole list as a string, so an extra, missing or
     * reordered event fails the test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Only the event name is kept; the adapter and arguments are ignored, except in
     * biddingTypeOneReportsThePriceFirst, which uses its own host.
     */
    private final WMCustomHost host = (adapter, event, args) -> events.add(event);
    private Activity activity;
    /**
     * click searches only under this view, so banner and draw views are added to it, and the shown
     * formats must place their buttons in it.
     */
    private ViewGroup content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        LTAdToBidInitAdapter init = new LTAdToBidInitAdapter();
        init.attach(host);
        // custom_info is a JSON string; with an appId the init succeeds, and with "{}" it fails
        // (see initWithoutAppIdFails).
        init.initializeADN(activity.getApplicationContext(), extra("custom_info", "{\"appId\":\"1001\"}"));
        // No looper is pumped before this assertion, so the init result must be reported within
        // initializeADN itself.
        assertEquals("[callInitSuccess]", events.toString());
        events.clear();
    }

    /**
     * Builds a one-entry map, used both for the init's custom_info and for a load's placementId
     * server extra.
     */
    private static Map<String, Object> extra(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Built by reflection, as WindMill would; biddingType 0 is used everywhere except the bid
     * test, which attaches with 1.
     */
    private <T extends WMCustomAdapter> T make(Class<T> type, int biddingType) throws Exception {
        T adapter = type.getDeclaredConstructor().newInstance();
        adapter.attach(host, new AdInfo("wm1", "LTAdSdk"), biddingType);
        return adapter;
    }

    private void click(String tag) {
        // findViewWithTag returns null when no view carries the tag, so a missing button fails the
        // test with a NullPointerException.
        content.findViewWithTag(tag).performClick();
    }

    @Test
    public void initWithoutAppIdFails() {
        LTAdToBidInitAdapter init = new LTAdToBidInitAdapter();
        init.attach(host);
        init.initializeADN(activity, extra("custom_info", "{}"));
        assertEquals("[callInitFail]", events.toString());
    }

    @Test
    public void banner() throws Exception {
        LTAdBannerToBidAdapter banner = make(LTAdBannerToBidAdapter.class, 0);
        // isReady is checked straight after loadAd with no looper pumping, so the load must finish
        // synchronously.
        banner.loadAd(activity, new HashMap<>(), extra("placementId", "b1"));
        assertTrue(banner.isReady());
        content.addView(banner.getBannerView());
        click("lt_ad_content");
        click("lt_ad_close");
        assertEquals("[callLoadSuccess, callBannerAdShow, callBannerAdClick, callBannerAdClosed]", events.toString());
    }

    @Test
    public void expressDraw() throws Exception {
        LTAdDrawToBidAdapter draw = make(LTAdDrawToBidAdapter.class, 0);
        draw.loadAd(activity, new HashMap<>(), extra("placementId", "d1"));
        assertTrue(draw.isReady());
        // The first native data item on an express placement supplies a ready-made view; clicking
        // inside it must give callNativeAdClick.
        content.addView(draw.getNativeAdDataList().get(0).getExpressAdView());
        click("lt_ad_content");
        assertEquals("[callLoadSuccess, callNativeAdShow, callNativeAdClick]", events.toString());
    }

    @Test
    public void selfRenderDraw() throws Exception {
        // Adding "d2" to the static SELF_RENDER_AD_IDS set turns that placement into self-render
        // data, unlike "d1" above, which came back as an express view.
        LTDrawAd.SELF_RENDER_AD_IDS.add("d2");
        LTAdDrawToBidAdapter draw = make(LTAdDrawToBidAdapter.class, 0);
        draw.loadAd(activity, new HashMap<>(), extra("placementId", "d2"));
        WMNativeAdData data = draw.getNativeAdDataList().get(0);
        FrameLayout rendered = new FrameLayout(activity);
        List<String> titles = new ArrayList<>();
        // The adapter gets its view from createView and passes the data to renderAdView; the test
        // keeps the created view so it can click it, and it records the title.
        data.connectAdToView(activity, new WMNativeAdContainer(activity), new WMNativeAdRender<WMNativeAdData>() {
            @Override
            public View createView(Context context, int type) {
                return rendered;
            }

            @Override
            public void renderAdView(View view, WMNativeAdData ad) {
                titles.add(ad.getTitle());
            }
        });
        // A click on the view returned by createView must be reported as callNativeAdClick, so the
        // adapter has to bind its click handling to that view.
        rendered.performClick();
        assertEquals("[callLoadSuccess, callNativeAdShow, callNativeAdClick]", events.toString());
        // renderAdView must run exactly once, with the title "LT ad d2" for placement d2.
        assertEquals(Collections.singletonList("LT ad d2"), titles);
    }

    @Test
    public void interstitial() throws Exception {
        LTAdInterstitialToBidAdapter ad = make(LTAdInterstitialToBidAdapter.class, 0);
        ad.loadAd(activity, new HashMap<>(), extra("placementId", "i1"));
        ad.showAd(activity, new HashMap<>(), new HashMap<>());
        click("lt_ad_content");
        click("lt_ad_close");
        assertEquals("[callLoadSuccess, callVideoAdShow, callVideoAdClick, callVideoAdClosed]", events.toString());
    }

    @Test
    public void rewardSkippedThenClosed() throws Exception {
        LTAdRewardVideoToBidAdapter ad = make(LTAdRewardVideoToBidAdapter.class, 0);
        ad.loadAd(activity, new HashMap<>(), extra("placementId", "r1"));
        ad.showAd(activity, new HashMap<>(), new HashMap<>());
        click("lt_ad_skip");
        click("lt_ad_close");
        // After skip and close, advancing 16 s lets any remaining timers fire; the expected list
        // proves that no reward or completion event follows a skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("[callLoadSuccess, callVideoAdShow, callVideoAdSkipped, callVideoAdClosed]", events.toString());
    }

    @Test
    public void splashCountsDownToClose() throws Exception {
        LTAdSplashToBidAdapter ad = make(LTAdSplashToBidAdapter.class, 0);
        // The splash load takes the content view as its container, unlike the other formats.
        ad.loadAd(activity, content, new HashMap<>(), extra("placementId", "s1"));
        ad.showAd(activity, content, new HashMap<>());
        click("lt_ad_content");
        // No close is clicked: running the countdown for 6 s must alone produce
        // callSplashAdClosed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Showing again after the splash has closed must report callSplashAdShowError rather than
        // a second show.
        ad.showAd(activity, content, new HashMap<>());
        assertEquals("[callLoadSuccess, callSplashAdShow, callSplashAdClick, callSplashAdClosed, callSplashAdShowError]",
                events.toString());
    }

    @Test
    public void missingPlacementIdFailsTheLoad() throws Exception {
        // Empty server extras mean no placementId, which must end in callLoadFail alone.
        make(LTAdInterstitialToBidAdapter.class, 0).loadAd(activity, new HashMap<>(), new HashMap<>());
        assertEquals("[callLoadFail]", events.toString());
    }

    @Test
    public void biddingTypeOneReportsThePriceFirst() {
        List<Object> prices = new ArrayList<>();
        LTAdBannerToBidAdapter banner = new LTAdBannerToBidAdapter();
        // This host also records each event's first argument, or null when there is none, so the
        // bid price can be read.
        banner.attach((adapter, event, args) -> {
            events.add(event);
            prices.add(args.length > 0 ? args[0] : null);
        }, new AdInfo("wm2", "LTAdSdk"), 1);
        banner.loadAd(activity, new HashMap<>(), extra("placementId", "b2"));
        // With bidding type 1, callLoadBiddingSuccess must arrive before callLoadSuccess.
        assertEquals("[callLoadBiddingSuccess, callLoadSuccess]", events.toString());
        // The BidPrice carries its price as a string; it must parse to a number above zero.
        assertTrue(Double.parseDouble(((BidPrice) prices.get(0)).getPrice()) > 0);
    }
}
