/*
 * Takes TopOn's part for the LT adapters under Robolectric. Each adapter is built reflectively
 * from the adapter package, loaded with a server map from TopOnRecorder.server and a shared local
 * map carrying user_id, then shown and clicked. The recorder's event list is printed after each
 * format. The five formats run twice: first through internalLoad, then through
 * internalStartBiddingRequest followed by a bid-win notice. A last reward load with a null app id
 * closes the run. A single TopOnRecorder per load serves as every listener the adapter and native
 * ad are given, and idle is called after each load or show before events are read.
 */
package com.example.topon_adapter;

import static com.example.topon_adapter.adapter.TopOnRecorder.click;
import static com.example.topon_adapter.adapter.TopOnRecorder.idle;
import static com.example.topon_adapter.adapter.TopOnRecorder.server;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.example.topon_adapter.adapter.TopOnRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * TopOn's part: makes each LT adapter by the class name its server config names, loads it plainly
 * and through a client-side bid, shows the ad, drives its events and prints the callbacks it got.
 */
@RunWith(RobolectricTestRunner.class)
public class TopOnExample {
    private static final String P = "com.example.topon_adapter.adapter.";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);
    /**
     * Shared by every load; user_id is put in once at the start of run.
     */
    private final Map<String, Object> local = new HashMap<>();

    /**
     * The cast is unchecked, so a class name that does not match the expected adapter type fails
     * only at the caller's assignment.
     */
    private <T extends ATBaseAdAdapter> T make(String className) throws Exception {
        @SuppressWarnings("unchecked")
        T adapter = (T) Class.forName(P + className).getDeclaredConstructor().newInstance();
        return adapter;
    }

    /** A plain load, or a bid that TopOn then wins. */
    private TopOnRecorder load(ATBaseAdAdapter adapter, String slotId, boolean bid) {
        TopOnRecorder r = new TopOnRecorder();
        if (bid) {
            // The bid path passes the app id as the text "1001", while the plain path below passes
            // the number 1001, so both forms are exercised.
            adapter.internalStartBiddingRequest(activity, server(slotId, "1001"), local, r);
            idle(0);
            // Once idle has run, r.bid holds what the bidding request produced; the win is
            // reported at that bid's own price.
            r.bid.biddingNotice.notifyBidWin(r.bid.price, 0, null);
        } else {
            adapter.internalLoad(activity, server(slotId, 1001), local, r);
            idle(0);
        }
        return r;
    }

    private void print(String what, ATBaseAdAdapter adapter, TopOnRecorder r) {
        System.out.println(what + " (" + adapter.getNetworkName() + " " + adapter.getNetworkSDKVersion()
                + ", slot " + adapter.getNetworkPlacementId() + "): " + r.events);
    }

    @Test
    public void run() throws Exception {
        local.put("user_id", "player-1");
        for (boolean bid : new boolean[]{false, true}) {
            String how = bid ? "bid" : "load";

            CustomBannerAdapter banner = make("LtAdBannerAdapter");
            TopOnRecorder r = load(banner, "banner_1", bid);
            // The event listener is attached after loading and before the view is added, so show,
            // click and close reach the recorder.
            banner.internalSetEventListener(r);
            content.addView(banner.getBannerView());
            click(content, "lt_ad_content");
            click(content, "lt_ad_close");
            print("banner " + how, banner, r);

            CustomInterstitialAdapter interstitial = make("LtAdInterstitialAdapter");
            r = load(interstitial, "interstitial_1", bid);
            interstitial.internalShow(activity, r);
            click(content, "lt_ad_content");
            click(content, "lt_ad_close");
            // destory is called after the clicks, once the ad has closed.
            interstitial.destory();
            print("interstitial " + how, interstitial, r);

            ATBaseAdAdapter nativeAdapter = make("LtAdNativeAdapter");
            r = load(nativeAdapter, "draw_1", bid);
            // The recorder keeps the native ad in different places per path: bidAd after a bid,
            // and the first cached ad after a plain load.
            CustomNativeAd nativeAd = (CustomNativeAd) (bid ? r.bidAd : r.cached[0]);
            ATNativeAdView adView = new ATNativeAdView(activity);
            content.addView(adView);
            // The listener must be set before prepare so the events fired from the prepared view
            // are recorded.
            nativeAd.setNativeEventListener(r);
            nativeAd.prepare(adView, new ATNativePrepareInfo());
            click(adView, "lt_ad_content");
            click(adView, "lt_ad_close");
            print("native " + how, nativeAdapter, r);

            CustomRewardVideoAdapter reward = make("LtAdRewardVideoAdapter");
            r = load(reward, "reward_1", bid);
            reward.internalShow(activity, r);
            // The reward is given a 15 s idle before close is clicked.
            idle(15);
            click(content, "lt_ad_close");
            print("reward " + how, reward, r);

            CustomSplashAdapter splash = make("LtAdSplashAdapter");
            r = load(splash, "splash_1", bid);
            FrameLayout container = new FrameLayout(activity);
            content.addView(container);
            splash.internalShow(activity, container, r);
            idle(0);
            // The bid pass clicks skip and the load pass clicks content, so both splash exits are
            // driven.
            click(container, bid ? "lt_ad_skip" : "lt_ad_content");
            idle(5);
            print("splash " + how, splash, r);
        }
        TopOnRecorder r = new TopOnRecorder();
        // A null app id in the server map; the events printed show how the reward load handles the
        // missing id.
        make("LtAdRewardVideoAdapter").internalLoad(activity, server("reward_1", null), local, r);
        idle(0);
        System.out.println("reward load without appId: " + r.events);
    }
}
