/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): the app's renderer of a
 * self-render native ad: it makes the ad's view, then fills it with the ad's material.
 */
package com.windmill.sdk.natives;

import android.content.Context;
import android.view.View;

public interface WMNativeAdRender<T extends WMNativeAdData> {
    View createView(Context context, int adPatternType);

    void renderAdView(View view, T adData);
}
