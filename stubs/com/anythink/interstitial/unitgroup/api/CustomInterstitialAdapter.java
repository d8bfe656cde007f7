/*
 * Stand-in for TopOn's (AnyThink) interstitial base of a custom network (not served by a registry):
 * TopOn shows the loaded ad through internalShow, which sets the event listener first.
 */
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {
    protected CustomInterstitialEventListener mImpressListener;

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);

    /** TopOn's side: show with this listener for the events. */
    public void internalShow(Activity activity, CustomInterstitialEventListener listener) {
        mImpressListener = listener;
        show(activity);
    }
}
