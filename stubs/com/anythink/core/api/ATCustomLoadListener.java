/*
 * Stand-in for TopOn's (AnyThink) load listener of a custom network adapter (not served by a
 * registry).
 */
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdDataLoaded();

    void onAdCacheLoaded(BaseAd... baseAds);

    void onAdLoadError(String errorCode, String errorMsg);
}
