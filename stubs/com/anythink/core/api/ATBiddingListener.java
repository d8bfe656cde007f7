/*
 * Stand-in for TopOn's (AnyThink) client-side bidding listener (not served by a registry): a custom
 * network hands its bid result, success or failure, and the ad it loaded (may be null) to it.
 */
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd baseAd);
}
