/*
 * Loads a draw-style ad from the LTAdSdk and exposes it to the mediation framework as native ad
 * data. On load it keeps the ad and wraps it in a CustomDataBinder, which becomes the single entry
 * of a list. Under real-time bidding it reports the eCPM as a bid price, then hands the list to
 * callLoadSuccess. getNativeAdDataList returns that same list.
 */
package com.elvazo.tobidadapter.draw;

import android.content.Context;

import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.draw.LTAdDrawLoadListener;
import com.elvazo.ltsdk.core.load.draw.LTDrawAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;
import com.elvazo.tobidadapter.views.CustomDataBinder;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LTAdDrawToBidAdapter extends WMCustomNativeAdapter  {

    private LTDrawAd ltDrawAd;
    /**
     * Null until the first successful load, so getNativeAdDataList returns null before then. Each
     * successful load replaces it with a fresh one-entry list.
     */
    private List<WMNativeAdData> list;
    private CustomDataBinder customDataBinder;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        Object placementId = serverExtra.get("placementId");
        if (placementId == null) {
            callLoadFail(new WMAdapterError(0, "广告位ID不存在"));
            return;
        }
        // Requests one ad sized to the full display in pixels, as the banner adapter does.
        LTAdSlot slot = new LTAdSlot.Builder()
                .setAdId(placementId.toString())
                .setAdCount(1)
                .setRequestAdSize(getWidth(context), getHeight(context))
                .build();
        LTAdSdk.getInstance().getLTAdDrawLoader(slot, new LTAdDrawLoadListener() {
            @Override
            public void onLoaded(LTDrawAd ad) {
                if (ad == null) {
                    callLoadFail(new WMAdapterError(0, "无广告返回"));
                    return;
                }
                ltDrawAd = ad;
                list=new ArrayList<>();
                customDataBinder=new CustomDataBinder(context, ltDrawAd,LTAdDrawToBidAdapter.this);
                list.add(customDataBinder);
                // 1 = real-time bidding
                if (getBiddingType() == 1) {
                    // The price is read from the stored ad and reported before the list is handed
                    // over in callLoadSuccess.
                    callLoadBiddingSuccess(new BidPrice(String.valueOf(ltDrawAd.getEcpm())));
                }
                callLoadSuccess(list);
            }
            @Override
            public void onAdLoadFailed(int i, String s) {
                callLoadFail(new WMAdapterError(i, s));
            }
        });
    }


    @Override
    public boolean isReady() {
        // True only when a load has succeeded and the SDK ad itself reports ready.
        return ltDrawAd!=null && ltDrawAd.isReady();
    }

    @Override
    public void destroyAd() {
        if (ltDrawAd!=null) {
            ltDrawAd.destroy();
        }
    }

    public int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return list;
    }
}
