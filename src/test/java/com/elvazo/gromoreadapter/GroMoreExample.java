/*
 * Drives the LT custom network's GroMore adapters from start to finish under Robolectric, taking
 * GroMore's part. The init and each loader are built reflectively by class name, given the
 * GroMoreHost as their callback, and loaded with a slot id inside a MediationCustomServiceConfig.
 * GroMoreHost records every callback name with its latest arguments, and await pumps the main
 * looper until the wanted name appears, so each step waits for the adapter to report back. The
 * single test runs init, then banner (including a load that fails on an empty slot id), draw,
 * interstitial, reward and splash. It clicks tagged buttons in the shown views to fire click,
 * close and skip events and prints the results.
 */
package com.elvazo.gromoreadapter;

import static com.elvazo.gromoreadapter.GroMoreHost.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.banner.MediationCustomBannerLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.elvazo.ltsdk.core.load.LTBaseAd;
import com.elvazo.ltsdk.core.load.rewardvideo.LTRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * GroMore's part: it makes the LT custom network's init and loaders by the class names of its
 * server config, loads each format's slot, shows the ad, plays its events and prints what it got.
 * Run: mvn -q -B test -Dtest=GroMoreExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GroMoreExample {
    /**
     * One recorder serves as the callback for the init and every loader, so its calls list spans
     * the whole run and is cleared only by load.
     */
    private final GroMoreHost host = new GroMoreHost();
    /**
     * setup() takes the Robolectric activity through to the resumed state, so it can host content
     * views and be passed to showAd.
     */
    private final Activity activity = GroMoreHost.activity();

    private Object make(String className) throws Exception {
        System.out.println("\n== GroMore makes " + className);
        // Needs a no-arg constructor; a missing class or constructor throws and fails the run.
        return Class.forName("com.elvazo.gromoreadapter." + className).getDeclaredConstructor().newInstance();
    }

    /**
     * The cast to T is unchecked, so asking for the wrong loader type fails only when the caller
     * assigns the result.
     */
    private <T extends MediationCustomLoader> T load(String className, String slotId, String awaited) throws Exception {
        @SuppressWarnings("unchecked") T loader = (T) make(className);
        // The callback is set before loading so that load results reach the recorder.
        loader.setCallback(host);
        // Clearing first stops await from matching a call left by an earlier load, such as the
        // banner's callLoadSuccess when the draw loads.
        host.calls.clear();
        // The AdSlot is empty; the only thing that varies between loads is the slot id carried by
        // the service config.
        loader.loadCustomAd(activity, new AdSlot(), new MediationCustomServiceConfig(slotId));
        host.await(awaited);
        return loader;
    }

    @Test
    public void run() throws Exception {
        MediationCustomInitLoader init = (MediationCustomInitLoader) make("LTGroMoreInit");
        init.setCallback(host);
        // The config passes app id "5001", and the map supplies an oaid.
        init.initializeADN(activity, new MediationCustomInitConfig("5001"), Map.of("oaid", "example-oaid"));
        host.await("callInitSuccess");
        System.out.println("network " + init.getNetworkSdkVersion() + ", isInit=" + init.isInit());

        // An empty slot id must end in callLoadFail; the returned loader is discarded.
        load("LTAdBannerGroMoreLoader", "", "callLoadFail");
        MediationCustomBannerLoader banner = load("LTAdBannerGroMoreLoader", "example-banner", "callLoadSuccess");
        View bannerView = banner.getAdView();
        activity.setContentView(bannerView);
        click(bannerView, LTBaseAd.TAG_CONTENT);
        click(bannerView, LTBaseAd.TAG_CLOSE);

        MediationCustomLoader draw = load("LTAdGroMoreDrawLoader", "example-draw", "callLoadSuccess");
        // The recorder keeps only the newest arguments per name, so this returns the draw load's
        // list; its first element is the native ad to render.
        MediationCustomNativeAd ad = (MediationCustomNativeAd) ((List<?>) host.await("callLoadSuccess")[0]).get(0);
        ad.render();
        activity.setContentView(ad.getExpressView());
        click(ad.getExpressView(), LTBaseAd.TAG_CONTENT);
        click(ad.getExpressView(), LTBaseAd.TAG_CLOSE);

        // Interstitial and reward buttons are searched for under the activity's content view, so
        // click finds them only if showAd placed them there.
        View content = activity.findViewById(android.R.id.content);
        MediationCustomInterstitialLoader interstitial = load("LTAdGroMoreInterstitialLoader", "example-interstitial", "callLoadSuccess");
        interstitial.showAd(activity);
        click(content, LTBaseAd.TAG_CLOSE);

        MediationCustomRewardVideoLoader reward = load("LTAdGroMoreRewardLoader", "example-reward", "callLoadSuccess");
        System.out.println("reward ready: " + reward.isReadyCondition());
        reward.showAd(activity);
        // Advances the main looper clock by LTRewardVideoAd.VIDEO_MS, so tasks posted for the
        // video's length get to run before the reward verify is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LTRewardVideoAd.VIDEO_MS));
        MediationRewardItem item = (MediationRewardItem) host.await("callRewardVideoRewardVerify")[0];
        System.out.println("reward verified: " + item.rewardVerify() + " " + item.getCustomData());
        click(content, LTBaseAd.TAG_CLOSE);

        MediationCustomSplashLoader splash = load("LTGroMoreSplashLoader", "example-splash", "callLoadSuccess");
        System.out.println("splash ready: " + splash.isReadyCondition());
        FrameLayout container = new FrameLayout(activity);
        // The splash is shown into a fresh container that becomes the whole content view, so the
        // skip button is looked up only inside it.
        activity.setContentView(container);
        splash.showAd(container);
        host.await("callSplashAdShow");
        click(container, LTBaseAd.TAG_SKIP);
    }
}
