/*
 * Loads draw ads from the LT SDK for GroMore's custom native loader. load runs on a thread pool
 * and builds a request for the configured network slot id with a fixed 1080 by 1920 size and a
 * count of 1. On success GroMore gets a one-element list holding the ad wrapped as an
 * LTAdDrawGroMoreExpressAd; on failure the SDK's code and message pass through.
 */
package com.elvazo.gromoreadapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.draw.LTAdDrawLoadListener;
import com.elvazo.ltsdk.core.load.draw.LTDrawAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * packageName:com.elvazo.gromoreadapter<br/>
 * className:LTAdGroMoreDrawLoader<br/>
 */
public class LTAdGroMoreDrawLoader extends MediationCustomNativeLoader {
    private static final String TAG = "LTAdGroMoreDrawLoader";


    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        ThreadUtils.runOnThreadPool(() -> {
            //聚合广告平台请求广告时传入的广告位id
            LTAdSlot ltSlot = new LTAdSlot.Builder()
                    .setAdId(serviceConfig.getADNNetworkSlotId())
                    .setRequestAdSize(1080, 1920)
                    .setAdCount(1)
                    .build();
            LTAdSdk.getInstance().getLTAdDrawLoader(ltSlot, new LTAdDrawLoadListener() {
                @Override
                public void onLoaded(LTDrawAd drawAd) {
                    // The list holds exactly this one ad, matching the count of 1 in the request.
                    List<MediationCustomNativeAd> list = new ArrayList<>();
                    list.add(new LTAdDrawGroMoreExpressAd(context, drawAd));
                    callLoadSuccess(list);
                }

                @Override
                public void onAdLoadFailed(int errorCode, String errorMsg) {
                    callLoadFail(errorCode, errorMsg);
                }
            });

        });

    }


    /**
     * True when the bidding type from the superclass is 1; isServerBidding checks for 2, so at
     * most one of the two is true.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    public boolean isServerBidding() {
        return getBiddingType() == 2;
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extraData) {

    }
}
