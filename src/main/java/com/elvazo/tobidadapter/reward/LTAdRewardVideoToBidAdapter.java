/*
 * Connects a LTAdSdk rewarded video to the mediation framework's custom reward adapter. loadAd
 * builds a one-ad slot sized to the screen and hands it to the SDK loader. The loader's callback
 * either stores the returned ad in ltRewardVideoAd and reports load success, adding an eCPM bid
 * price when the bidding type is 1, or it reports a load failure. showAd, isReady and destroyAd
 * all act on that stored field, so a load must have delivered an ad before anything can play.
 * While the ad shows, each SDK event is forwarded to the matching framework video callback.
 */
package com.elvazo.tobidadapter.reward;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.rewardvideo.LTAdRewardVideoEventListener;
import com.elvazo.ltsdk.core.load.rewardvideo.LTAdRewardVideoLoadListener;
import com.elvazo.ltsdk.core.load.rewardvideo.LTRewardVideoAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励广告适配器
 */
public class LTAdRewardVideoToBidAdapter extends WMCustomRewardAdapter {

    /**
     * Set only in the onLoaded callback, so it stays null until a load succeeds. destroyAd does
     * not reset it, so after a destroy isReady relies on the SDK object's own answer.
     */
    private LTRewardVideoAd ltRewardVideoAd;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        // The placement ID is read from serverExtra. Any non-null value is passed on through
        // toString().
        Object placementId = serverExtra.get("placementId");
        // A missing ID fails the load with code 0 before any SDK call is made.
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

        // The result comes back only through this listener, not as a return value of loadAd.
        LTAdSdk.getInstance().getLTAdRewardVideoLoader(adSlot, new LTAdRewardVideoLoadListener() {
            @Override
            public void onLoaded(LTRewardVideoAd ltRewardVideoAd) {
                // A null ad is treated as no fill and reported with code 0.
                if (ltRewardVideoAd == null) {
                    callLoadFail(new WMAdapterError(0, "无广告返回"));
                    return;
                }

                // Stored before the success callbacks so that isReady or showAd, if called in
                // response to them, see the new ad.
                LTAdRewardVideoToBidAdapter.this.ltRewardVideoAd = ltRewardVideoAd;
                // 1: client-side bidding, report the price
                if (getBiddingType() == 1) {
                    // The SDK's eCPM is turned into a string for the bid price. With any other
                    // bidding type no price is sent, but load success is still reported.
                    callLoadBiddingSuccess(new BidPrice(String.valueOf(ltRewardVideoAd.getEcpm())));
                }
                callLoadSuccess();
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                // The SDK's code and message are passed through unchanged.
                callLoadFail(new WMAdapterError(code, message));
            }
        });
    }


    @Override
    public void showAd(Activity activity, HashMap<String, String> hashMap, Map<String, Object> map) {
        // Calling showAd before a successful load reports a play error instead of showing.
        if (ltRewardVideoAd == null) {
            callVideoAdPlayError(new WMAdapterError(0, "广告播放失败，广告对象为空"));
            return;
        }

        // The listener is set before showAd(activity) so that events raised by the show reach the
        // framework callbacks.
        ltRewardVideoAd.setLTAdEventListener(new LTAdRewardVideoEventListener() {

            @Override
            public void onAdShow() {
                callVideoAdShow();
            }

            @Override
            public void onAdClicked() {
                callVideoAdClick();
            }

            @Override
            public void onAdRenderFail(int code, String message) {
                callVideoAdPlayError(new WMAdapterError(code, message));
            }

            @Override
            public void onRewardVerify(boolean b, Map<String, Object> map) {
                // The SDK's verification flag becomes the reward result; the extra map is not
                // forwarded.
                callVideoAdReward(b);
            }

            @Override
            public void onClosed() {
                callVideoAdClosed();
            }

            @Override
            public void onSkip() {
                callVideoAdSkipped();
            }
        });

        ltRewardVideoAd.showAd(activity);
    }

    @Override
    public boolean isReady() {
        // Returns false until an ad is loaded, then defers to the SDK's own readiness.
        return ltRewardVideoAd != null && ltRewardVideoAd.isReady();
    }

    @Override
    public void destroyAd() {
        if (ltRewardVideoAd != null) {
            ltRewardVideoAd.destroy();
        }
    }

    /**
     * Full display width in pixels from the context's resources, used as the requested ad width.
     * getHeight below does the same for height.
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
