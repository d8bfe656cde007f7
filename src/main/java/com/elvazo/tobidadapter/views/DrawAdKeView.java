package com.elvazo.tobidadapter.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.elvazo.ltsdk.core.load.draw.LTDrawAd;

/**
 * Host view of an express draw ad: the ad is shown into this view once it is attached to a window.
 */
public class DrawAdKeView extends FrameLayout {

    private final LTDrawAd ltDrawAd;

    public DrawAdKeView(Context context, LTDrawAd ltDrawAd) {
        super(context);
        this.ltDrawAd = ltDrawAd;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.ltDrawAd != null) {
            this.ltDrawAd.showAd(this);
        }
    }
}
