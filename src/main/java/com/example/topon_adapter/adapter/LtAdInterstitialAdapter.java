/*
 * Loads and shows one LT interstitial ad for the mediation framework, either as a waterfall load
 * or as a client-side bid. Both paths go through beforeLoader, which checks the slot id and waits
 * for LtAdInitManager to initialize the SDK before startLoadAd requests one ad sized to the screen
 * width. The loaded ad is kept in ltInterstitialAd, which isAdReady, show and destory all read.
 * show attaches the event listener and forwards show, click, render-failure and close events to
 * mImpressListener.
 */
package com.example.topon_adapter.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.interstitial.LTAdInterstitialEventListener;
import com.elvazo.ltsdk.core.load.interstitial.LTAdInterstitialLoadListener;
import com.elvazo.ltsdk.core.load.interstitial.LTInterstitialAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;

import java.util.Map;

public class LtAdInterstitialAdapter extends CustomInterstitialAdapter {
    /**
     * Slot id from the "slot_id" server extra; it is also returned as the placement id.
     */
    private String mAdId;
    /**
     * Null until a load succeeds and again after destory; isAdReady and show both depend on it.
     */
    private LTInterstitialAd ltInterstitialAd;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras,Map<String, Object> localExtras) {
        // Waterfall path: success is reported through mLoadListener.
        beforeLoader(context,serverExtras,false);
    }

    private void beforeLoader(Context context, Map<String, Object> serverExtras, boolean isBidding) {
        mAdId = ATInitMediation.getStringFromMap(serverExtras, "slot_id");
        // A missing or empty slot id fails with code "0" before any SDK init.
        if (TextUtils.isEmpty(mAdId)) {
            notifyATLoadFail("0", "LiteMob ad_id is null");
            return;
        }

        // The init callback arrives on the main thread, so the loader request is made from there.
        LtAdInitManager.getInstance().initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoadAd(context,isBidding);
            }
            @Override
            public void onFail(String message) {
                notifyATLoadFail("0", message);
            }
        });
    }

    private void startLoadAd(Context context,boolean isBidding) {
        // The request size is the screen width by half of it; for example a 1080-pixel-wide
        // display requests 1080 by 540.
        LTAdSlot adSlot = new LTAdSlot.Builder()
                .setAdId(mAdId)
                .setAdCount(1)
                .setRequestAdSize(getWidth(context),getWidth(context)/2)
                .build();

          LTAdSdk.getInstance().getLTAdInterstitialLoader(adSlot, new LTAdInterstitialLoadListener() {
              @Override
              public void onLoaded(LTInterstitialAd ltInterstitialAd) {
                   // A null ad counts as a load failure with code "0", so neither success listener
                   // is called.
                   if (ltInterstitialAd == null){
                       notifyATLoadFail("0", "广告为空");
                       return;
                   }
                  // Qualified with the outer class because the callback parameter shadows the
                  // field.
                  LtAdInterstitialAdapter.this.ltInterstitialAd = ltInterstitialAd;

                  // Bidding: the eCPM is truncated to int RMB cents (for example 35.9 becomes 35),
                  // and a notice wrapping the ad goes with it.
                  if(isBidding){
                      if(mBiddingListener != null){
                          int ecpm = (int) ltInterstitialAd.getEcpm();
                          LtAdBiddingNotice biddingNotice = new LtAdBiddingNotice(ltInterstitialAd);
                          mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm, String.valueOf(System.currentTimeMillis()), biddingNotice, ATAdConst.CURRENCY.RMB_CENT), null);
                      }
                  }else{
                      if (mLoadListener != null) {
                          mLoadListener.onAdCacheLoaded();
                      }
                  }
              }

              @Override
              public void onAdLoadFailed(int code, String message) {
                    // The SDK's int error code is passed on as a string.
                    notifyATLoadFail(String.valueOf(code), message);
              }
          });
    }

    @Override
    public boolean isAdReady() {
        // Needs both a stored ad and SDK readiness; it is false before a load and after destory.
        return ltInterstitialAd != null && ltInterstitialAd.isReady();
    }

    @Override
    public void destory() {
        // After this, isAdReady returns false and show reports an error instead of showing.
        if (ltInterstitialAd != null) {
            ltInterstitialAd.destroy();
            ltInterstitialAd = null;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return mAdId;
    }

    @Override
    public String getNetworkSDKVersion() {
        // A literal equal to the value in LtAdInitManager, not read from it.
        return "2.0.7";
    }

    @Override
    public String getNetworkName() {
        return LtAdInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener listener) {
        // Returns true at once; the bid result arrives later through mBiddingListener.
        beforeLoader(context,serverExtras,true);
        return true;
    }

    @Override
    public void show(Activity activity) {
        if (ltInterstitialAd != null) {
            // The listener is set again on each show, just before showAd, so events from this
            // showing reach the current mImpressListener.
            ltInterstitialAd.setLTAdEventListener(new LTAdInterstitialEventListener() {
                @Override
                public void onAdShow() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdShow();
                    }
                }

                @Override
                public void onAdClicked() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClicked();
                    }
                }

                @Override
                public void onAdRenderFail(int code, String message) {
                    if (mImpressListener != null) {
                        // Render failures are reported to the framework as a video error carrying
                        // the SDK code.
                        mImpressListener.onInterstitialAdVideoError(String.valueOf(code), message);
                    }
                }

                @Override
                public void onClosed() {
                    if (mImpressListener != null) {
                        mImpressListener.onInterstitialAdClose();
                    }
                }
            });
            ltInterstitialAd.showAd(activity);
        } else {
            // With no loaded ad, show reports a video error with code "0" instead of displaying
            // anything.
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdVideoError(String.valueOf(0), "广告为空");
            }
        }
    }

    public int getWidth(Context context){
       // Pixel width from the current display metrics; it drives the request size in startLoadAd.
       return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight(Context context){
       return context.getResources().getDisplayMetrics().heightPixels;
    }
}
