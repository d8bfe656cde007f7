/*
 * Wraps a loaded LTBannerAd in a FrameLayout and, each time the view is attached to a window, asks
 * the ad to show itself into this view. Only the constructor that takes the ad stores it; the
 * attribute constructors leave it null, so those instances show nothing.
 */
package com.elvazo.gromoreadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elvazo.ltsdk.core.load.banner.LTBannerAd;

/**
 * packageName:com.elvazo.gromoreadapter<br/>
 * className:BannerAdKeView<br/>
 */
public class BannerAdKeView extends FrameLayout {


    private LTBannerAd ltBannerAd;

    public BannerAdKeView(Context context, LTBannerAd ltBannerAd) {
        super(context);
        this.ltBannerAd = ltBannerAd;
    }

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
        if (this.ltBannerAd != null) {
            this.ltBannerAd.showAd(this);
        }
    }
}
