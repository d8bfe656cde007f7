/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): the answer a custom loader gives
 * when GroMore asks whether its ad can be shown.
 */
package com.bytedance.sdk.openadsdk.mediation;

public class MediationConstant {
    public enum AdIsReadyStatus {
        AD_IS_READY,
        AD_IS_NOT_READY
    }
}
