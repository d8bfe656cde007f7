/*
 * A FrameLayout that holds a LTBannerAd and shows it into itself once the view is attached to a
 * window, so the banner is rendered only after the host has placed the view.
 */
package com.elvazo.tobidadapter.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.elvazo.ltsdk.core.load.banner.LTBannerAd;

public class BannerAdKeView extends FrameLayout {

    /**
     * Set only by the two-argument constructor that takes the ad. The other constructors leave it
     * null, and such views show nothing when attached.
     */
    private LTBannerAd ltBannerAd;


    public BannerAdKeView(@NonNull Context context, LTBannerAd ltBannerAd) {
        super(context);
        this.ltBannerAd = ltBannerAd;

        // AbsListView layout params give full width and wrap-content height, matching list and
        // adapter parents.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

    }

    public BannerAdKeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdKeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BannerAdKeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs on every attach, so a view that is detached and attached again calls showAd again
        // with itself as the container.
        if (ltBannerAd != null) {
            ltBannerAd.showAd(this);
        }

    }
}
