/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): one native ad of a custom
 * network. An express ad renders itself (render(), then getExpressView()); a self-rendered one
 * hands GroMore its texts and images through the setters. Its events reach GroMore through call*.
 */
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomCallback;

import java.util.List;

/**
 * The setters store values in fields that no method here reads back, and the view, video and
 * lifecycle hooks do nothing or return null or false. Each call* method passes its name and
 * arguments to the callback on the calling thread, and the event is dropped if no callback has
 * been set.
 */
public class MediationCustomNativeAd {
    private MediationCustomCallback callback;
    private boolean expressAd;
    private MediationNativeAdAppInfo nativeAdAppInfo;
    private String actionText;
    private String description;
    private String iconUrl;
    private String title;
    private double starRating;
    private int interactionType;
    private int adImageMode;
    private String imageUrl;
    private int imageHeight;
    private int imageWidth;

    /** GroMore's side: where this ad reports. */
    public void setCallback(MediationCustomCallback callback) {
        this.callback = callback;
    }

    public void setExpressAd(boolean expressAd) {
        this.expressAd = expressAd;
    }

    public void setNativeAdAppInfo(MediationNativeAdAppInfo nativeAdAppInfo) {
        this.nativeAdAppInfo = nativeAdAppInfo;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStarRating(double starRating) {
        this.starRating = starRating;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setAdImageMode(int adImageMode) {
        this.adImageMode = adImageMode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public boolean hasDislike() {
        return false;
    }

    public String getVideoUrl() {
        return null;
    }

    public TTFeedAd.CustomizeVideo getNativeCustomVideoReporter() {
        return null;
    }

    public void render() {
    }

    public View getExpressView() {
        return null;
    }

    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                             List<View> customClickViews, MediationViewBinder viewBinder) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void callAdShow() {
        report("callAdShow");
    }

    public void callAdClick() {
        report("callAdClick");
    }

    public void callRenderSuccess(float width, float height) {
        report("callRenderSuccess", width, height);
    }

    public void callRenderFail(View view, int code, String message) {
        report("callRenderFail", view, code, message);
    }

    public void callDislikeSelected(int position, String reason) {
        report("callDislikeSelected", position, reason);
    }

    private void report(String name, Object... args) {
        if (callback != null) {
            callback.onCall(name, args);
        }
    }
}
