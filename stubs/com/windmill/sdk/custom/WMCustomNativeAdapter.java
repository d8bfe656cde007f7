/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): base of a custom network's
 * native adapter; it loads a list of native ads, whose events it reports ad by ad.
 */
package com.windmill.sdk.custom;

import android.content.Context;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public abstract class WMCustomNativeAdapter extends WMCustomAdapter {
    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract List<WMNativeAdData> getNativeAdDataList();

    public void callLoadSuccess(List<WMNativeAdData> list) {
        report("callLoadSuccess", list);
    }

    public AdInfo getAdInFo(WMNativeAdData adData) {
        return adInfo();
    }

    public void callNativeAdShow(WMNativeAdData adData) {
        report("callNativeAdShow", adData);
    }

    public void callNativeAdClick(WMNativeAdData adData) {
        report("callNativeAdClick", adData);
    }

    public void callNativeAdShowError(WMNativeAdData adData, WMAdapterError error) {
        report("callNativeAdShowError", adData, error);
    }
}
