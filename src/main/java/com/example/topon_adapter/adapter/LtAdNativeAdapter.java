/*
 * Loads one draw-style ad from the LT SDK for the mediation framework, in both the normal load
 * flow and the client-side bidding flow. Both entry points run through beforeLoader, which reads
 * the slot id from the server payload and initialises the SDK through the shared LtAdInitManager.
 * The request in startLoadAd starts only after that initialisation succeeds. The isBidding flag is
 * carried through the callbacks and decides where the loaded ad goes: to the bidding listener with
 * its price, or to the load listener. mAdId is overwritten on every request, and
 * getNetworkPlacementId reports that value.
 */
package com.example.topon_adapter.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.draw.LTAdDrawLoadListener;
import com.elvazo.ltsdk.core.load.draw.LTDrawAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;

import java.util.Map;

public class LtAdNativeAdapter extends CustomNativeAdapter {
    // 广告ID
    private String mAdId;
    /**
     * Filled from the payload key unit_type, and set to 2 when the key is missing.
     */
    private int mUnitType;
    /**
     * Holds the last ad delivered by onLoaded. It is assigned before the null check, so a null
     * result also clears it.
     */
    private LTDrawAd ltDrawAd;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> mapServerBiddingPayload, Map<String, Object> mapLocalExtra) {
        // Normal load path: the same preparation as startBiddingRequest, with isBidding false so
        // the result goes to mLoadListener.
        beforeLoader(context, mapServerBiddingPayload, false);
    }

    /**
     * Checks the slot id, then initialises the SDK. The load itself starts only from the init
     * success callback, so a request never runs before initialisation has finished. An empty or
     * missing slot_id fails at once with code "0", and no init is attempted.
     */
    private void beforeLoader(final Context context, final Map<String, Object> mapServerBiddingPayload, final boolean isBidding) {
        mUnitType = ATInitMediation.getIntFromMap(mapServerBiddingPayload, "unit_type", 2);
        mAdId = ATInitMediation.getStringFromMap(mapServerBiddingPayload, "slot_id");
        if (TextUtils.isEmpty(mAdId)) {
            notifyATLoadFail("0", "Ltmb appId or adId is empty.");
            return;
        }
        LtAdInitManager.getInstance().initSDK(context, mapServerBiddingPayload, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoadAd(context, isBidding);
            }

            @Override
            public void onFail(String s) {
                // An init failure is reported as a load failure with code "0" and the message from
                // the init manager.
                notifyATLoadFail("0", s);
            }
        });
    }

    private void startLoadAd(Context context, boolean isBidding) {
        // Each request asks for exactly one ad at a fixed request size of 1080 by 1920.
        LTAdSlot ltAdSlot = new LTAdSlot.Builder()
                .setAdId(mAdId)
                .setRequestAdSize(1080, 1920)
                .setAdCount(1)
                .build();
        LTAdSdk.getInstance().getLTAdDrawLoader(ltAdSlot, new LTAdDrawLoadListener() {
            @Override
            public void onLoaded(LTDrawAd ad) {
                ltDrawAd = ad;
                // A null ad delivered through the success callback is reported as a load failure
                // with code "0".
                if (ad == null) {
                    notifyATLoadFail(String.valueOf(0), "draw ad = null");
                    return;
                }
                // Both handlers wrap the ad in the same LtAdNativeAd with a null first argument.
                // This split therefore only decides which method runs.
                if (ad.isExpress()) {
                    loadExpressAd(ad, isBidding);
                } else {
                    loadCustomDrawAd(ad, isBidding);
                }
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                // The SDK's int error code is passed on as its decimal string.
                notifyATLoadFail(String.valueOf(code), message);
            }
        });
    }

    /**
     * For a bid, the eCPM is passed as the SDK's double without rounding, priced in RMB cents. The
     * current time in milliseconds serves as the bid token, and an LtAdBiddingNotice built on the
     * same ad goes with it. The wrapped ad is handed over together with the result. If the
     * matching listener is null, nothing is reported.
     */
    private void loadExpressAd(LTDrawAd drawAd, boolean isBidding) {
        if (isBidding) {
            if (mBiddingListener != null) {
                final double ecpm = drawAd.getEcpm();
                LtAdBiddingNotice ltAdBiddingNotice = new LtAdBiddingNotice(drawAd);
                mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(
                        ecpm, String.valueOf(System.currentTimeMillis()), ltAdBiddingNotice, ATAdConst.CURRENCY.RMB_CENT), new LtAdNativeAd(null, drawAd));
            }
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded(new BaseAd[]{new LtAdNativeAd(null, drawAd)});
            }
        }
    }

    /**
     * Self-rendered counterpart of loadExpressAd. It uses the same listener choice, price, token
     * and wrapper.
     */
    private void loadCustomDrawAd(LTDrawAd drawAd, boolean isBidding) {
        if (isBidding) {
            if (mBiddingListener != null) {
                final double ecpm = drawAd.getEcpm();
                LtAdBiddingNotice ltAdBiddingNotice = new LtAdBiddingNotice(drawAd);
                mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(
                        ecpm, String.valueOf(System.currentTimeMillis()), ltAdBiddingNotice, ATAdConst.CURRENCY.RMB_CENT), new LtAdNativeAd(null, drawAd));
            }
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded(new BaseAd[]{new LtAdNativeAd(null, drawAd)});
            }
        }
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> mapServerBiddingPayload, Map<String, Object> mapLocalExtra, ATBiddingListener biddingListener) {
        // Returns true at once. The bid result arrives later through mBiddingListener, or a
        // failure through notifyATLoadFail.
        beforeLoader(context, mapServerBiddingPayload, true);
        return true;
    }

    @Override
    public String getNetworkPlacementId() {
        // Null until a request has read slot_id.
        return mAdId;
    }

    @Override
    public String getNetworkSDKVersion() {
        // The version, the name, the init manager and the consent handling all delegate to the
        // shared LtAdInitManager singleton.
        return LtAdInitManager.getInstance().getNetworkSDKVersion();
    }

    @Override
    public String getNetworkName() {
        return LtAdInitManager.getInstance().getNetworkName();
    }

    @Override
    public void destory() {

    }

    @Override
    public ATInitMediation getMediationInitManager() {
        return LtAdInitManager.getInstance();
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean b, boolean b1) {
        return LtAdInitManager.getInstance().setUserDataConsent(context, b, b1);
    }
}
