/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): an interstitial, shown over the
 * activity's content until its close button is clicked.
 */
package com.elvazo.ltsdk.core.load.interstitial;

import android.app.Activity;

import com.elvazo.ltsdk.core.load.LTBaseAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;

public class LTInterstitialAd extends LTBaseAd {
    public LTInterstitialAd(LTAdSlot slot) {
        super(slot);
    }

    public void setLTAdEventListener(LTAdInterstitialEventListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (startShow(contentOf(activity))) {
            showIn(contentOf(activity));
        }
    }
}
