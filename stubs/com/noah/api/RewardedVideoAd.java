/*
 * Stand-in for the Noah ad SDK (com.noah.api, vendor-only): a rewarded video. getAd fails through
 * onAdError before init or for an empty slot id, else it loads one ad at once; its price (cents)
 * follows the slot id. show() needs the Activity the ad was loaded with: it puts the ad over the
 * activity's content (onAdShown, onVideoStart); the video plays for 15 seconds of main-looper time
 * (then onVideoEnd, onRewarded); a click on the view tagged "noah_ad_content" is a click, the one
 * tagged "noah_ad_close" closes the ad once the video has ended. A second show, a show after
 * destroy or without an Activity throws IllegalStateException. Bid notices are logged.
 */
package com.noah.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RewardedVideoAd {
    public static final long VIDEO_MS = 15000L;
    private final Context context;
    private final String slotId;
    private final AdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View adView;
    private boolean shown;
    private boolean playing;
    private boolean destroyed;

    private RewardedVideoAd(Context context, String slotId, AdListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
    }

    public static void getAd(Context context, String slotId, AdListener listener) {
        if (!NoahSdk.isInitialized()) {
            listener.onAdError(new AdError(1001, "Noah SDK not initialized"));
        } else if (slotId == null || slotId.isEmpty()) {
            listener.onAdError(new AdError(1002, "slot id is empty"));
        } else {
            listener.onAdLoaded(new RewardedVideoAd(context, slotId, listener));
        }
    }

    public int getPrice() {
        return Math.abs(slotId.hashCode() % 900) + 100;
    }

    public void show() {
        if (shown || destroyed || !(context instanceof Activity)) {
            throw new IllegalStateException(destroyed ? "ad destroyed" : shown ? "ad already shown" : "show needs an Activity");
        }
        shown = true;
        playing = true;
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        FrameLayout view = new FrameLayout(context);
        View body = new View(context);
        body.setTag("noah_ad_content");
        body.setOnClickListener(v -> listener.onAdClicked(this));
        view.addView(body);
        View close = new View(context);
        close.setTag("noah_ad_close");
        close.setOnClickListener(v -> {
            if (!playing && adView != null) {
                content.removeView(adView);
                adView = null;
                listener.onAdClosed(this);
            }
        });
        view.addView(close);
        content.addView(view);
        adView = view;
        listener.onAdShown(this);
        listener.onVideoStart(this);
        handler.postDelayed(() -> {
            playing = false;
            listener.onVideoEnd(this);
            listener.onRewarded(this);
        }, VIDEO_MS);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    public void sendWinNotification(int price) {
        Log.i(NoahSdk.TAG, "win notice slot=" + slotId + " price=" + price);
    }

    public void sendLossNotification(int price, int reason) {
        Log.i(NoahSdk.TAG, "loss notice slot=" + slotId + " price=" + price + " reason=" + reason);
    }

    public interface AdListener {
        void onAdError(AdError error);

        void onAdLoaded(RewardedVideoAd ad);

        void onAdShown(RewardedVideoAd ad);

        void onVideoStart(RewardedVideoAd ad);

        void onVideoEnd(RewardedVideoAd ad);

        void onRewarded(RewardedVideoAd ad);

        void onAdClicked(RewardedVideoAd ad);

        void onAdClosed(RewardedVideoAd ad);
    }
}
