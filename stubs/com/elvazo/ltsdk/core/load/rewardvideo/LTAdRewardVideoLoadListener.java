/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): load listener of the rewardvideo format.
 */
package com.elvazo.ltsdk.core.load.rewardvideo;

import com.elvazo.ltsdk.core.load.LTAdLoadListener;

public interface LTAdRewardVideoLoadListener extends LTAdLoadListener<LTRewardVideoAd> {
}
