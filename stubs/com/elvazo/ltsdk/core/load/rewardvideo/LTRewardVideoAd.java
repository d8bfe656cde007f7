/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): a rewarded video, shown over the
 * activity's content. The video plays for 15 seconds (main-looper time); played to its end it
 * grants the reward (onRewardVerify). The "lt_ad_skip" button stops it early (onSkip, no reward);
 * the close button works only once the video has ended or was skipped.
 */
package com.elvazo.ltsdk.core.load.rewardvideo;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.elvazo.ltsdk.core.load.LTBaseAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;

import java.util.HashMap;
import java.util.Map;

public class LTRewardVideoAd extends LTBaseAd {
    public static final long VIDEO_MS = 15000L;
    private LTAdRewardVideoEventListener rewardListener;
    private boolean playing;

    public LTRewardVideoAd(LTAdSlot slot) {
        super(slot);
    }

    public void setLTAdEventListener(LTAdRewardVideoEventListener listener) {
        this.listener = listener;
        this.rewardListener = listener;
    }

    public void showAd(Activity activity) {
        if (!startShow(contentOf(activity))) {
            return;
        }
        FrameLayout view = showIn(contentOf(activity));
        playing = true;
        View skip = new View(activity);
        skip.setTag(TAG_SKIP);
        skip.setOnClickListener(v -> {
            if (playing) {
                playing = false;
                handler.removeCallbacksAndMessages(null);
                if (rewardListener != null) {
                    rewardListener.onSkip();
                }
            }
        });
        view.addView(skip, new FrameLayout.LayoutParams(48, 48));
        handler.postDelayed(() -> {
            playing = false;
            if (rewardListener != null) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("adId", slot.getAdId());
                extra.put("ecpm", getEcpm());
                rewardListener.onRewardVerify(true, extra);
            }
        }, VIDEO_MS);
    }

    @Override
    protected void onCloseClicked() {
        if (!playing) {
            close();
        }
    }
}
