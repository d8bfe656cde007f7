/*
 * Stand-in for TopOn's (AnyThink) native ad of a custom network (not served by a registry). TopOn
 * sets the event listener, then calls prepare with its ATNativeAdView; the network reports the ad's
 * events through the notify methods. The content getters have nothing of their own (null), and the
 * view hooks do nothing unless a network overrides them.
 */
package com.anythink.nativead.unitgroup.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;

import java.util.List;

public class CustomNativeAd extends BaseAd {
    protected String mAdSourceType;
    private int mNativeInteractionType;
    private CustomNativeEventListener mEventListener;

    /** TopOn's side: the listener for this ad's events. */
    public void setNativeEventListener(CustomNativeEventListener listener) {
        mEventListener = listener;
    }

    public final void notifyAdImpression() {
        if (mEventListener != null) {
            mEventListener.onAdImpressed();
        }
    }

    public final void notifyAdClicked() {
        if (mEventListener != null) {
            mEventListener.onAdClicked();
        }
    }

    public final void notifyAdDislikeClick() {
        if (mEventListener != null) {
            mEventListener.onAdDislikeButtonClick();
        }
    }

    public boolean isNativeExpress() {
        return false;
    }

    public void setNativeInteractionType(int type) {
        mNativeInteractionType = type;
    }

    /** 0: no native type of its own. */
    public int getNativeType() {
        return 0;
    }

    public ViewGroup getCustomAdContainer() {
        return null;
    }

    public View getAdMediaView(Object... objects) {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getDescriptionText() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
    }

    public void registerListener(View view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
    }

    public void registerListener(View view, ATNativeAdInfo.AdPrepareInfo adPrepareInfo) {
    }

    public void clear(View view) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        mEventListener = null;
    }
}
