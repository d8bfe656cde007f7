/*
 * Stand-in for TopOn's (AnyThink) bid notice (not served by a registry): TopOn tells the bidding
 * network through it whether its bid won, lost or was displayed.
 */
package com.anythink.core.api;

import java.util.Map;

public interface ATBiddingNotice {
    void notifyBidWin(double winPrice, double secondPrice, Map<String, Object> extras);

    void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> extras);

    void notifyBidDisplay(boolean isWinner, double displayPrice);

    ATAdConst.CURRENCY getNoticePriceCurrency();

    Object getNativeAd();

    Map<String, Object> getCustomData();
}
