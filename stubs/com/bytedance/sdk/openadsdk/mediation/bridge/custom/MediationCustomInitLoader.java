/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): the base of a custom network's
 * init. GroMore calls initializeADN; the network is initialised once it calls callInitSuccess.
 */
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.Map;

public abstract class MediationCustomInitLoader {
    private volatile boolean init;
    private MediationCustomCallback callback;

    public abstract void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> localExtra);

    public abstract String getBiddingToken(Context context, Map<String, Object> localExtra);

    public abstract String getSdkInfo(Context context, Map<String, Object> localExtra);

    public abstract String getNetworkSdkVersion();

    /** GroMore's side: where this init reports. */
    public void setCallback(MediationCustomCallback callback) {
        this.callback = callback;
    }

    public boolean isInit() {
        return init;
    }

    public void callInitSuccess() {
        init = true;
        report("callInitSuccess");
    }

    public void callInitFail(int code, String message) {
        report("callInitFail", code, message);
    }

    private void report(String name, Object... args) {
        if (callback != null) {
            callback.onCall(name, args);
        }
    }
}
