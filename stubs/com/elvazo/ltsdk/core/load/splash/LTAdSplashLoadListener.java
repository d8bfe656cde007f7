/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): load listener of the splash format.
 */
package com.elvazo.ltsdk.core.load.splash;

import com.elvazo.ltsdk.core.load.LTAdLoadListener;

public interface LTAdSplashLoadListener extends LTAdLoadListener<LTSplashAd> {
}
