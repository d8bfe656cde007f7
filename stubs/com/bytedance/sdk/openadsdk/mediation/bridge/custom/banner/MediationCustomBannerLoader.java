/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): the base of a custom banner
 * loader. After a load succeeds GroMore takes getAdView() and puts it on screen.
 */
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;

import java.util.Map;

public abstract class MediationCustomBannerLoader extends MediationCustomLoader {
    public abstract View getAdView();

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    public void callBannerAdShow() {
        report("callBannerAdShow");
    }

    public void callBannerAdClick() {
        report("callBannerAdClick");
    }

    public void callBannerAdClosed() {
        report("callBannerAdClosed");
    }
}
