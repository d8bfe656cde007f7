/*
 * Exercises the LT adapters for GroMore custom-network mediation (init, banner, draw,
 * interstitial, reward and splash) with GroMoreHost as their callback. The host records each call
 * name in host.calls, and await returns the arguments of the named call. setUp initialises
 * LTGroMoreInit with app id "5001" and an oaid, then clears the recorded calls. Ad views are
 * driven by clicking children tagged with LTBaseAd's content, skip and close tags, and timed
 * playback by advancing the main looper.
 */
package com.elvazo.gromoreadapter;

import static com.elvazo.gromoreadapter.GroMoreHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant.AdIsReadyStatus;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.elvazo.ltsdk.core.load.LTBaseAd;
import com.elvazo.ltsdk.core.load.rewardvideo.LTRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroMoreAdaptersTest {
    private final GroMoreHost host = new GroMoreHost();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = GroMoreHost.activity();
        LTGroMoreInit init = new LTGroMoreInit();
        init.setCallback(host);
        init.initializeADN(activity, new MediationCustomInitConfig("5001"), Collections.singletonMap("oaid", "oa-1"));
        host.await("callInitSuccess");
        assertTrue(init.isInit());
        // Without this, callInitSuccess would lead every expected call list.
        host.calls.clear();
    }

    @Test
    public void initFailureReachesGroMore() throws Exception {
        LTGroMoreInit init = new LTGroMoreInit();
        init.setCallback(host);
        init.initializeADN(activity, new MediationCustomInitConfig(""), null);
        // The failure message is the second argument, and isInit stays false afterwards.
        assertEquals("app id is empty", host.await("callInitFail")[1]);
        assertFalse(init.isInit());
    }

    @Test
    public void bannerLoadsShowsOnAttachAndReportsEvents() throws Exception {
        // An empty ad id yields callLoadFail and no view; that call stays in host.calls and leads
        // the expected list below.
        LTAdBannerGroMoreLoader failing = new LTAdBannerGroMoreLoader();
        failing.setCallback(host);
        failing.loadCustomAd(activity, new AdSlot(), new MediationCustomServiceConfig(""));
        assertEquals("ad id is empty", host.await("callLoadFail")[1]);
        assertNull(failing.getAdView());

        LTAdBannerGroMoreLoader loader = new LTAdBannerGroMoreLoader();
        loader.setCallback(host);
        loader.loadCustomAd(activity, new AdSlot(), new MediationCustomServiceConfig("gm-banner"));
        assertEquals(25.85, host.await("callLoadSuccess")[0]);
        assertTrue(loader.isClientBidding());
        View view = loader.getAdView();
        // Show is reported once the view is attached, so setContentView is what triggers
        // callBannerAdShow.
        activity.setContentView(view);
        host.await("callBannerAdShow");
        click(view, LTBaseAd.TAG_CONTENT);
        click(view, LTBaseAd.TAG_CLOSE);
        assertEquals(List.of("callLoadFail", "callLoadSuccess", "callBannerAdShow", "callBannerAdClick",
                "callBannerAdClosed"), host.calls);
    }

    @Test
    public void drawLoadsOneExpressAdThatRendersAndReportsEvents() throws Exception {
        LTAdGroMoreDrawLoader loader = new LTAdGroMoreDrawLoader();
        loader.setCallback(host);
        // Asks for one ad, and exactly one comes back.
        loader.loadCustomAd(activity, new AdSlot(), new MediationCustomServiceConfig("gm-draw", 1, null, null));
        List<?> ads = (List<?>) host.await("callLoadSuccess")[0];
        assertEquals(1, ads.size());
        assertTrue(loader.isClientBidding());
        MediationCustomNativeAd ad = (MediationCustomNativeAd) ads.get(0);
        // render() yields callRenderSuccess, which is expected between load and show.
        ad.render();
        View view = ad.getExpressView();
        activity.setContentView(view);
        host.await("callAdShow");
        click(view, LTBaseAd.TAG_CONTENT);
        click(view, LTBaseAd.TAG_CLOSE);
        // Close on a draw ad is reported as a dislike with -1 as its first argument, not as a
        // close.
        assertEquals(-1, host.await("callDislikeSelected")[0]);
        assertEquals(List.of("callLoadSuccess", "callRenderSuccess", "callAdShow", "callAdClick",
                "callDislikeSelected"), host.calls);
    }

    @Test
    public void interstitialShowsOnceOnlyWhileReady() throws Exception {
        LTAdGroMoreInterstitialLoader loader = new LTAdGroMoreInterstitialLoader();
        loader.setCallback(host);
        loader.loadCustomAd(activity, new AdSlot(), new MediationCustomServiceConfig("gm-inter"));
        assertEquals(43.75, host.await("callLoadSuccess")[0]);
        loader.showAd(activity);
        View content = activity.findViewById(android.R.id.content);
        click(content, LTBaseAd.TAG_CONTENT);
        click(content, LTBaseAd.TAG_CLOSE);
        // This second show after close adds no call, so the ad shows only once.
        loader.showAd(activity);
        // Idles so that anything the second show posted would run before the list is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("callLoadSuccess", "callInterstitialShow", "callInterstitialAdClick",
                "callInterstitialClosed"), host.calls);
    }

    @Test
    public void rewardPlaysToTheRewardAndReportsCloseAsClose() throws Exception {
        LTAdGroMoreRewardLoader loader = new LTAdGroMoreRewardLoader();
        loader.setCallback(host);
        // The reward loader is not ready before a load, ready after a successful one, and not
        // ready again after onDestroy.
        assertEquals(AdIsReadyStatus.AD_IS_NOT_READY, loader.isReadyCondition());
        loader.loadCustomAd(activity, new AdSlot(), new MediationCustomServiceConfig("gm-reward"));
        assertEquals(10.0, host.await("callLoadSuccess")[0]);
        assertEquals(AdIsReadyStatus.AD_IS_READY, loader.isReadyCondition());
        loader.showAd(activity);
        // Advancing exactly VIDEO_MS plays the video through, yielding a reward item whose
        // rewardVerify() is true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LTRewardVideoAd.VIDEO_MS));
        assertTrue(((MediationRewardItem) host.await("callRewardVideoRewardVerify")[0]).rewardVerify());
        click(activity.findViewById(android.R.id.content), LTBaseAd.TAG_CLOSE);
        assertEquals(List.of("callLoadSuccess", "callRewardVideoAdShow", "callRewardVideoRewardVerify",
                "callRewardVideoAdClosed"), host.calls);
        loader.onDestroy();
        assertEquals(AdIsReadyStatus.AD_IS_NOT_READY, loader.isReadyCondition());
    }

    @Test
    public void rewardSkipIsNoCompletion() throws Exception {
        LTAdGroMoreRewardLoader loader = new LTAdGroMoreRewardLoader();
        loader.setCallback(host);
        loader.loadCustomAd(activity, new AdSlot(), new MediationCustomServiceConfig("gm-reward"));
        loader.showAd(activity);
        View content = activity.findViewById(android.R.id.content);
        // Skipping before the end gives callRewardVideoSkippedVideo and no reward verify, and the
        // close still follows.
        click(content, LTBaseAd.TAG_SKIP);
        click(content, LTBaseAd.TAG_CLOSE);
        assertEquals(List.of("callLoadSuccess", "callRewardVideoAdShow", "callRewardVideoSkippedVideo",
                "callRewardVideoAdClosed"), host.calls);
    }

    @Test
    public void splashReplacesTheContainerContentAndReportsEvents() throws Exception {
        LTGroMoreSplashLoader loader = new LTGroMoreSplashLoader();
        loader.setCallback(host);
        loader.loadCustomAd(activity, new AdSlot(), new MediationCustomServiceConfig("gm-splash"));
        assertEquals(68.54, host.await("callLoadSuccess")[0]);
        assertEquals(AdIsReadyStatus.AD_IS_READY, loader.isReadyCondition());
        FrameLayout container = new FrameLayout(activity);
        View old = new View(activity);
        container.addView(old);
        activity.setContentView(container);
        // showAd detaches the container's existing child and puts the splash in its place.
        loader.showAd(container);
        host.await("callSplashAdShow");
        assertNull(old.getParent());
        click(container, LTBaseAd.TAG_CONTENT);
        // On a splash, skip ends the sequence with callSplashAdSkip, and no close event is
        // expected.
        click(container, LTBaseAd.TAG_SKIP);
        assertEquals(List.of("callLoadSuccess", "callSplashAdShow", "callSplashAdClicked", "callSplashAdSkip"),
                host.calls);
    }
}
