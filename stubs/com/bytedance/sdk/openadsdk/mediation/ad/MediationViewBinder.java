/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): the app's view ids for a
 * self-rendered native ad (type only).
 */
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationViewBinder {
}
