/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): events of a shown rewarded video: the
 * shared ones, the reward when the video has played to its end, and a skip.
 */
package com.elvazo.ltsdk.core.load.rewardvideo;

import com.elvazo.ltsdk.core.load.LTAdEventListener;

import java.util.Map;

public interface LTAdRewardVideoEventListener extends LTAdEventListener {
    void onRewardVerify(boolean rewardVerify, Map<String, Object> extraInfo);

    void onSkip();
}
