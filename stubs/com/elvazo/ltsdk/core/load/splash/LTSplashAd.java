/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): a splash, shown into a container. It
 * closes itself after a 5-second countdown (main-looper time, onClosed) or when its close button is
 * clicked; the "lt_ad_skip" button ends it at once with onAdSkip.
 */
package com.elvazo.ltsdk.core.load.splash;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvazo.ltsdk.core.load.LTBaseAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;

public class LTSplashAd extends LTBaseAd {
    public static final long COUNTDOWN_MS = 5000L;
    private LTAdSplashEventListener splashListener;

    public LTSplashAd(LTAdSlot slot) {
        super(slot);
    }

    public void setLTAdEventListener(LTAdSplashEventListener listener) {
        this.listener = listener;
        this.splashListener = listener;
    }

    public void showAd(ViewGroup container) {
        if (!startShow(container)) {
            return;
        }
        FrameLayout view = showIn(container);
        View skip = new View(container.getContext());
        skip.setTag(TAG_SKIP);
        skip.setOnClickListener(v -> {
            handler.removeCallbacksAndMessages(null);
            removeView();
            if (splashListener != null) {
                splashListener.onAdSkip();
            }
        });
        view.addView(skip, new FrameLayout.LayoutParams(48, 48));
        handler.postDelayed(this::close, COUNTDOWN_MS);
    }
}
