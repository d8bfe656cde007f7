/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): load listener of the interstitial format.
 */
package com.elvazo.ltsdk.core.load.interstitial;

import com.elvazo.ltsdk.core.load.LTAdLoadListener;

public interface LTAdInterstitialLoadListener extends LTAdLoadListener<LTInterstitialAd> {
}
