/*
 * Plays TopOn's part for the adapter tests: one object implements the init, load and bidding
 * listeners and every format's event listener, and turns each callback into a short string
 * appended to events. A test can then compare the whole callback sequence with one list. The
 * static helpers build server extras, return the LT SDK to uninitialized, advance the main looper
 * and click views by tag. Several formats share strings such as show, click and close, so which
 * callback produced one is known only from the adapter under test.
 */
package com.example.topon_adapter.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.nativead.unitgroup.api.CustomNativeEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.elvazo.ltsdk.core.LTAdSdk;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** TopOn's side in the tests and the example: records every callback an adapter sends it. */
public class TopOnRecorder implements MediationInitCallback, ATCustomLoadListener, ATBiddingListener,
        CustomBannerEventListener, CustomInterstitialEventListener, CustomRewardedVideoEventListener,
        CustomSplashEventListener, CustomNativeEventListener {
    /**
     * Appended in call order and never cleared, so each test uses its own recorder.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Replaced, not added to, on each onAdCacheLoaded.
     */
    public BaseAd[] cached;
    /**
     * bid and bidAd hold only the latest bid result and its ad; a failure from notifyATLoadFail
     * sets bidAd to null.
     */
    public ATBiddingResult bid;
    public BaseAd bidAd;

    /** Server extras as TopOn's server config gives them. */
    public static Map<String, Object> server(String slotId, Object appId) {
        Map<String, Object> map = new HashMap<>();
        map.put("slot_id", slotId);
        // A null appId leaves the key out rather than storing null; the value keeps its type, so
        // an Integer 1001 and a String "1001" reach the adapter as given.
        if (appId != null) {
            map.put("appId", appId);
        }
        return map;
    }

    /** The LT SDK as before its first init. */
    public static void resetLtSdk() throws Exception {
        // initSuccess is a private static field reached by reflection; set(null, ...) with no
        // target works only because it is static. If LTAdSdk has no field of that name,
        // getDeclaredField throws NoSuchFieldException, which passes on to the test.
        Field f = LTAdSdk.class.getDeclaredField("initSuccess");
        f.setAccessible(true);
        f.set(null, false);
    }

    public static void idle(long seconds) {
        // idleFor advances the looper clock by the given time and runs every task due by then;
        // idle(0) runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static void click(ViewGroup root, String tag) {
        // findViewWithTag searches root and its descendants by tag equality; a missing tag gives
        // null, and performClick then throws NullPointerException, failing the test.
        View v = root.findViewWithTag(tag);
        v.performClick();
    }

    public void onSuccess() { events.add("initOk"); }
    public void onFail(String msg) { events.add("initFail:" + msg); }
    public void onAdDataLoaded() { events.add("dataLoaded"); }
    /**
     * ads is a varargs array, so a call with no ads gives length 0 and records cacheLoaded:0.
     */
    public void onAdCacheLoaded(BaseAd... ads) { cached = ads; events.add("cacheLoaded:" + ads.length); }
    public void onAdLoadError(String code, String msg) { events.add("loadError:" + code); }
    public void onC2SBiddingResultWithCache(ATBiddingResult r, BaseAd ad) {
        bid = r;
        bidAd = ad;
        // The price is a double, so a bid of 1001 is recorded as bid:1001.0; a failure records
        // only the message, such as bidFail:40001: sdk not initialized.
        events.add(r.isSuccess ? "bid:" + r.price : "bidFail:" + r.errorMsg);
    }
    public void onBannerAdShow() { events.add("show"); }
    public void onBannerAdClicked() { events.add("click"); }
    public void onBannerAdClose() { events.add("close"); }
    public void onInterstitialAdShow() { events.add("show"); }
    public void onInterstitialAdClicked() { events.add("click"); }
    public void onInterstitialAdVideoError(String code, String msg) { events.add("videoError:" + code); }
    public void onInterstitialAdClose() { events.add("close"); }
    public void onRewardedVideoAdPlayStart() { events.add("playStart"); }
    public void onRewardedVideoAdPlayClicked() { events.add("click"); }
    public void onRewardedVideoAdPlayFailed(String code, String msg) { events.add("playFailed:" + code); }
    public void onReward() { events.add("reward"); }
    public void onRewardedVideoAdClosed() { events.add("close"); }
    public void onSplashAdShow() { events.add("show"); }
    public void onSplashAdClicked() { events.add("click"); }
    /**
     * Only TopOn's code is recorded; the network's own code and message in the AdError are left
     * out.
     */
    public void onSplashAdShowFail(AdError e) { events.add("showFail:" + e.getCode()); }
    public void onSplashAdDismiss() { events.add("dismiss"); }
    public void onAdImpressed() { events.add("impression"); }
    public void onAdClicked() { events.add("click"); }
    public void onAdDislikeButtonClick() { events.add("dislike"); }
}
