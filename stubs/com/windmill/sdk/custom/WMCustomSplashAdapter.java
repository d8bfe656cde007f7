/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): base of a custom network's
 * splash adapter.
 */
package com.windmill.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.windmill.sdk.base.WMAdapterError;

import java.util.Map;

public abstract class WMCustomSplashAdapter extends WMCustomAdapter {
    public abstract void loadAd(Context context, ViewGroup container, Map<String, Object> localExtra,
                                Map<String, Object> serverExtra);

    public abstract void showAd(Activity activity, ViewGroup container, Map<String, Object> serverExtra);

    public void callSplashAdShow() {
        report("callSplashAdShow");
    }

    public void callSplashAdClick() {
        report("callSplashAdClick");
    }

    public void callSplashAdSkipped() {
        report("callSplashAdSkipped");
    }

    public void callSplashAdClosed() {
        report("callSplashAdClosed");
    }

    public void callSplashAdShowError(WMAdapterError error) {
        report("callSplashAdShowError", error);
    }
}
