/*
 * Stand-in for TopOn's (AnyThink) splash base of a custom network (not served by a registry): TopOn
 * gives the fetch timeout (5000 ms unless set), may set the event listener before the load, and shows
 * the ad in a container through internalShow. mDismissType is how the splash ended (99: a failure).
 */
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    protected CustomSplashEventListener mImpressionListener;
    protected int mFetchAdTimeout = 5000;
    protected int mDismissType;

    public abstract boolean isAdReady();

    public abstract void show(Activity activity, ViewGroup container);

    /** TopOn's side: the fetch timeout of the next load, in ms. */
    public void setFetchAdTimeout(int fetchAdTimeout) {
        mFetchAdTimeout = fetchAdTimeout;
    }

    /** TopOn's side: the listener for the splash's events. */
    public void internalSetEventListener(CustomSplashEventListener listener) {
        mImpressionListener = listener;
    }

    public int getDismissType() {
        return mDismissType;
    }

    /** TopOn's side: show in container with this listener for the events. */
    public void internalShow(Activity activity, ViewGroup container, CustomSplashEventListener listener) {
        mImpressionListener = listener;
        show(activity, container);
    }
}
