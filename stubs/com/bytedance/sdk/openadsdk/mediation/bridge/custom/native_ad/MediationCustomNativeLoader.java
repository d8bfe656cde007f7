/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): the base of a custom native
 * loader. A load succeeds with a list of MediationCustomNativeAd; GroMore then listens to each ad
 * (its events come to the same place as the loader's).
 */
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;

import java.util.List;
import java.util.Map;

public abstract class MediationCustomNativeLoader extends MediationCustomLoader {
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    public void callLoadSuccess(List<? extends MediationCustomNativeAd> ads) {
        if (ads != null) {
            for (MediationCustomNativeAd ad : ads) {
                ad.setCallback(getCallback());
            }
        }
        report("callLoadSuccess", ads);
    }
}
