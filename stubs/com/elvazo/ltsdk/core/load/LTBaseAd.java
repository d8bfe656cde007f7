/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): what every loaded ad shares. The
 * price (eCPM) the stand-in's ad server quotes follows the ad id; an ad expires 30 minutes after
 * its load; it can be shown once. Showing it puts its view (a FrameLayout) into a container: a
 * child tagged "lt_ad_content" reports a click when clicked, "lt_ad_close" closes the ad. A show
 * that cannot happen (destroyed, already shown, expired, nowhere to show, e.g. a finishing activity)
 * is reported through onAdRenderFail.
 */
package com.elvazo.ltsdk.core.load;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvazo.ltsdk.core.load.slot.LTAdSlot;

public abstract class LTBaseAd {
    public static final String TAG_CONTENT = "lt_ad_content";
    public static final String TAG_CLOSE = "lt_ad_close";
    public static final String TAG_SKIP = "lt_ad_skip";
    public static final int ERROR_SHOW = 50001;
    static final long EXPIRE_MS = 30 * 60 * 1000L;

    protected final LTAdSlot slot;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final double ecpm;
    private final long loadedAt = SystemClock.elapsedRealtime();
    protected LTAdEventListener listener;
    protected View adView;
    private boolean shown;
    private boolean destroyed;

    protected LTBaseAd(LTAdSlot slot) {
        this.slot = slot;
        this.ecpm = (Math.abs(slot.getAdId().hashCode() % 9000) + 100) / 100.0;
    }

    public double getEcpm() {
        return ecpm;
    }

    public boolean isReady() {
        return !shown && !destroyed && !isExpired();
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - loadedAt > EXPIRE_MS;
    }

    public boolean isDestroy() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeView();
    }

    /** Whether the ad can be shown into target; if not, the reason goes to onAdRenderFail. */
    protected boolean startShow(Object target) {
        String why = destroyed ? "ad destroyed" : shown ? "ad already shown"
                : isExpired() ? "ad expired" : target == null ? "nowhere to show the ad" : null;
        if (why != null) {
            if (listener != null) {
                listener.onAdRenderFail(ERROR_SHOW, why);
            }
            return false;
        }
        shown = true;
        return true;
    }

    /** Puts the ad's view (content and close button) into parent and reports the show. */
    protected FrameLayout showIn(ViewGroup parent) {
        Context c = parent.getContext();
        FrameLayout view = new FrameLayout(c);
        View content = new View(c);
        content.setTag(TAG_CONTENT);
        content.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        view.addView(content, new FrameLayout.LayoutParams(-1, -1));
        View close = new View(c);
        close.setTag(TAG_CLOSE);
        close.setOnClickListener(v -> onCloseClicked());
        view.addView(close, new FrameLayout.LayoutParams(48, 48, Gravity.TOP | Gravity.END));
        parent.addView(view, new ViewGroup.LayoutParams(-1, -1));
        adView = view;
        if (listener != null) {
            listener.onAdShow();
        }
        return view;
    }

    protected void onCloseClicked() {
        close();
    }

    protected void close() {
        handler.removeCallbacksAndMessages(null);
        removeView();
        if (listener != null) {
            listener.onClosed();
        }
    }

    protected void removeView() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    /** The content view of an activity, where full-screen formats are shown; none once it finishes. */
    protected static ViewGroup contentOf(android.app.Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed() ? null
                : (ViewGroup) activity.findViewById(android.R.id.content);
    }
}
