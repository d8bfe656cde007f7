/*
 * Wraps one loaded LT draw ad as a framework native ad. In express (template) mode the SDK renders
 * straight into the framework's ATNativeAdView. Otherwise the getters expose title, description,
 * image and icon from the ad's data source, and prepare binds them through a CustomDrawAdHolder.
 * prepare also attaches the SDK event listener, turning show, click and close into impression,
 * click and dislike notifications. The remaining overrides only delegate to the base class.
 */
package com.example.topon_adapter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.example.topon_adapter.views.CustomDrawAdHolder;
import com.elvazo.ltsdk.core.load.draw.LTAdDrawNativeEventListener;
import com.elvazo.ltsdk.core.load.draw.LTDrawAd;

import java.util.List;

public class LtAdNativeAd extends CustomNativeAd {

    private Context context;
    /**
     * The getters allow for null, but prepare dereferences it without a check, so it must be
     * non-null by the time prepare runs.
     */
    private LTDrawAd ltDrawAd;

    public LtAdNativeAd(Context context,LTDrawAd ltDrawAd) {
        this.context = context;
        this.ltDrawAd = ltDrawAd;
    }

    @Override
    public boolean isNativeExpress() {
        // A null ad counts as not express.
        return ltDrawAd !=null && ltDrawAd.isExpress();
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return super.getCustomAdContainer();
    }

    @Override
    public View getAdMediaView(Object... object) {
        return super.getAdMediaView(object);
    }

    @Override
    public String getTitle() {
        // Self-rendered fields are read only when the ad is not express and has a data source;
        // otherwise the base class default is returned.
        if (ltDrawAd != null && !ltDrawAd.isExpress() && ltDrawAd.getDrawAdDataSource() != null){
            return ltDrawAd.getDrawAdDataSource().getTitle();
        }else {
            return super.getTitle();
        }

    }

    @Override
    public String getDescriptionText() {
        if (ltDrawAd != null && !ltDrawAd.isExpress() && ltDrawAd.getDrawAdDataSource() != null){
            // Same guard as getTitle, reading the description.
            return ltDrawAd.getDrawAdDataSource().getDesc();
        }else {
            return super.getDescriptionText();
        }
    }

    @Override
    public String getMainImageUrl() {
        if (ltDrawAd != null && !ltDrawAd.isExpress() && ltDrawAd.getDrawAdDataSource() != null){
            // Same guard, reading the main image URL.
            return ltDrawAd.getDrawAdDataSource().getImageUrl();
        }else {
            return super.getMainImageUrl();
        }
    }
    @Override
    public String getIconImageUrl() {
        if (ltDrawAd != null && !ltDrawAd.isExpress() && ltDrawAd.getDrawAdDataSource() != null){
            // Same guard, reading the icon URL.
            return ltDrawAd.getDrawAdDataSource().getIconUrl();
        }else {
            return super.getIconImageUrl();
        }
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        // The base prepare runs first; the listener is then attached before showAd, so the first
        // impression is not missed.
        super.prepare(view, nativePrepareInfo);
        ltDrawAd.setLTAdEventListener(new LTAdDrawNativeEventListener() {
            @Override
            public void onAdShow() {
                notifyAdImpression();
            }

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public void onClosed() {
                // An SDK close is reported to the framework as a dislike click.
                notifyAdDislikeClick();
            }

            @Override
            public void onAdRenderFail(int code, String message) {

            }
        });

        if (ltDrawAd.isExpress()) { //如果渲染方式为模板，则由广告SDK直接在广告容器中渲染
            // Assumes the prepared view is an ATNativeAdView; any other view type throws
            // ClassCastException here and in the branch below.
            ATNativeAdView adContainer = (ATNativeAdView) view;
            ltDrawAd.showAd(adContainer);
        } else { //如果渲染方式为自渲染，则需要手动绑定广告元素，元素点击事件交给SDK自身处理
           ATNativeAdView adContainer = (ATNativeAdView) view;
            // The holder gets a new empty FrameLayout, the data source and the prepare info so it
            // can bind the ad's elements. It is installed with setExpressViewHolder before showAd,
            // so the SDK renders through it.
            CustomDrawAdHolder customDrawAdHolder = new CustomDrawAdHolder(adContainer.getContext(),new FrameLayout(adContainer.getContext()),ltDrawAd.getDrawAdDataSource(), nativePrepareInfo);
            ltDrawAd.setExpressViewHolder(customDrawAdHolder);
            ltDrawAd.showAd(adContainer);
        }
    }

    @Override
    public void registerListener(View view, List<View> list, FrameLayout.LayoutParams layoutParams) {
        super.registerListener(view, list, layoutParams);
    }

    @Override
    public void registerListener(View view, ATNativeAdInfo.AdPrepareInfo adPrepareInfo) {
        super.registerListener(view, adPrepareInfo);
    }

    @Override
    public void clear(View view) {
        super.clear(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
