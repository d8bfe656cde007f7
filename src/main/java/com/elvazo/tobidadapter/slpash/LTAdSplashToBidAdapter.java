/*
 * Connects a LTAdSdk splash ad to the mediation framework's custom splash adapter. loadAd requests
 * one screen-sized ad for the placement ID. The loader callback stores the ad in ltSplashAd and
 * reports success, with an eCPM bid price when the bidding type is 1, or it reports failure.
 * showAd renders the stored ad into the ViewGroup passed to it, and only after an event listener
 * is attached that forwards show, click, skip, render-failure and close events to the framework's
 * splash callbacks. isReady and destroyAd also act on the stored ad, so a successful load has to
 * come first.
 */
package com.elvazo.tobidadapter.slpash;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;
import com.elvazo.ltsdk.core.load.splash.LTAdSplashEventListener;
import com.elvazo.ltsdk.core.load.splash.LTAdSplashLoadListener;
import com.elvazo.ltsdk.core.load.splash.LTSplashAd;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomSplashAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.Map;

/**
 * 开屏广告启动
 */
public class LTAdSplashToBidAdapter extends WMCustomSplashAdapter {


    /**
     * Written only by the onLoaded callback and null until then. destroyAd leaves the reference in
     * place.
     */
    private LTSplashAd ltSplashAd;

    @Override
    public void loadAd(Context context, ViewGroup viewGroup, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        // The placement ID comes from serverExtra. Any non-null value is used through
        // toString().
        Object placementId = serverExtra.get("placementId");
        // Without an ID the load fails with code 0 and the SDK is never called.
        if (placementId == null) {
            callLoadFail(new WMAdapterError(0, "广告位ID不存在"));
            return;
        }

        //参数设置
        LTAdSlot adSlot = new LTAdSlot.Builder()
                .setAdId(placementId.toString())
                .setAdCount(1)
                .setRequestAdSize(getWidth(context), getHeight(context))
                .build();

        // Success or failure arrives only through this listener.
        LTAdSdk.getInstance().getLTAdSplashLoader(adSlot, new LTAdSplashLoadListener(){
            @Override
            public void onLoaded(LTSplashAd ltSplashAd) {

                // A null ad counts as a failed load with code 0.
                if (ltSplashAd == null) {
                    callLoadFail(new WMAdapterError(0, "广告位数据为空"));
                    return;
                }

                // Assigned before the success callbacks so a show triggered by them finds the ad.
                LTAdSplashToBidAdapter.this.ltSplashAd = ltSplashAd;

                // 1: client-side bidding, report the price
                if (getBiddingType() == 1) {
                    // The eCPM is sent as a string bid price only for bidding type 1. Load success
                    // is reported in every case where an ad arrived.
                    callLoadBiddingSuccess(new BidPrice(String.valueOf(ltSplashAd.getEcpm())));
                }
                callLoadSuccess();
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                // The SDK error code and message are forwarded as they are.
                callLoadFail(new WMAdapterError(code, message));
            }

        });
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> map) {
        // The ad is shown only when one is loaded and reports ready; otherwise a show error is reported.
        if (ltSplashAd != null && ltSplashAd.isReady()) {
            // Attached before showAd(viewGroup) so the show's own events are delivered.
            ltSplashAd.setLTAdEventListener(new LTAdSplashEventListener(){
                @Override
                public void onAdShow() {
                    callSplashAdShow();
                }

                @Override
                public void onAdClicked() {
                    callSplashAdClick();
                }

                @Override
                public void onAdSkip() {
                    callSplashAdSkipped();
                }

                @Override
                public void onAdRenderFail(int code, String message) {
                    // A render failure during show is reported as a splash show error with the
                    // SDK's code.
                    callSplashAdShowError(new WMAdapterError(code, message));
                }

                @Override
                public void onClosed() {
                    callSplashAdClosed();
                }
            });
            ltSplashAd.showAd(viewGroup);
        } else {
            // Covers both a missing ad and one that is not ready, with code 0.
            callSplashAdShowError(new WMAdapterError(0, "广告为空"));
        }
    }

    @Override
    public boolean isReady() {
        if (ltSplashAd != null) {
            return ltSplashAd.isReady();
        }
        return false;
    }

    @Override
    public void destroyAd() {
        if (ltSplashAd != null) {
            ltSplashAd.destroy();
        }
    }

    /**
     * Screen width and height in pixels from the context's display metrics become the requested ad
     * size.
     */
    public int getWidth(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }


    public int getHeight(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
