/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): a draw (native) ad. An express ad
 * draws its own view into the container; a self-render ad is drawn by the app into the root of the
 * DrawAdCustomHolder set before showAd (a click on that root is the ad's click, its close view
 * closes it); without a holder a self-render show fails. Which ad ids the stand-in's ad server
 * serves as self-render is the stand-in setting SELF_RENDER_AD_IDS (all others are express).
 */
package com.elvazo.ltsdk.core.load.draw;

import android.view.View;
import android.view.ViewGroup;

import com.elvazo.ltsdk.core.load.LTBaseAd;
import com.elvazo.ltsdk.core.load.data.DrawAdDataSource;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;
import com.elvazo.ltsdk.core.view.holder.custom.DrawAdCustomHolder;

import java.util.HashSet;
import java.util.Set;

public class LTDrawAd extends LTBaseAd {
    public static final Set<String> SELF_RENDER_AD_IDS = new HashSet<>();
    private final boolean express;
    private final DrawAdDataSource dataSource;
    private DrawAdCustomHolder holder;

    public LTDrawAd(LTAdSlot slot) {
        super(slot);
        express = !SELF_RENDER_AD_IDS.contains(slot.getAdId());
        dataSource = new DrawAdDataSource("LT ad " + slot.getAdId(), "LT ad " + slot.getAdId() + " description",
                "https://ltsdk.invalid/icon/" + slot.getAdId() + ".png", null, null,
                "https://ltsdk.invalid/image/" + slot.getAdId() + ".jpg", DrawAdDataSource.AD_TYPE_IMAGE,
                slot.getWidth(), slot.getHeight());
    }

    public void setLTAdEventListener(LTAdDrawNativeEventListener listener) {
        this.listener = listener;
    }

    public boolean isExpress() {
        return express;
    }

    public DrawAdDataSource getDrawAdDataSource() {
        return dataSource;
    }

    public void setExpressViewHolder(DrawAdCustomHolder holder) {
        this.holder = holder;
    }

    public void showAd(ViewGroup container) {
        if (express) {
            if (startShow(container)) {
                showIn(container);
            }
            return;
        }
        if (holder == null || holder.getRootView() == null) {
            if (listener != null) {
                listener.onAdRenderFail(ERROR_SHOW, "self-render ad shown without a holder");
            }
            return;
        }
        if (!startShow(container)) {
            return;
        }
        ViewGroup root = holder.getRootView();
        if (root.getParent() == null) {
            container.addView(root);
        }
        root.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        View close = holder.getCloseView();
        if (close != null) {
            close.setOnClickListener(v -> close());
        }
        adView = root;
        holder.showAd();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (holder != null) {
            holder.destroy();
        }
    }
}
