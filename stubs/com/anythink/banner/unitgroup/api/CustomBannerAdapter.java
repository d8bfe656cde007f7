/*
 * Stand-in for TopOn's (AnyThink) banner base of a custom network (not served by a registry): TopOn
 * sets the event listener, then puts getBannerView() on screen.
 */
package com.anythink.banner.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomBannerAdapter extends ATBaseAdAdapter {
    protected CustomBannerEventListener mImpressionEventListener;

    public abstract View getBannerView();

    /** TopOn's side: the listener for the banner's events. */
    public void internalSetEventListener(CustomBannerEventListener listener) {
        mImpressionEventListener = listener;
    }
}
