/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): a self-rendered native ad as the
 * app sees it.
 */
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface IMediationNativeAdInfo {
    void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                      List<View> customClickViews, MediationViewBinder viewBinder);

    String getTitle();

    String getDescription();

    String getSource();

    String getIconUrl();

    String getActionText();

    int getInteractionType();

    MediationNativeAdAppInfo getNativeAdAppInfo();
}
