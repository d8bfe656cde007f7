/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): events of a shown splash: the shared ones
 * and a skip.
 */
package com.elvazo.ltsdk.core.load.splash;

import com.elvazo.ltsdk.core.load.LTAdEventListener;

public interface LTAdSplashEventListener extends LTAdEventListener {
    void onAdSkip();
}
