/*
 * Loads and plays an LT rewarded video for the mediation framework, in both the normal flow and
 * the client-side bidding flow. Both entry points pass through beforeLoader, which checks the slot
 * id and initialises the SDK through LtAdInitManager before startLoadAd requests one ad. When the
 * ad loads it is stored in mRewardVideoAd and given an event listener that forwards show, render
 * failure, verified reward, close and click to mImpressionListener. Only then is the bid or load
 * result reported. show plays the stored ad on the given Activity, isAdReady checks that the ad is
 * still usable, and destory releases it.
 */
package com.example.topon_adapter.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.rewardvideo.LTAdRewardVideoEventListener;
import com.elvazo.ltsdk.core.load.rewardvideo.LTAdRewardVideoLoadListener;
import com.elvazo.ltsdk.core.load.rewardvideo.LTRewardVideoAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;

import java.util.HashMap;
import java.util.Map;

/**
 * Rewarded-video adapter that loads one ad per request, keeps it in mRewardVideoAd, and plays it
 * in show.
 */
public class LtAdRewardVideoAdapter extends CustomRewardVideoAdapter {
    /**
     * The slot id read from the payload key slot_id; getNetworkPlacementId reports it.
     */
    private String mAdId;
    /**
     * Replaced on each successful load and set to null by destory. show and isAdReady read it.
     */
    private LTRewardVideoAd mRewardVideoAd;
    /**
     * Created lazily by getNetworkInfoMap and then reused, so values put into it remain between
     * calls.
     */
    private Map<String, Object> mExtraMap;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> mapServerBiddingPayload, Map<String, Object> mapLocalExtra) {
        // Normal load path: isBidding is false, so the result is sent to mLoadListener.
        beforeLoader(context, mapServerBiddingPayload, false);
    }

    /**
     * An empty or missing slot_id fails immediately with code "0" and the SDK is not touched.
     * Otherwise loading starts only from the init success callback.
     */
    private void beforeLoader(final Context context, final Map<String, Object> mapServerBiddingPayload, final boolean isBidding) {
        mAdId = ATInitMediation.getStringFromMap(mapServerBiddingPayload, "slot_id");
        if (TextUtils.isEmpty(mAdId)) {
            notifyATLoadFail("0", "LTMB adId is empty.");
            return;
        }
        LtAdInitManager.getInstance().initSDK(context, mapServerBiddingPayload, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoadAd(context, isBidding);
            }

            @Override
            public void onFail(String s) {
                // An init failure becomes a load failure with code "0".
                notifyATLoadFail("0", s);
            }
        });
    }

    private void startLoadAd(Context context, boolean isBidding) {
        // Each request asks for one ad at a fixed request size of 1080 by 1920.
        LTAdSlot ltAdSlot = new LTAdSlot.Builder()
                .setAdId(mAdId)
                .setRequestAdSize(1080, 1920)
                .setAdCount(1)
                .build();
        LTAdSdk.getInstance().getLTAdRewardVideoLoader(ltAdSlot, new LTAdRewardVideoLoadListener() {
            @Override
            public void onLoaded(LTRewardVideoAd ad) {
                mRewardVideoAd = ad;
                // The event listener is attached right after the load and before any result is
                // reported, so it is already in place when the framework calls show. Each callback
                // skips forwarding while mImpressionListener is null.
                mRewardVideoAd.setLTAdEventListener(new LTAdRewardVideoEventListener() {
                    @Override
                    public void onAdShow() {
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdPlayStart();
                        }
                    }

                    @Override
                    public void onAdRenderFail(int i, String message) {
                        if (mImpressionListener != null) {
                            // The SDK's int error code is forwarded as its decimal string, so 5
                            // becomes "5".
                            mImpressionListener.onRewardedVideoAdPlayFailed(String.valueOf(i), message);
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, Map<String, Object> extraInfo) {
                        // onReward is forwarded only for a verified reward.
                        if (rewardVerify && mImpressionListener != null) {
                            mImpressionListener.onReward();
                        }
                    }

                    @Override
                    public void onClosed() {
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdClosed();
                        }
                    }

                    @Override
                    public void onSkip() {
                        // A skip only ends the video; the close that follows it is reported by onClosed.
                    }

                    @Override
                    public void onAdClicked() {
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdPlayClicked();
                        }
                    }
                });

                if (isBidding) {
                    if (mBiddingListener != null) {
                        // The price is truncated to whole cents, so 12.9 becomes 12. No ad object
                        // goes with the bid (null), because show plays mRewardVideoAd.
                        int ecpm = (int) mRewardVideoAd.getEcpm();
                        // The bid token is the current time in milliseconds, and the price is in
                        // RMB cents.
                        LtAdBiddingNotice ltAdBiddingNotice = new LtAdBiddingNotice(mRewardVideoAd);
                        mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm, String.valueOf(System.currentTimeMillis()), ltAdBiddingNotice, ATAdConst.CURRENCY.RMB_CENT), null);
                    }
                } else {
                    // A normal load reports data loaded and then cache loaded with an empty array.
                    // The ad stays in this adapter, and show plays it from there.
                    if (mLoadListener != null) {
                        mLoadListener.onAdDataLoaded();
                        mLoadListener.onAdCacheLoaded(new BaseAd[0]);
                    }
                }
            }

            @Override
            public void onAdLoadFailed(int code, String msg) {
                // Failures are logged, then passed on with the SDK code converted to a string.
                Log.e("onAdLoadFailed%s", msg);
                notifyATLoadFail(String.valueOf(code), msg);
            }
        });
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
        return LtAdInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public String getNetworkName() {
        return LtAdInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        // All four conditions must hold: an ad exists, it is not destroyed, it is not expired, and
        // the SDK reports it ready. After destory the first check already fails.
        return mRewardVideoAd != null && !mRewardVideoAd.isDestroy() && !mRewardVideoAd.isExpired() && mRewardVideoAd.isReady();
    }

    @Override
    public void show(Activity activity) {
        // Without an ad, a play failure with code "0" is reported instead of showing anything.
        if (mRewardVideoAd == null) {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayFailed("0", "reward video ad = null");
            }
            return;
        }

        try {
            // A null Activity is reported as a play failure and is never passed to the SDK.
            if (activity != null) {
                mRewardVideoAd.showAd(activity);
            } else {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayFailed("0", "activity = null");
                }
            }
        } catch (Throwable e) {
            // Any Throwable from showAd, errors included, becomes a play failure with code "0" and
            // the Throwable's message, which can be null.
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayFailed("0", e.getMessage());
            }
        }
    }

    @Override
    public void destory() {
        // Once the ad is destroyed and nulled, isAdReady returns false and show reports "reward
        // video ad = null" until the next load.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
    }

    @Override
    public Map<String, Object> getNetworkInfoMap() {
        // The map is created on the first call, and the same map object is returned on every call.
        if (mExtraMap == null) {
            mExtraMap = new HashMap<>();
        }

        if (mRewardVideoAd != null) {
            // The eCPM is stored here as the SDK's unrounded double, while the bid price is
            // truncated. For example, 12.9 is stored here, but the bid carries 12.
            mExtraMap.put("ecpm", mRewardVideoAd.getEcpm());
        }

        return mExtraMap;
    }

    @Override
    public ATInitMediation getMediationInitManager() {
        // Returns the same shared LtAdInitManager singleton that the load path uses.
        return LtAdInitManager.getInstance();
    }
}
