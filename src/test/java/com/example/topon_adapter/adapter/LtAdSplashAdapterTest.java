/*
 * Checks LtAdSplashAdapter from load or bid through show in a container, then dismissal by
 * countdown, by skip and close, or by failure. The test idles the main looper in whole seconds
 * derived from LTSplashAd.COUNTDOWN_MS, and expects each path to end in exactly one dismiss. It
 * also checks that a finished splash leaves its container empty.
 */
package com.example.topon_adapter.adapter;

import static com.example.topon_adapter.adapter.TopOnRecorder.click;
import static com.example.topon_adapter.adapter.TopOnRecorder.idle;
import static com.example.topon_adapter.adapter.TopOnRecorder.server;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvazo.ltsdk.core.load.splash.LTSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LtAdSplashAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);
    private final LtAdSplashAdapter adapter = new LtAdSplashAdapter();
    private final TopOnRecorder r = new TopOnRecorder();

    @Test
    public void loadsShowsClicksAndDismissesAfterTheCountdown() {
        adapter.internalLoad(activity, server("splash_1", 1001), new HashMap<>(), r);
        idle(0);
        activity.setContentView(container); // a splash shows in a container on screen
        adapter.internalShow(activity, container, r);
        // idle(0) runs work queued by show before the tagged views are looked up and clicked.
        idle(0);
        click(container, "lt_ad_content");
        // COUNTDOWN_MS / 1000 is integer division; a countdown of 5000 ms advances 5 seconds,
        // after which dismiss is expected without any user action.
        idle(LTSplashAd.COUNTDOWN_MS / 1000);
        assertEquals(Arrays.asList("cacheLoaded:0", "show", "click", "dismiss"), r.events);
        // After dismiss the splash must have taken its views out of the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void skipThenCloseDismissesOnce() {
        adapter.internalStartBiddingRequest(activity, server("splash_1", 1001), new HashMap<>(), r);
        idle(0);
        LTSplashAd ad = (LTSplashAd) r.bid.biddingNotice.getNativeAd();
        assertEquals(ad.getEcpm(), r.bid.price, 0);
        // A LinearLayout shows the adapter must accept a container that is not a FrameLayout.
        LinearLayout notAFrame = new LinearLayout(activity);
        activity.setContentView(notAFrame);
        adapter.internalShow(activity, notAFrame, r);
        idle(0);
        // The close view is looked up before the skip click, so a close click can still be sent
        // after skip; that click must not dismiss a second time.
        View close = notAFrame.findViewWithTag("lt_ad_close");
        click(notAFrame, "lt_ad_skip");
        close.performClick();
        assertEquals(Arrays.asList("bid:" + r.bid.price, "show", "dismiss"), r.events);
    }

    @Test
    public void showOrLoadFailureEndsTheSplash() throws Exception {
        adapter.internalShow(activity, container, r);
        adapter.internalShow(activity, null, r);
        adapter.internalLoad(activity, server("splash_1", 1001), new HashMap<>(), r);
        TopOnRecorder.resetLtSdk(); // the LT SDK is no longer ready when the load starts
        idle(0);
        // Each of the three failures yields a showFail 4006 followed by a dismiss: show with
        // nothing loaded, show with a null container, and the load that meets an uninitialized
        // SDK, which then also reports loadError 40001.
        assertEquals(Arrays.asList("showFail:4006", "dismiss", "showFail:4006", "dismiss",
                "showFail:4006", "dismiss", "loadError:40001"), r.events);
        assertEquals(99, adapter.getDismissType());
    }
}
