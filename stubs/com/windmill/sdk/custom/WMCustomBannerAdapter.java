/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): base of a custom network's
 * banner adapter; after the load the SDK puts getBannerView() on screen.
 */
package com.windmill.sdk.custom;

import android.content.Context;
import android.view.View;

import com.windmill.sdk.base.WMAdapterError;

import java.util.Map;

public abstract class WMCustomBannerAdapter extends WMCustomAdapter {
    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract View getBannerView();

    public void callBannerAdShow() {
        report("callBannerAdShow");
    }

    public void callBannerAdClick() {
        report("callBannerAdClick");
    }

    public void callBannerAdClosed() {
        report("callBannerAdClosed");
    }

    public void callBannerAdShowError(WMAdapterError error) {
        report("callBannerAdShowError", error);
    }
}
