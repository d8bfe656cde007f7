/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): a banner, shown into a container
 * until its close button is clicked.
 */
package com.elvazo.ltsdk.core.load.banner;

import android.view.ViewGroup;

import com.elvazo.ltsdk.core.load.LTBaseAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;

public class LTBannerAd extends LTBaseAd {
    public LTBannerAd(LTAdSlot slot) {
        super(slot);
    }

    public void setLTAdEventListener(LTAdBannerEventListener listener) {
        this.listener = listener;
    }

    public void showAd(ViewGroup container) {
        if (startShow(container)) {
            showIn(container);
        }
    }
}
