/*
 * Stand-in for TopOn's (AnyThink) interstitial event listener of a custom network (not served by a
 * registry).
 */
package com.anythink.interstitial.unitgroup.api;

public interface CustomInterstitialEventListener {
    void onInterstitialAdShow();

    void onInterstitialAdClicked();

    void onInterstitialAdVideoError(String errorCode, String errorMsg);

    void onInterstitialAdClose();
}
