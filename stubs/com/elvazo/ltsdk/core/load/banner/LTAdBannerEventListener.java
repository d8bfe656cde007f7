/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): events of a shown banner.
 */
package com.elvazo.ltsdk.core.load.banner;

import com.elvazo.ltsdk.core.load.LTAdEventListener;

public interface LTAdBannerEventListener extends LTAdEventListener {
}
