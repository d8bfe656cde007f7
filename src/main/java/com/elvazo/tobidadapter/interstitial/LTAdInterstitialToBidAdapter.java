/*
 * Adapts an LTAdSdk interstitial to the mediation framework's custom interstitial adapter. loadAd
 * requests one ad and stores it. Under real-time bidding it reports the ad's eCPM as a bid price
 * before signalling success. showAd attaches a listener that maps show, click, render-fail and
 * close to the framework's video callbacks, then displays the ad on the given activity. isReady
 * and destroyAd act on the stored ad.
 */
package com.elvazo.tobidadapter.interstitial;

import android.app.Activity;
import android.content.Context;

import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.interstitial.LTAdInterstitialEventListener;
import com.elvazo.ltsdk.core.load.interstitial.LTAdInterstitialLoadListener;
import com.elvazo.ltsdk.core.load.interstitial.LTInterstitialAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomInterstitialAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class LTAdInterstitialToBidAdapter extends WMCustomInterstitialAdapter {

    /**
     * Null until a load succeeds; showAd, isReady and destroyAd all check for that.
     */
    private LTInterstitialAd ltInterstitialAd;
    private Context context;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        Object placementId = serverExtra.get("placementId");
        if (placementId == null) {
            callLoadFail(new WMAdapterError(0, "广告位ID不存在"));
            return;
        }
        // The height is half the display width, so a 1080-pixel-wide screen requests 1080 by 540.
        LTAdSlot slot = new LTAdSlot.Builder()
                .setAdId(placementId.toString())
                .setAdCount(1)
                .setRequestAdSize(getWidth(context), getWidth(context) / 2)
                .build();
        // The loader receives the context as an Activity when it is one, and null otherwise, for
        // example with an application context.
        Activity activity = context instanceof Activity? (Activity) context : null;
        LTAdSdk.getInstance().getLTAdInterstitialLoader(activity, slot, new LTAdInterstitialLoadListener() {
            @Override
            public void onLoaded(LTInterstitialAd ad) {
                if (ad == null) {
                    callLoadFail(new WMAdapterError(0, "无广告返回"));
                    return;
                }
                ltInterstitialAd = ad;
                // 1 = real-time bidding
                if (getBiddingType() == 1) {
                    callLoadBiddingSuccess(new BidPrice(String.valueOf(ad.getEcpm())));
                }
                callLoadSuccess();
            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                callLoadFail(new WMAdapterError(i, s));
            }
        });

    }


    @Override
    public void showAd(Activity activity, HashMap<String, String> fallbackInfo, Map<String, Object> serverExtra) {
        if(ltInterstitialAd==null){
            // Calling showAd before a successful load reports a play error with code 0 instead of
            // throwing.
            callVideoAdPlayError(new WMAdapterError(0,"广告为空"));
            return;
        }
        // The listener is attached before showAd(activity), so the forwarding of the show event is
        // in place before display starts.
        ltInterstitialAd.setLTAdEventListener(new LTAdInterstitialEventListener() {
            @Override
            public void onAdShow() {
                callVideoAdShow();
            }

            @Override
            public void onAdClicked() {
                callVideoAdClick();
            }

            @Override
            public void onAdRenderFail(int i, String s) {
                callVideoAdPlayError(new WMAdapterError(i,s));
            }

            @Override
            public void onClosed() {
                callVideoAdClosed();
            }
        });
        ltInterstitialAd.showAd(activity);
    }

    @Override
    public boolean isReady() {
        return ltInterstitialAd != null && ltInterstitialAd.isReady();
    }

    @Override
    public void destroyAd() {
        if (ltInterstitialAd != null) {
            ltInterstitialAd.destroy();
        }
    }

    public int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
