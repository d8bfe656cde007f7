/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): events of a shown interstitial.
 */
package com.elvazo.ltsdk.core.load.interstitial;

import com.elvazo.ltsdk.core.load.LTAdEventListener;

public interface LTAdInterstitialEventListener extends LTAdEventListener {
}
