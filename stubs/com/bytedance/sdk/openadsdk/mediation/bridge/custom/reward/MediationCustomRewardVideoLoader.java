/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): the base of a custom rewarded
 * video loader. GroMore asks isReadyCondition() before it shows a loaded ad with showAd(activity).
 */
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

import java.util.Map;

public abstract class MediationCustomRewardVideoLoader extends MediationCustomLoader {
    public abstract void showAd(Activity activity);

    public abstract MediationConstant.AdIsReadyStatus isReadyCondition();

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    public void callRewardVideoAdShow() {
        report("callRewardVideoAdShow");
    }

    public void callRewardVideoAdClick() {
        report("callRewardVideoAdClick");
    }

    public void callRewardVideoRewardVerify(MediationRewardItem item) {
        report("callRewardVideoRewardVerify", item);
    }

    public void callRewardVideoSkippedVideo() {
        report("callRewardVideoSkippedVideo");
    }

    public void callRewardVideoAdClosed() {
        report("callRewardVideoAdClosed");
    }
}
