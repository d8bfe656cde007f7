/*
 * Stand-in for TopOn's (AnyThink) rewarded-video base of a custom network (not served by a
 * registry): TopOn shows the loaded ad through internalShow, which sets the event listener first.
 */
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

import java.util.Map;

public abstract class CustomRewardVideoAdapter extends ATBaseAdAdapter {
    protected CustomRewardedVideoEventListener mImpressionListener;

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);

    public Map<String, Object> getNetworkInfoMap() {
        return null;
    }

    /** TopOn's side: show with this listener for the events. */
    public void internalShow(Activity activity, CustomRewardedVideoEventListener listener) {
        mImpressionListener = listener;
        show(activity);
    }
}
