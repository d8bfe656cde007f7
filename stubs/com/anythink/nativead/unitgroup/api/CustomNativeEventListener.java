/*
 * Stand-in for TopOn's (AnyThink) event listener of one custom native ad (not served by a registry).
 */
package com.anythink.nativead.unitgroup.api;

public interface CustomNativeEventListener {
    void onAdImpressed();

    void onAdClicked();

    void onAdDislikeButtonClick();
}
