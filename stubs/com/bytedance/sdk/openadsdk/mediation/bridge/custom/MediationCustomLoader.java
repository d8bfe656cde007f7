/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): what the five custom loaders
 * (banner, native, interstitial, reward, splash) share. GroMore starts a load with loadCustomAd
 * (it keeps the slot's server config for the bidding getters, then calls the network's load); the
 * network answers with callLoadSuccess or callLoadFail, and reports its ad's events through the
 * format's call* methods.
 */
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

public abstract class MediationCustomLoader {
    private MediationCustomCallback callback;
    private MediationCustomServiceConfig config;

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    /** GroMore's side: where this loader reports. */
    public void setCallback(MediationCustomCallback callback) {
        this.callback = callback;
    }

    /** GroMore's side: one load request for the slot that config describes. */
    public final void loadCustomAd(Context context, AdSlot adSlot, MediationCustomServiceConfig config) {
        this.config = config;
        load(context, adSlot, config);
    }

    protected MediationCustomCallback getCallback() {
        return callback;
    }

    public int getBiddingType() {
        return config == null ? 0 : config.getBiddingType();
    }

    public void callLoadSuccess() {
        report("callLoadSuccess");
    }

    public void callLoadSuccess(double ecpm) {
        report("callLoadSuccess", ecpm);
    }

    public void callLoadFail(int code, String message) {
        report("callLoadFail", code, message);
    }

    protected void report(String name, Object... args) {
        if (callback != null) {
            callback.onCall(name, args);
        }
    }
}
