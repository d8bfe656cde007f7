/*
 * Carries a loaded LT ad back to the mediation framework together with a bid result. It exposes
 * the ad through getNativeAd, reports prices in RMB cents and holds an optional custom data map.
 * It accepts the win, loss and display notifications and does nothing with them.
 */
package com.example.topon_adapter.adapter;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingNotice;

import java.util.Map;

public class LtAdBiddingNotice implements ATBiddingNotice {
    private final Object mAdObject;  // 已加载的广告对象
    private Map<String, Object> mCustomData; // 扩展字段（可选）

    public LtAdBiddingNotice(Object adObject) { // 构造方法
        this.mAdObject = adObject;
    }

    @Override
    public void notifyBidWin(double winPrice, double secondPrice, Map<String, Object> extras) {
    }

    @Override
    public void notifyBidLoss(String reason, double winPrice, Map<String, Object> extras) {

    }

    @Override
    public void notifyBidDisplay(boolean isWinner, double winPrice) { // 展示
    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        // Matches the RMB_CENT currency that both adapters pass to ATBiddingResult.success.
        return ATAdConst.CURRENCY.RMB_CENT;
    }

    @Override
    public Object getNativeAd() {
        return mAdObject;
    }

    @Override
    public Map<String, Object> getCustomData() {
        // Null until setCustomData is called.
        return mCustomData;
    }

    public void setCustomData(Map<String, Object> customData) {
        this.mCustomData = customData;
    }
}
