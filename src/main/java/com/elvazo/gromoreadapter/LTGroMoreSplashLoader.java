/*
 * Connects the LTAdSdk splash ad to the mediation SDK's custom splash loader. load remembers the
 * context, then on a pool thread requests a splash sized to the full display. The loaded ad goes
 * into a field, and load success or failure is reported. showAd, through
 * ThreadUtils.runOnUIThreadByThreadPool, attaches an event listener that forwards show, click,
 * skip and close events, clears the given container and renders the ad into it. isReadyCondition
 * and both bidding checks read the same field, so they see an ad only after a load has delivered
 * one.
 */
package com.elvazo.gromoreadapter;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;
import com.elvazo.ltsdk.core.load.splash.LTAdSplashEventListener;
import com.elvazo.ltsdk.core.load.splash.LTAdSplashLoadListener;
import com.elvazo.ltsdk.core.load.splash.LTSplashAd;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class LTGroMoreSplashLoader extends MediationCustomSplashLoader {
    private static final String TAG = "LTAdSdk";

    /**
     * Stored by load and read by getWidth and getHeight, so those two must not run before load.
     */
    private Context context;
    private LTSplashAd ltSplashAd;

    @Override
    public void load(Context context, AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        this.context = context;

        ThreadUtils.runOnThreadPool(()->{
            // The requested size is the display's pixel width and height; for example, a 1080 by
            // 2340 screen requests 1080 by 2340.
            LTAdSlot slot = new LTAdSlot.Builder()
                    .setAdId(serviceConfig.getADNNetworkSlotId())
                    .setRequestAdSize(getWidth(), getHeight())
                    .build();
            LTAdSdk.getInstance().getLTAdSplashLoader(slot, new LTAdSplashLoadListener() {
                @Override
                public void onLoaded(LTSplashAd ad) {
                    ltSplashAd = ad;

                    if(ad != null){
                        // Here an eCPM of 0 is still reported as a price; only a negative value
                        // uses the price-less overload.
                        if(ad.getEcpm() >= 0){
                            callLoadSuccess(ad.getEcpm());
                        }else {
                            callLoadSuccess();
                        }
                    }
                }

                @Override
                public void onAdLoadFailed(int i, String s) {
                    callLoadFail(i, s);
                }
            });
        });
    }

    @Override
    public void showAd(final ViewGroup container) {
        ThreadUtils.runOnUIThreadByThreadPool(()-> {
            // A missing ad or container makes the call do nothing, so no listener is attached and
            // no events are forwarded.
            if(ltSplashAd != null && container != null){

                ltSplashAd.setLTAdEventListener(new LTAdSplashEventListener() {
                    @Override
                    public void onAdShow() {
                        callSplashAdShow();
                    }

                    @Override
                    public void onAdClicked() {
                        callSplashAdClicked();
                    }

                    @Override
                    public void onAdSkip() {
                        callSplashAdSkip();
                    }

                    @Override
                    public void onClosed() {
                        callSplashAdDismiss();
                    }

                    @Override
                    public void onAdRenderFail(int i, String s) {

                    }
                });

                // Clearing the container first leaves the splash view as its only content.
                container.removeAllViews();
                ltSplashAd.showAd(container);
            }

        });
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        Future<MediationConstant.AdIsReadyStatus> future = ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() {
                // Ready only when an ad is present, not expired and not destroyed.
                if (ltSplashAd != null && !ltSplashAd.isExpired() && !ltSplashAd.isDestroy()) {
                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                }

                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        });
        MediationConstant.AdIsReadyStatus result = MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        try {
            // Waits at most 100 ms; a timeout, an interruption, a task error or a null result all
            // end in not ready.
            result = future.get(100, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    /**
     * Both bidding checks apply one rule: true only for a loaded ad with a positive eCPM.
     */
    public boolean isClientBidding() {
        return ltSplashAd != null && ltSplashAd.getEcpm() > 0;
    }

    public boolean isServerBidding() {
        return ltSplashAd != null && ltSplashAd.getEcpm() > 0;
    }

    public int getWidth() {
        // Uses the context saved by load; the display metrics give the full screen width in
        // pixels.
        return this.context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        return this.context.getResources().getDisplayMetrics().heightPixels;
    }
}
