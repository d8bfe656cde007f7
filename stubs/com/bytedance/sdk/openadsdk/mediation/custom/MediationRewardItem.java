/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): the reward a custom reward loader
 * reports.
 */
package com.bytedance.sdk.openadsdk.mediation.custom;

import java.util.Map;

public interface MediationRewardItem {
    boolean rewardVerify();

    String getRewardName();

    Map<String, Object> getCustomData();

    float getAmount();
}
