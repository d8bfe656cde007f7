/*
 * Wraps one LTDrawAd as native ad data for the mediation framework. Express ads are shown as a
 * ready-made DrawAdKeView returned by getExpressAdView. Self-rendered ads go through
 * connectAdToView, which stores the activity, container and renderer and then calls
 * renderIntoContainer: that creates the publisher's view, wraps it in a CustomDrawAdHolder and
 * shows the ad in the container. Both paths call setListener, which forwards SDK show, click and
 * render-failure events to the interaction listener from setInteractionListener and to the
 * adapter's callNativeAd methods. Content getters read the ad's data source and fall back to empty
 * strings, empty lists or 0 when the ad or its source is missing.
 */
package com.elvazo.tobidadapter.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvazo.ltsdk.core.load.draw.LTAdDrawNativeEventListener;
import com.elvazo.ltsdk.core.load.draw.LTDrawAd;
import com.elvazo.tobidadapter.draw.LTAdDrawToBidAdapter;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.natives.WMImage;
import com.windmill.sdk.natives.WMNativeAdContainer;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自渲染广告
 */
public class CustomDataBinder extends WMNativeAdData {

    /**
     * Getters null-check both the ad and its data source before reading from them.
     */
    private final LTDrawAd ltDrawAd;
    private final Context context;
    /**
     * adRender, adContainer and activity are set only by connectAdToView, which sets them before
     * renderIntoContainer reads them.
     */
    private WMNativeAdRender adRender;
    /**
     * Set by setInteractionListener. While it is null, events still reach the adapter.
     */
    private NativeAdInteractionListener adInteractionListener;
    /**
     * Supplies the ad info object passed to the interaction listener and receives the framework
     * show, click and error reports.
     */
    private LTAdDrawToBidAdapter ltAdDrawToBidAdapter;
    private WMNativeAdContainer adContainer;
    private Activity activity;

    public CustomDataBinder(Context context, LTDrawAd ltDrawAd, LTAdDrawToBidAdapter ltAdDrawToBidAdapter) {
        this.context = context;
        this.ltDrawAd = ltDrawAd;
        this.ltAdDrawToBidAdapter = ltAdDrawToBidAdapter;
    }

    /**
     * Replaces any listener already on the ad. getExpressAdView and renderIntoContainer both call
     * it, so each call installs a fresh listener.
     */
    private void setListener() {
        if (ltDrawAd != null) {
            ltDrawAd.setLTAdEventListener(new LTAdDrawNativeEventListener() {

                @Override
                public void onAdShow() {

                    // The interaction listener is notified first, then the adapter. Each one is
                    // skipped on its own when it is null.
                    if (adInteractionListener != null && ltAdDrawToBidAdapter != null) {
                        adInteractionListener.onADExposed(ltAdDrawToBidAdapter.getAdInFo(CustomDataBinder.this));
                    }

                    if (ltAdDrawToBidAdapter != null) {
                        ltAdDrawToBidAdapter.callNativeAdShow(CustomDataBinder.this);
                    }
                }


                @Override
                public void onAdClicked() {

                    if (adInteractionListener != null && ltAdDrawToBidAdapter != null) {
                        adInteractionListener.onADClicked(ltAdDrawToBidAdapter.getAdInFo(CustomDataBinder.this));
                    }

                    if (ltAdDrawToBidAdapter != null) {
                        ltAdDrawToBidAdapter.callNativeAdClick(CustomDataBinder.this);
                    }
                }

                @Override
                public void onAdRenderFail(int code, String message) {

                    if (adInteractionListener != null && ltAdDrawToBidAdapter != null) {
                        adInteractionListener.onADError(ltAdDrawToBidAdapter.getAdInFo(CustomDataBinder.this), new WindMillError(code, message));
                    }


                    if (ltAdDrawToBidAdapter != null) {
                        ltAdDrawToBidAdapter.callNativeAdShowError(CustomDataBinder.this, new WMAdapterError(code, message));
                    }
                }

                // Close events are not forwarded to either receiver.
                @Override
                public void onClosed() {
                }

            });
        }
    }

