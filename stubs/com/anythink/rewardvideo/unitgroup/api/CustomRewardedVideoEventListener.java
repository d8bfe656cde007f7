/*
 * Stand-in for TopOn's (AnyThink) rewarded-video event listener of a custom network (not served by a
 * registry).
 */
package com.anythink.rewardvideo.unitgroup.api;

public interface CustomRewardedVideoEventListener {
    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayClicked();

    void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg);

    void onReward();

    void onRewardedVideoAdClosed();
}
