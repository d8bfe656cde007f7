/*
 * Stand-in for TopOn's (AnyThink) splash event listener of a custom network (not served by a registry).
 */
package com.anythink.splashad.unitgroup.api;

import com.anythink.core.api.AdError;

public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdShowFail(AdError adError);

    void onSplashAdDismiss();
}
