/*
 * Wraps an LTBannerAd in a FrameLayout that has the ad render into this view each time the view is
 * attached to a window.
 */
package com.example.topon_adapter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.elvazo.ltsdk.core.load.banner.LTBannerAd;

public class BannerAdKeView extends FrameLayout {

    private LTBannerAd ltBannerAd;

    public BannerAdKeView(Context context, LTBannerAd ltBannerAd) {
        super(context);
        this.ltBannerAd = ltBannerAd;
        // List item layout params, full width and content height, so the view can be placed
        // directly in an AbsListView.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * These inflation constructors leave the ad null, so views built this way never show an ad.
     */
    public BannerAdKeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdKeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BannerAdKeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ltBannerAd != null) {
            // Runs on every attach, so a view that is detached and then reattached asks the ad to
            // show again.
            ltBannerAd.showAd(this);
        }
    }

}
