/*
 * Bridges a banner placement from the LTAdSdk into the mediation framework's custom banner
 * adapter. loadAd requests one ad sized to the full display and keeps the returned LTBannerAd.
 * Under real-time bidding it reports that ad's eCPM as a bid price, then signals success and
 * attaches a listener that forwards show, click, render-fail and close events. isReady, destroyAd
 * and getBannerView all act on the stored ad, so they only take effect after a successful load.
 */
package com.elvazo.tobidadapter.banner;

import android.content.Context;
import android.view.View;

import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.banner.LTAdBannerEventListener;
import com.elvazo.ltsdk.core.load.banner.LTAdBannerLoadListener;
import com.elvazo.ltsdk.core.load.banner.LTBannerAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;
import com.elvazo.tobidadapter.views.BannerAdKeView;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomBannerAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.Map;

public class LTAdBannerToBidAdapter extends WMCustomBannerAdapter {

    /**
     * Set only in onLoaded when the ad is non-null. It stays null after a failed load, which keeps
     * isReady false and makes destroyAd do nothing.
     */
    private LTBannerAd ltBannerAd;
    /**
     * Kept from loadAd so that getBannerView can later build its view with the same context.
     */
    private Context context;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        this.context = context;
        // The placement ID is read from serverExtra. Without it the load fails
        // with code 0 and no request is sent.
        Object placementId = serverExtra.get("placementId");
        if(placementId==null){
            callLoadFail(new WMAdapterError(0,"广告位ID不存在"));
            return;
        }

        // The request size is the whole display in pixels, so a 1080x2400 screen asks for 1080 by
        // 2400.
        LTAdSlot slot = new LTAdSlot.Builder()
                .setAdId(placementId.toString())
                .setAdCount(1)
                .setRequestAdSize(getWidth(context),getHeight(context))
                .build();
        LTAdSdk.getInstance().getLTAdBannerLoader(slot,new LTAdBannerLoadListener(){

            @Override
            public void onLoaded(LTBannerAd ad) {
                if(ad==null){
                    callLoadFail(new WMAdapterError(0,"广告对象为空"));
                    return;
                }
                ltBannerAd=ad;
                // 1 = real-time bidding
                if(getBiddingType()== 1){
                    // The bid price is reported before callLoadSuccess, so the framework already
                    // has the price when it learns the load succeeded.
                    callLoadBiddingSuccess(new BidPrice(String.valueOf(ad.getEcpm())));
                }
                callLoadSuccess();
                // The listener is attached only after a successful load, because it needs the
                // stored ad.
                setListener();
            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                callLoadFail(new WMAdapterError(i,s));
            }
        });
    }

    private void setListener(){
        if(ltBannerAd!=null){
            ltBannerAd.setLTAdEventListener(new LTAdBannerEventListener() {
                @Override
                public void onAdShow() {
                    callBannerAdShow();
                }

                @Override
                public void onAdClicked() {
                    callBannerAdClick();
                }

                @Override
                public void onAdRenderFail(int i, String s) {
                    callBannerAdShowError(new WMAdapterError(i,s));
                }

                @Override
                public void onClosed() {
                    callBannerAdClosed();
                }
            });
        }
    }

    @Override
    public boolean isReady() {
        return ltBannerAd!=null && ltBannerAd.isReady();
    }

    @Override
    public void destroyAd() {
        if(ltBannerAd!=null){
            ltBannerAd.destroy();
        }
    }

    @Override
    public View getBannerView() {
        // Builds a new wrapper view on every call; before a load succeeds, the ad passed in is
        // null.
        return new BannerAdKeView(context,ltBannerAd);
    }

    public int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
