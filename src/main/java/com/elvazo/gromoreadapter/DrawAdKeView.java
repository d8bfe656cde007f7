/*
 * Wraps a loaded LTDrawAd in a FrameLayout and has the ad show itself into this view each time the
 * view is attached to a window. Only the constructor taking the ad sets it; instances built by the
 * attribute constructors leave it null and display nothing.
 */
package com.elvazo.gromoreadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elvazo.ltsdk.core.load.draw.LTDrawAd;

/**
 * packageName:com.elvazo.gromoreadapter<br/>
 * className:DrawAdKeView<br/>
 */
public class DrawAdKeView extends FrameLayout {


    private LTDrawAd ltDrawAd;

    public DrawAdKeView(Context context, LTDrawAd ltDrawAd) {
        super(context);
        this.ltDrawAd = ltDrawAd;
    }

    public DrawAdKeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawAdKeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawAdKeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.ltDrawAd != null) {
            this.ltDrawAd.showAd(this);
        }
    }

}
