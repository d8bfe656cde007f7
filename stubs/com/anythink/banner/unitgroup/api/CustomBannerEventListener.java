/*
 * Stand-in for TopOn's (AnyThink) banner event listener of a custom network (not served by a registry).
 */
package com.anythink.banner.unitgroup.api;

public interface CustomBannerEventListener {
    void onBannerAdShow();

    void onBannerAdClicked();

    void onBannerAdClose();
}
