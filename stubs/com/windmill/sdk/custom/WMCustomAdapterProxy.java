/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): base of a custom network's
 * init adapter; the SDK makes it by class name, calls initializeADN, and hears the result through
 * callInitSuccess / callInitFail.
 */
package com.windmill.sdk.custom;

import android.content.Context;

import java.util.Map;

public abstract class WMCustomAdapterProxy {
    private WMCustomHost host;

    public void attach(WMCustomHost host) {
        this.host = host;
    }

    public abstract void initializeADN(Context context, Map<String, Object> serverExtra);

    public abstract String getNetworkSdkVersion();

    public abstract int baseOnToBidCustomAdapterVersion();

    public abstract void notifyPrivacyStatusChange();

    public void callInitSuccess() {
        if (host != null) {
            host.onAdapterEvent(this, "callInitSuccess");
        }
    }

    public void callInitFail(int code, String message) {
        if (host != null) {
            host.onAdapterEvent(this, "callInitFail", code, message);
        }
    }
}
