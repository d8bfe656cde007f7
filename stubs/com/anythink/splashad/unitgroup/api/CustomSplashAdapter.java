/*
 * Stand-in for TopOn's (AnyThink) splash base of a custom network (not served by a registry): the
 * fetch timeout is TopOn's default (5000 ms); TopOn shows the ad in a container through internalShow,
 * which sets the event listener first. mDismissType is how the splash ended (99: a failure).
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

    public int getDismissType() {
        return mDismissType;
    }

    /** TopOn's side: show in container with this listener for the events. */
    public void internalShow(Activity activity, ViewGroup container, CustomSplashEventListener listener) {
        mImpressionListener = listener;
        show(activity, container);
    }
}
