/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): load listener of the draw format.
 */
package com.elvazo.ltsdk.core.load.draw;

import com.elvazo.ltsdk.core.load.LTAdLoadListener;

public interface LTAdDrawLoadListener extends LTAdLoadListener<LTDrawAd> {
}
