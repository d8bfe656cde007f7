/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): GroMore's own side of the
 * custom-network bridge. Every call* that a custom init, loader or native ad makes reaches GroMore
 * here, by the call's name and its arguments, on the thread it was made on.
 */
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

public interface MediationCustomCallback {
    void onCall(String name, Object... args);
}