    @Override
    public int getInteractionType() {
        // ad type 3 is a download ad
        if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null && ltDrawAd.getDrawAdDataSource().getAdType() == 3) {
            // Any other ad type, or a missing ad or data source, gives 2.
            return 1;
        }
        return 2;
    }

    @Override
    public int getAdPatternType() {
        // 4: video, 2: image
        if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null && ltDrawAd.getDrawAdDataSource().getVideoUrl() != null) {
            // Any non-null video URL, even an empty one, selects the video pattern.
            return 4;
        }
        return 2;
    }

    @Override
    public View getExpressAdView() {
        // Non-express ads get null here and must be shown through connectAdToView. Each call
        // builds a new view and reinstalls the listener.
        if (ltDrawAd != null && ltDrawAd.isExpress()) {
            setListener();
            return new DrawAdKeView(context, ltDrawAd);
        }

        return null;
    }

    /**
     * Order matters: the holder is set on the ad and its root added to the container before
     * showAd, and renderAdView runs last so the publisher binds a view the SDK has already shown
     * into.
     */
    private void renderIntoContainer() {

        // The publisher's renderer supplies the layout, which must be a ViewGroup because
        // CustomDrawAdHolder needs one.
        View view = adRender.createView(activity, 1);

        // In that case the render stops: the error goes to both the listener and the adapter, and
        // nothing is added to the container.
        if (!(view instanceof ViewGroup)) {

            if (adInteractionListener != null && ltAdDrawToBidAdapter != null) {
                adInteractionListener.onADError(ltAdDrawToBidAdapter.getAdInFo(this), new WindMillError(0, "您必须提供一个ViewGroup对象或子类作为自渲染广告"));
            }

            if (ltAdDrawToBidAdapter != null) {
                ltAdDrawToBidAdapter.callNativeAdShowError(this, new WMAdapterError(0, "您必须提供一个ViewGroup对象或子类作为自渲染广告"));
            }
            return;
        }

        // The holder is built on the view's own context, with the ad's data source.
        CustomDrawAdHolder customDrawAdHolder = new CustomDrawAdHolder(view.getContext(), (ViewGroup) view, ltDrawAd.getDrawAdDataSource());
        ltDrawAd.setExpressViewHolder(customDrawAdHolder);
        adContainer.addView(customDrawAdHolder.getRootView());

        // Installed before showAd so the show's events reach both receivers.
        setListener();

        ltDrawAd.showAd(adContainer);

        adRender.renderAdView(view, this);
    }

    @Override
    public boolean isNativeDrawAd() {
        // Always false, whatever kind of ad is wrapped.
        return false;
    }

    @Override
    public boolean isExpressAd() {
        if (ltDrawAd != null) {
            return ltDrawAd.isExpress();
        }
        return false;
    }

    @Override
    public int getNetworkId() {
        return 0;
    }

    @Override
    public String getCTAText() {
        // Uses the same type-3 rule as getInteractionType to pick the download call-to-action
        // text. Every other case, including missing data, gets the details text.
        if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null && ltDrawAd.getDrawAdDataSource().getAdType() == 3) {
            return "立即下载";
        }
        return "查看详情";
    }

    @Override
    public String getTitle() {
        // The data source's value is returned as it is. The empty string is used only when the ad
        // or its source is missing.
        if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null) {
            return ltDrawAd.getDrawAdDataSource().getTitle();
        }
        return "";
    }

    @Override
    public String getDesc() {
        if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null) {
            return ltDrawAd.getDrawAdDataSource().getDesc();
        }
        return "";
    }

    @Override
    public String getIconUrl() {
        if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null) {
            return ltDrawAd.getDrawAdDataSource().getIconUrl();
        }
        return "";
    }

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer adContainer, WMNativeAdRender adRender) {
        this.activity = activity;
        this.adContainer = adContainer;
        this.adRender = adRender;
        // Renders at once. A second call re-renders with the new activity, container and renderer.
        renderIntoContainer();
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public AppInfo getAppInfo() {
        // A new AppInfo on each call, whose getters read the ad when they are called rather than
        // now. For express ads every field is empty or 0, and the permission-info and
        // function-description URLs are always empty.
        return new AppInfo() {
            @Override
            public String getAppName() {
                if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null && !ltDrawAd.isExpress()) {
                    return ltDrawAd.getDrawAdDataSource().appName();
                }
                return "";
            }

            @Override
            public String getAppVersion() {
                if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null && !ltDrawAd.isExpress()) {
                    return ltDrawAd.getDrawAdDataSource().appVersion();
                }
                return "";
            }

            @Override
            public long getAppPackageSize() {
                if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null && !ltDrawAd.isExpress()) {
                    return ltDrawAd.getDrawAdDataSource().appSize();
                }
                return 0L;
            }

            @Override
            public String getAppPackageName() {
                if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null && !ltDrawAd.isExpress()) {
                    return ltDrawAd.getDrawAdDataSource().appBundle();
                }
                return "";
            }

            @Override
            public String getDeveloperName() {
                if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null && !ltDrawAd.isExpress()) {
                    return ltDrawAd.getDrawAdDataSource().appDeveloper();
                }
                return "";
            }

            @Override
            public String getPrivacyUrl() {
                if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null && !ltDrawAd.isExpress()) {
                    return ltDrawAd.getDrawAdDataSource().appPrivacyPolicy();
                }
                return "";
            }

            @Override
            public String getPermissionInfo() {
                if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null && !ltDrawAd.isExpress()) {
                    return ltDrawAd.getDrawAdDataSource().appPermission();
                }
                return "";
            }

            @Override
            public String getPermissionInfoUrl() {
                return "";
            }

            @Override
            public String getFunctionDescUrl() {
                return "";
            }
        };
    }

    @Override
    public void setDownloadListener(AppDownloadListener appDownloadListener) {

    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> list, List<View> list1, View view1) {

    }

    @Override
    public void bindMediaView(Context context, ViewGroup viewGroup) {

    }

    @Override
    public void bindImageViews(Context context, List<ImageView> list, int i) {
    }

    @Override
    public List<String> getImageUrlList() {
        // Holds at most one entry, the data source's single image URL.
        if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null && ltDrawAd.getDrawAdDataSource().getImageUrl() != null) {
            List<String> pic = new ArrayList<>();
            pic.add(ltDrawAd.getDrawAdDataSource().getImageUrl());
            return pic;
        }
        return Collections.emptyList();
    }

    @Override
    public List<WMImage> getImageList() {
        if (ltDrawAd != null && ltDrawAd.getDrawAdDataSource() != null && ltDrawAd.getDrawAdDataSource().getImageUrl() != null) {
            List<WMImage> pic = new ArrayList<>();

            // Size and URL are read from the ad each time they are asked for, not copied here, and
            // isValid is always true.
            pic.add(new WMImage() {
                @Override
                public int getHeight() {
                    return ltDrawAd.getDrawAdDataSource().getImageHeight();
                }

                @Override
                public int getWidth() {
                    return ltDrawAd.getDrawAdDataSource().getImageWidth();
                }

                @Override
                public String getImageUrl() {
                    return ltDrawAd.getDrawAdDataSource().getImageUrl();
                }

                @Override
                public boolean isValid() {
                    return true;
                }
            });

            return pic;
        }
        return Collections.emptyList();
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener interactionListener) {
        // Replaces any earlier listener. The SDK listener reads this field when each event fires,
        // so later events go to the new listener.
        this.adInteractionListener = interactionListener;
    }

    @Override
    public void setMediaListener(NativeADMediaListener videoADListener) {

    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback dislikeInteractionCallback) {

    }

    @Override
    public void destroy() {
        // Releases the SDK ad. This object keeps its own references afterwards.
        if (ltDrawAd != null) {
            ltDrawAd.destroy();
        }
    }

    @Override
    public void render() {

    }
}
