/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): events of a shown draw (native) ad.
 */
package com.elvazo.ltsdk.core.load.draw;

import com.elvazo.ltsdk.core.load.LTAdEventListener;

public interface LTAdDrawNativeEventListener extends LTAdEventListener {
}
