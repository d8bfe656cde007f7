/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): the app's container a
 * native ad is connected to.
 */
package com.windmill.sdk.natives;

import android.content.Context;
import android.widget.FrameLayout;

public class WMNativeAdContainer extends FrameLayout {
    public WMNativeAdContainer(Context context) {
        super(context);
    }
}
