/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): one native ad as the app
 * sees it (material, rendering, listeners), with its nested listener and app-info types.
 */
package com.windmill.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.List;

public abstract class WMNativeAdData {
    public abstract int getInteractionType();

    public abstract int getAdPatternType();

    public abstract View getExpressAdView();

    public abstract boolean isNativeDrawAd();

    public abstract boolean isExpressAd();

    public abstract int getNetworkId();

    public abstract String getCTAText();

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getIconUrl();

    public abstract Bitmap getAdLogo();

    public abstract AppInfo getAppInfo();

    public abstract List<String> getImageUrlList();

    public abstract List<WMImage> getImageList();

    public abstract void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender adRender);

    public abstract void bindViewForInteraction(Context context, View view, List<View> clickViews,
                                                List<View> creativeViews, View dislikeView);

    public abstract void bindMediaView(Context context, ViewGroup mediaLayout);

    public abstract void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes);

    public abstract void render();

    public abstract void setDownloadListener(AppDownloadListener listener);

    public abstract void setInteractionListener(NativeAdInteractionListener listener);

    public abstract void setMediaListener(NativeADMediaListener listener);

    public abstract void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback);

    public abstract void destroy();

    public interface AppInfo {
        String getAppName();

        String getAppVersion();

        long getAppPackageSize();

        String getAppPackageName();

        String getDeveloperName();

        String getPrivacyUrl();

        String getPermissionInfo();

        String getPermissionInfoUrl();

        String getFunctionDescUrl();
    }

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface AppDownloadListener {
    }

    public interface NativeADMediaListener {
    }

    public interface DislikeInteractionCallback {
    }
}
