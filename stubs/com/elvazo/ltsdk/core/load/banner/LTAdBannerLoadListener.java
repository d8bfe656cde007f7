/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): load listener of the banner format.
 */
package com.elvazo.ltsdk.core.load.banner;

import com.elvazo.ltsdk.core.load.LTAdLoadListener;

public interface LTAdBannerLoadListener extends LTAdLoadListener<LTBannerAd> {
}
