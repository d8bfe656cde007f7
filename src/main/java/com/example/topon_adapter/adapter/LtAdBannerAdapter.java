/*
 * Loads a single LT SDK banner for the mediation framework, either as a normal waterfall load or
 * as a client-side bid. Both entry points go through beforeLoader, which reads the slot id and
 * asks the shared LtAdInitManager to initialize the SDK; only on success does startLoadAd request
 * the ad. The loaded ad is held in mLTBannerAd, which getBannerView wraps in a BannerAdKeView and
 * which destory or a close event releases. Show, click and close events from the SDK are forwarded
 * to mImpressionEventListener.
 */
package com.example.topon_adapter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.example.topon_adapter.views.BannerAdKeView;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.banner.LTAdBannerEventListener;
import com.elvazo.ltsdk.core.load.banner.LTAdBannerLoadListener;
import com.elvazo.ltsdk.core.load.banner.LTBannerAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;

import java.util.Map;

public class LtAdBannerAdapter extends CustomBannerAdapter {
    /**
     * Slot id read from the server extras under "slot_id"; it is also what getNetworkPlacementId
     * returns.
     */
    private String mAdId;
    /**
     * Captured at load time, because getBannerView takes no context but needs one to build the
     * view.
     */
    private Context context;

    private FrameLayout mBannerContainer;
    /**
     * The loaded banner; it is null before a load, after a close and after destory, and
     * getBannerView returns null while it is null.
     */
    private LTBannerAd mLTBannerAd;


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        // Waterfall path: success is reported through mLoadListener rather than the bidding
        // listener.
        beforeLoader(context,serverExtras,false);

    }

    /**
     * Shared by the load and bidding paths; isBidding is carried through the init callback so
     * startLoadAd knows which listener to report to.
     */
    private void beforeLoader(Context context, Map<String, Object> serverExtras, boolean isBidding) {
        mAdId = ATInitMediation.getStringFromMap(serverExtras, "slot_id");
        // A missing or empty slot id fails at once with code "0", and the SDK is never
        // initialized.
        if (TextUtils.isEmpty(mAdId)) {
            notifyATLoadFail("0", "LiteMob ad_id is null");
            return;
        }

        // The SDK must be initialized before a loader is requested. The manager posts this
        // callback on the main thread, so startLoadAd runs there.
        LtAdInitManager.getInstance().initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoadAd(context, isBidding);
            }
            @Override
            public void onFail(String message) {
                notifyATLoadFail("0", message);
            }
        });
    }

    private void startLoadAd(Context context, boolean isBidding) {
        this.context = context;

        // Asks for exactly one ad at a fixed 1080 by 200 request size, whatever the screen width.
        LTAdSlot adSlot = new LTAdSlot.Builder()
                .setAdId(mAdId)
                .setRequestAdSize(1080,200)
                .setAdCount(1)
                .build();

        LTAdSdk.getInstance().getLTAdBannerLoader(adSlot, new LTAdBannerLoadListener() {
            @Override
            public void onLoaded(LTBannerAd ltBannerAd) {
                mLTBannerAd = ltBannerAd;


                // Attached as soon as the ad loads, so show, click and close events reach the
                // framework however the view is later displayed.
                mLTBannerAd.setLTAdEventListener(new LTAdBannerEventListener() {
                    @Override
                    public void onAdShow() {
                        if (mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdShow();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdClicked();
                        }
                    }

                    @Override
                    public void onAdRenderFail(int i, String s) {
                        // Render failures go through the load-failure channel, with the SDK's int
                        // code turned into a string.
                        notifyATLoadFail(String.valueOf(i),s);
                    }

                    @Override
                    public void onClosed() {
                        if (mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdClose();
                        }

                        // On close the ad is destroyed and cleared, so a later getBannerView
                        // returns null and destory does not destroy it a second time.
                        if (mLTBannerAd != null) {
                            mLTBannerAd.destroy();
                            mLTBannerAd = null;
                        }
                    }
                });

                // Bidding: the eCPM is truncated to an int in RMB cents (for example 12.7 becomes
                // 12) and sent with a millisecond timestamp string and a notice that wraps the ad.
                if(isBidding){
                    if(mBiddingListener != null){
                        int ecpm = (int) mLTBannerAd.getEcpm();
                        LtAdBiddingNotice biddingNotice = new LtAdBiddingNotice(mLTBannerAd);
                        mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm, String.valueOf(System.currentTimeMillis()), biddingNotice, ATAdConst.CURRENCY.RMB_CENT), null);
                    }
                }else{
                    // Waterfall: tells the framework the ad is cached and ready.
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded();
                    }
                }
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                notifyATLoadFail(String.valueOf(code),message);
            }
        });
    }

    @Override
    public View getBannerView() {
        if (mLTBannerAd != null) {
            // Each call creates a new BannerAdKeView around the same loaded ad.
            return new BannerAdKeView(context, mLTBannerAd);
        }else {
            return null;
        }
    }

    @Override
    public void destory() {
        // Destroys the SDK ad and drops both references; once both are null, further calls do
        // nothing.
        if (mLTBannerAd != null) {
            mLTBannerAd.destroy();
            mLTBannerAd = null;
        }

        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            mBannerContainer = null;
        }
    }

    @Override
    public String getNetworkName() {
        return LtAdInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return mAdId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return LtAdInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public ATInitMediation getMediationInitManager() {
        return LtAdInitManager.getInstance();
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener listener) {
        // Returns true at once; the bid result arrives later through mBiddingListener, after init
        // and load finish.
        beforeLoader(context,serverExtras,true);
        return true;
    }
}
