/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): base of a custom network's
 * rewarded video adapter.
 */
package com.windmill.sdk.custom;

import android.app.Activity;
import android.content.Context;

import com.windmill.sdk.base.WMAdapterError;

import java.util.HashMap;
import java.util.Map;

public abstract class WMCustomRewardAdapter extends WMCustomAdapter {
    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void showAd(Activity activity, HashMap<String, String> options, Map<String, Object> serverExtra);

    public void callVideoAdShow() {
        report("callVideoAdShow");
    }

    public void callVideoAdClick() {
        report("callVideoAdClick");
    }

    public void callVideoAdPlayComplete() {
        report("callVideoAdPlayComplete");
    }

    public void callVideoAdReward(boolean reward) {
        report("callVideoAdReward", reward);
    }

    public void callVideoAdSkipped() {
        report("callVideoAdSkipped");
    }

    public void callVideoAdClosed() {
        report("callVideoAdClosed");
    }

    public void callVideoAdPlayError(WMAdapterError error) {
        report("callVideoAdPlayError", error);
    }
}
