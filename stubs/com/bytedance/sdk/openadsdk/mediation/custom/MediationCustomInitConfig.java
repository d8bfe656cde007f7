/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): what GroMore's server config
 * gives a custom network's init: its app id.
 */
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomInitConfig {
    private final String appId;

    public MediationCustomInitConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String toString() {
        return "MediationCustomInitConfig{appId=" + appId + "}";
    }
}
