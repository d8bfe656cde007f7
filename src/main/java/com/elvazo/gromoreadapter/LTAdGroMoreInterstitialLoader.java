/*
 * Connects the LTAdSdk interstitial ad to the mediation SDK's custom interstitial loader. load
 * builds a one-ad slot on a pool thread. Through the load listener it stores the returned ad in
 * the field and reports success, with a price when eCPM is positive, or reports failure. showAd
 * acts only after a load has left an ad that reports ready. It first attaches an event listener
 * that forwards show, click and close events to the mediation layer, then shows the ad.
 */
package com.elvazo.gromoreadapter;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.interstitial.LTAdInterstitialEventListener;
import com.elvazo.ltsdk.core.load.interstitial.LTAdInterstitialLoadListener;
import com.elvazo.ltsdk.core.load.interstitial.LTInterstitialAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;

public class LTAdGroMoreInterstitialLoader extends MediationCustomInterstitialLoader {

    /**
     * Written by the load callback and read by showAd; null until a load delivers an ad.
     */
    private LTInterstitialAd ltInterstitialAd;

    @Override
    public void showAd(Activity activity) {
        if (ltInterstitialAd != null && ltInterstitialAd.isReady()) {
            ltInterstitialAd.setLTAdEventListener(new LTAdInterstitialEventListener() {

                @Override
                public void onAdShow() {
                    callInterstitialShow();
                }

                @Override
                public void onAdClicked() {
                    callInterstitialAdClick();
                }

                // A render failure is forwarded as a close event; no separate error callback is
                // raised here.
                @Override
                public void onAdRenderFail(int errorCode, String errorMsg) {
                    callInterstitialClosed();
                }

                @Override
                public void onClosed() {
                    callInterstitialClosed();
                }
            });
            ltInterstitialAd.showAd(activity);
        }
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {

        ThreadUtils.runOnThreadPool(() -> {
            // Requests exactly one ad at a requested size of 1080 by 450, keyed by the network
            // slot id from the mediation config.
            LTAdSlot slot = new LTAdSlot.Builder()
                    .setAdId(mediationCustomServiceConfig.getADNNetworkSlotId())
                    .setAdCount(1)
                    .setRequestAdSize(1080, 450)
                    .build();
            LTAdSdk.getInstance().getLTAdInterstitialLoader(slot, new LTAdInterstitialLoadListener() {
                @Override
                public void onLoaded(LTInterstitialAd ad) {
                    ltInterstitialAd = ad;

                    // The field is assigned before this check, so a null result also replaces any
                    // earlier ad with null.
                    if (ad == null) {
                        callLoadFail(0, "广告为空");
                        return;
                    }
                    // A positive eCPM is passed as the price; zero or a negative value takes the
                    // price-less success overload.
                    if (ad.getEcpm() > 0) {
                        callLoadSuccess(ad.getEcpm());
                    } else {
                        callLoadSuccess();
                    }
                }

                @Override
                public void onAdLoadFailed(int i, String s) {
                    callLoadFail(i, s);
                }
            });
        });
    }

}
