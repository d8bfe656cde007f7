/*
 * Adapts the network's rewarded video ads to the mediation reward interface. loadAd requests an ad
 * for the placementId and forwards each listener event to the matching mediation callback. The
 * loaded ad is kept in mRewardedVideoAd, which showAd, isReady, destroyAd and notifyBiddingResult
 * all read. An ad must finish loading before showAd can play it. destroyAd clears the field, so
 * afterwards isReady is false and showAd reports an error.
 */
package com.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.noah.api.AdError;
import com.noah.api.RewardedVideoAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class NoahCustomerReward extends WMCustomRewardAdapter {
    /**
     * Stays null until onAdLoaded runs, and is reset to null by destroyAd.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private String TAG = getClass().getSimpleName();

    @Override
    public void loadAd(Context context, Map<String, Object> request, Map<String, Object> adapterInfo) {
        try {
            // A placementId that is not a String throws ClassCastException, which the catch
            // reports as a load failure.
            String slotId = (String) adapterInfo.get("placementId");
            Log.d(TAG, "loadAd:" + slotId);
            RewardedVideoAd.getAd(context, slotId, new RewardedVideoAd.AdListener() {
                @Override
                public void onAdError(AdError adError) {
                    Log.d(TAG, "广告请求失败：" + adError.getErrorMessage());
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), adError.getErrorMessage()));
                }

                @Override
                public void onAdLoaded(RewardedVideoAd rewardedVideoAd) {
                    Log.d(TAG, "广告请求成功");
                    // The ad is stored before callLoadSuccess, so a show or isReady check made
                    // from that callback already finds it.
                    mRewardedVideoAd = rewardedVideoAd;
                    callLoadSuccess();
                    // For bidding type 1, the price is also reported as text through string
                    // concatenation. For example, a price of 150 becomes the token "150".
                    if (getBiddingType() == 1) {
                        String token = rewardedVideoAd.getPrice() + "";
                        callLoadBiddingSuccess(new BidPrice(token));
                    }

                }

                @Override
                public void onAdShown(RewardedVideoAd rewardedVideoAd) {
                    Log.d(TAG, "广告曝光");
                    callVideoAdShow();
                }

                @Override
                public void onVideoStart(RewardedVideoAd rewardedVideoAd) {
                    Log.d(TAG, "视频开始播放");
                }

                @Override
                public void onVideoEnd(RewardedVideoAd rewardedVideoAd) {
                    Log.d(TAG, "视频播放完成");
                    // Play completion is signalled at video end, separately from the reward, which
                    // arrives through onRewarded.
                    callVideoAdPlayComplete();
                }

                @Override
                public void onRewarded(RewardedVideoAd rewardedVideoAd) {
                    Log.d(TAG, "奖励发放");
                    // Every onRewarded event is reported as a valid reward.
                    callVideoAdReward(true);
                }

                @Override
                public void onAdClicked(RewardedVideoAd rewardedVideoAd) {
                    Log.d(TAG, "广告被点击");
                    callVideoAdClick();

                }

                @Override
                public void onAdClosed(RewardedVideoAd rewardedVideoAd) {
                    Log.d(TAG, "广告关闭");
                    callVideoAdClosed();
                }
            });


        } catch (Throwable e) {
            e.printStackTrace();
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }


    @Override
    public void showAd(Activity activity, HashMap<String, String> stringObjectHashMap, Map<String, Object> map) {
        // A null field means no ad has loaded or it was destroyed, so a play error is reported
        // instead of calling show.
        try {
            // 展示失败调用 callVideoAdPlayError() 方法
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd.show();
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示!"));
            }
        } catch (Throwable e) {
            // Exceptions thrown by show are also turned into a play error, not propagated.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }


    /**
     * Readiness depends only on whether a loaded ad object is held.
     */
    @Override
    public boolean isReady() {
        //判断广告是否已经就绪并返回 true 或者 false
        return mRewardedVideoAd != null;
    }

    @Override
    public void destroyAd() {
        //网盟广告的销毁逻辑
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            // Clearing the field stops later showAd or bidding calls from using the destroyed ad.
            mRewardedVideoAd = null;
        }
    }

    @Override
    public void notifyBiddingResult(boolean winBidding, String winUnitPrice, Map<String, Object> map) {
        // Bidding results are ignored when no ad is held.
        if (mRewardedVideoAd != null) {
            if (winBidding) {
                // winUnitPrice may be decimal text: "150.5" is sent as 150.
                mRewardedVideoAd.sendWinNotification((int) Double.parseDouble(winUnitPrice));

            } else {

                // A loss is reported with the winning price, truncated to int in the same way as
                // for a win, together with the fixed second argument 1.
                mRewardedVideoAd.sendLossNotification((int) Double.parseDouble(winUnitPrice), 1);
            }
        }
    }
}
