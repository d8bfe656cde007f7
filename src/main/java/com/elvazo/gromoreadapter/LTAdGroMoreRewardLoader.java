/*
 * Connects the LTAdSdk reward video ad to the mediation SDK's custom reward loader. load keeps the
 * service config, then requests one ad through ThreadUtils.runOnUIThread. On success the ad goes
 * into a field and setListener wires its playback events (show, click, reward verification, close,
 * skip) to the mediation callbacks. Load success is then reported, with an integer eCPM price when
 * that price is positive. isReadyCondition, showAd, onDestroy and isClientBidding all read the
 * same field, so they act on an ad only after a load has delivered one. The readiness check waits
 * at most 100 ms for an answer computed on a pool thread.
 */
package com.elvazo.gromoreadapter;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.rewardvideo.LTAdRewardVideoEventListener;
import com.elvazo.ltsdk.core.load.rewardvideo.LTAdRewardVideoLoadListener;
import com.elvazo.ltsdk.core.load.rewardvideo.LTRewardVideoAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;

import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class LTAdGroMoreRewardLoader extends MediationCustomRewardVideoLoader {

    private final static String TAG = "LTAdGroMoreRewardLoader";

    /**
     * Shared by the load callback and the show, readiness, teardown and bidding methods; replaced
     * on each successful load.
     */
    private LTRewardVideoAd ltRewardVideoAd;
    private MediationCustomServiceConfig mediationCustomServiceConfig;

    @Override
    public void load(Context context, AdSlot adSlot,
                     final MediationCustomServiceConfig serviceConfig) {
        mediationCustomServiceConfig = serviceConfig;
        // The reward video request is issued from the main thread
        ThreadUtils.runOnUIThread(() -> {
            LTAdSlot slot = new LTAdSlot.Builder()
                .setAdId(serviceConfig.getADNNetworkSlotId())
                .setAdCount(1)
                .build();

            LTAdSdk.getInstance().getLTAdRewardVideoLoader(slot, new LTAdRewardVideoLoadListener() {
                @Override
                public void onLoaded(LTRewardVideoAd ltRewardVideoAd) {
                    // Qualified with the outer class because the callback parameter shadows the
                    // field of the same name.
                    LTAdGroMoreRewardLoader.this.ltRewardVideoAd = ltRewardVideoAd;
                    // The listener is installed right after the ad is stored, so events from a
                    // later showAd are already routed.
                    setListener();
                    // The cast to int drops any fractional part, so a value below 1 ends up at
                    // zero or less and takes the price-less branch, while 12.9 would be reported
                    // as 12.
                    int ecpm = (int) ltRewardVideoAd.getEcpm();

                    if (ecpm <= 0) {
                        callLoadSuccess();
                    } else {
                        callLoadSuccess(ecpm);
                    }
                }

                @Override
                public void onAdLoadFailed(int errorCode, String errorMsg) {
                    callLoadFail(errorCode, errorMsg);
                }
            });

        });
    }

    private void setListener() {
        // With no loaded ad there is nothing to attach to, so the call does nothing.
        if (ltRewardVideoAd != null) {
            ltRewardVideoAd.setLTAdEventListener(new LTAdRewardVideoEventListener() {
                @Override
                public void onAdShow() {
                    callRewardVideoAdShow();
                }

                @Override
                public void onAdClicked() {
                    callRewardVideoAdClick();
                }

                @Override
                public void onAdRenderFail(int errorCode, String errorMsg) {
                    callLoadFail(errorCode, errorMsg);
                }

                @Override
                public void onRewardVerify(final boolean verify, final Map<String, Object> customData) {
                    // Adapts the network's verify flag and custom data into a mediation reward
                    // item; the reward name is empty and the amount is zero, so only the flag and
                    // the map carry information.
                    MediationRewardItem rewardItem = new MediationRewardItem() {
                        @Override
                        public boolean rewardVerify() {
                            return verify;
                        }

                        @Override
                        public String getRewardName() {
                            return "";
                        }

                        @Override
                        public Map<String, Object> getCustomData() {
                            return customData;
                        }

                        @Override
                        public float getAmount() {
                            return 0;
                        }
                    };

                    callRewardVideoRewardVerify(rewardItem);
                }

                @Override
                public void onClosed() {
                    callRewardVideoAdClosed();
                }

                @Override
                public void onSkip() {
                    callRewardVideoSkippedVideo();
                }
            });
        }
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // The ad counts as ready only if it is present, not expired and not destroyed.
        Future<MediationConstant.AdIsReadyStatus> future = ThreadUtils.runOnThreadPool(() -> {
            if (ltRewardVideoAd != null && !ltRewardVideoAd.isExpired() && !ltRewardVideoAd.isDestroy()) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            }
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        });
        MediationConstant.AdIsReadyStatus result = MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        try {
            // A timeout, an interruption or an error inside the task lands in the catch, and the
            // method reports not ready.
            result = future.get(100, TimeUnit.MILLISECONDS);
            // A null result also falls through to not ready.
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        if (ltRewardVideoAd != null) {
            ltRewardVideoAd.destroy();
        }
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> adExtra) {
        super.receiveBidResult(win, winnerPrice, loseReason, adExtra);
    }

    @Override
    public void showAd(Activity activity) {
        // With no prior successful load this silently does nothing.
        if (ltRewardVideoAd != null) {
            ltRewardVideoAd.showAd(activity);
        }
    }


    public boolean isClientBidding() {
        // Any positive eCPM marks the ad as client bidding; before a load, or with an eCPM of 0,
        // it returns false.
        return ltRewardVideoAd != null && ltRewardVideoAd.getEcpm() > 0;
    }
}
