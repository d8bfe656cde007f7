/*
 * Adapts the LT SDK's banner ads to GroMore's custom banner loader. load moves to a thread pool
 * and requests a banner for the network slot id from the service config. On success it keeps the
 * ad in ltBannerAd, routes the ad's show, click, render-failure and close events to GroMore
 * callbacks, and reports the load, passing the eCPM as price when it is not negative. getAdView
 * later wraps the kept ad in a BannerAdKeView, which shows it on attach, so getAdView returns null
 * until a load has succeeded. The view-holder classes and the bindData helpers fill a native ad
 * layout from IMediationNativeAdInfo fields.
 */
package com.elvazo.gromoreadapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.banner.MediationCustomBannerLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.banner.LTAdBannerEventListener;
import com.elvazo.ltsdk.core.load.banner.LTAdBannerLoadListener;
import com.elvazo.ltsdk.core.load.banner.LTBannerAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * packageName:com.elvazo.gromoreadapter<br/>
 * className:LTAdBannerGroMoreLoader<br/>
 */


public class LTAdBannerGroMoreLoader extends MediationCustomBannerLoader {

    private static final String TAG = "KsCustomerBanner";

    /**
     * Set in the SDK load callback and read by getAdView and isClientBidding; null until a load
     * succeeds.
     */
    private LTBannerAd ltBannerAd;
    /**
     * Assigned inside the pooled task rather than before it, so it stays null until that task
     * runs; getAdView and bindData read it afterwards, and bindData needs it to be an Activity.
     */
    private Context mContext;

    private BannerAdKeView bannerAdKeView;

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                mContext = context;
                // The request is built only from the network slot id in the service config.
                LTAdSlot request = new LTAdSlot.Builder()
                        .setAdId(mediationCustomServiceConfig.getADNNetworkSlotId())
                        .build();
                LTAdSdk.getInstance().getLTAdBannerLoader(request, new LTAdBannerLoadListener() {
                    @Override
                    public void onLoaded(LTBannerAd bannerAd) {
                        // Stored before the null check, so a null result clears any earlier ad; in
                        // that case neither success nor failure is reported.
                        ltBannerAd = bannerAd;
                        if (bannerAd == null) {
                            return;
                        }
                        bannerAd.setLTAdEventListener(new LTAdBannerEventListener() {
                            @Override
                            public void onAdShow() {
                                callBannerAdShow();
                            }

                            @Override
                            public void onAdClicked() {
                                callBannerAdClick();
                            }

                            @Override
                            public void onAdRenderFail(int errorCode, String errorMsg) {
                                // Render failures reach GroMore through the load-failure callback,
                                // with the SDK's code and message passed through unchanged.
                                callLoadFail(errorCode, errorMsg);
                            }

                            @Override
                            public void onClosed() {
                                callBannerAdClosed();
                            }
                        });

                        if (bannerAd != null) {
                            // A non-negative eCPM, including 0, is passed as the ad's price; a
                            // negative one reports success without a price. isClientBidding uses >
                            // 0 instead, so an eCPM of 0 is reported with a price yet does not
                            // count as client bidding.
                            if (bannerAd.getEcpm() >= 0) {
                                callLoadSuccess(bannerAd.getEcpm());
                            } else {
                                callLoadSuccess();
                            }
                        }
                        Log.e("广告加载成功", "ecpm=" + bannerAd.getEcpm());

                    }

                    @Override
                    public void onAdLoadFailed(int errorCode, String errorMsg) {
                        callLoadFail(errorCode, errorMsg);
                        Log.d("TAG..", errorMsg);
                    }
                });
            }
        });

    }

    // -------------------------------------------------------------------
    private static class AdViewHolder {
        /**
         * Holds the views of one native ad layout; bindData reads mTitle, mDescription, mSource,
         * mIcon and mCreativeButton, and setDownLoadAppInfo reads app_info and its text fields, so
         * these must be set before binding.
         */
        TextView mTitle;
        TextView mDescription;
        TextView mSource;
        ImageView mDislike;
        RelativeLayout mLogo;
        ImageView mIcon;
        Button mCreativeButton;
        MediationViewBinder viewBinder;
        LinearLayout app_info;
        TextView app_name;
        TextView author_name;
        TextView package_size;

        TextView permissions_url;
        TextView privacy_agreement;
        TextView version_name;
        TextView permissions_content;
    }

    /**
     * Each subclass adds the media views of one layout style; bindData tells them apart with
     * instanceof to register those views as clickable.
     */
    private static class LargeAdViewHolder extends AdViewHolder {
        ImageView mLargeImage;

    }

    private static class SmallAdViewHolder extends AdViewHolder {
        ImageView mSmallImage;

    }

    private static class VerticalAdViewHolder extends AdViewHolder {
        ImageView mVerticalImage;

    }

    private static class VideoAdViewHolder extends AdViewHolder {
        FrameLayout videoView;

    }

    private static class GroupAdViewHolder extends AdViewHolder {
        ImageView mGroupImage1;
        ImageView mGroupImage2;
        ImageView mGroupImage3;

    }

    /**
     * Fills a native ad layout and registers it with the ad: first the app-info panel, then the
     * clickable views (root, source, title, description, icon and the holder type's media views)
     * and the creative views (the action button alone), then text, icon and button label. mContext
     * must be an Activity and adView a ViewGroup, because both are cast for registerView.
     */
    private void bindData(View adView, AdViewHolder adViewHolder, IMediationNativeAdInfo ad, MediationViewBinder viewBinder) {
        setDownLoadAppInfo(ad, adViewHolder);
        List<View> mClickViewList = new ArrayList<>();
        List<View> mCreativeViewList = new ArrayList<>();

        //触发创意广告的view（点击下载或拨打电话）
        mCreativeViewList.add(adViewHolder.mCreativeButton);
        //可点击的view
        mClickViewList.add(adView);
        mClickViewList.add(adViewHolder.mSource);
        mClickViewList.add(adViewHolder.mTitle);
        mClickViewList.add(adViewHolder.mDescription);
        mClickViewList.add(adViewHolder.mIcon);
        if (adViewHolder instanceof LargeAdViewHolder) {
            mClickViewList.add(((LargeAdViewHolder) adViewHolder).mLargeImage);
        } else if (adViewHolder instanceof SmallAdViewHolder) {
            mClickViewList.add(((SmallAdViewHolder) adViewHolder).mSmallImage);
        } else if (adViewHolder instanceof VerticalAdViewHolder) {
            mClickViewList.add(((VerticalAdViewHolder) adViewHolder).mVerticalImage);
        } else if (adViewHolder instanceof VideoAdViewHolder) {
            mClickViewList.add(((VideoAdViewHolder) adViewHolder).videoView);
        } else if (adViewHolder instanceof GroupAdViewHolder) {
            mClickViewList.add(((GroupAdViewHolder) adViewHolder).mGroupImage1);
            mClickViewList.add(((GroupAdViewHolder) adViewHolder).mGroupImage2);
            mClickViewList.add(((GroupAdViewHolder) adViewHolder).mGroupImage3);
        }


        ad.registerView(((Activity) mContext), (ViewGroup) adView, mClickViewList, mCreativeViewList, null, viewBinder);

        adViewHolder.mTitle.setText(ad.getTitle());
        adViewHolder.mDescription.setText(ad.getDescription());
        // A null or empty source falls back to a fixed label.
        adViewHolder.mSource.setText(TextUtils.isEmpty(ad.getSource()) ? "广告来源" : ad.getSource());

        String iconUrl = ad.getIconUrl();
        // Only a null URL skips loading; an empty string is still handed to Glide.
        if (iconUrl != null) {
            Glide.with(mContext)
                    .load(iconUrl)
                    .into(adViewHolder.mIcon);
        }


        //调整广告内容显示样式
        Button creativeButton = adViewHolder.mCreativeButton;
        int interactionType = ad.getInteractionType();
        // The interaction type picks the button label: 4 uses the ad's action text or a download
        // label, 2 and 3 the action text or a details label, 5 always a fixed call label, and any
        // other value hides the button. For example, LTAdGroMoreDrawNativeAd maps source ad type 3
        // to 4, so such an ad gets the download label when it has no action text.
        switch (interactionType) {
            case 4:  //download

                creativeButton.setVisibility(View.VISIBLE);
                creativeButton.setText(TextUtils.isEmpty(ad.getActionText()) ? "立即下载" : ad.getActionText());
                break;
            case 2:  //  open url in browser
            case 3:
                creativeButton.setVisibility(View.VISIBLE);
                creativeButton.setText(TextUtils.isEmpty(ad.getActionText()) ? "查看详情" : ad.getActionText());
                break;
            case 5:  // dial in the default call app
                creativeButton.setVisibility(View.VISIBLE);
                creativeButton.setText("立即拨打");
                break;
            default: //unknown
                creativeButton.setVisibility(View.GONE);
        }
    }


    // -------------------------------------------------------------------- private view begin
    private void setDownLoadAppInfo(IMediationNativeAdInfo ad, AdViewHolder adViewHolder) {
        if (adViewHolder == null) return;
        if (ad == null || ad.getNativeAdAppInfo() == null) {
            adViewHolder.app_info.setVisibility(View.GONE);
            return;
        }

        adViewHolder.app_info.setVisibility(View.VISIBLE);
        MediationNativeAdAppInfo appInfo = ad.getNativeAdAppInfo();
        adViewHolder.app_name.setText("应用名称：" + appInfo.getAppName());
        adViewHolder.author_name.setText("开发者：" + appInfo.getAuthorName());
        adViewHolder.package_size.setText("包大小：" + appInfo.getPackageSizeBytes());
        adViewHolder.permissions_url.setText("权限url:" + appInfo.getPermissionsUrl());
        adViewHolder.privacy_agreement.setText("隐私url：" + appInfo.getPrivacyAgreement());
        adViewHolder.version_name.setText("版本号：" + appInfo.getVersionName());
        adViewHolder.permissions_content.setText("权限内容:" + getPermissionsContent(appInfo.getPermissionsMap()));

    }

    /**
     * Joins every entry as key, " : ", value and " \n" in the key set's iteration order, reading
     * each value with get, so a null value prints as null. A null or empty map gives an empty
     * string; a map iterating a to x then b to y gives "a : x \n" followed by "b : y \n".
     */
    private String getPermissionsContent(Map<String, String> permissionsMap) {
        if (permissionsMap == null) {
            return "";
        }

        StringBuffer permissionsText = new StringBuffer();
        Set<String> permissionsSet = permissionsMap.keySet();
        Iterator<String> it = permissionsSet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = permissionsMap.get(key);
            permissionsText.append(key + " : " + value + " \n");
        }
        return permissionsText.toString();
    }


    // -------------------------------------------------------------------- private view end

    @Override
    public View getAdView() {


        // Each call with a loaded ad builds a new BannerAdKeView and replaces the kept reference;
        // the ad is shown when that view is attached, not here.
        if (this.ltBannerAd != null) {
            this.bannerAdKeView = new BannerAdKeView(mContext, ltBannerAd);
            return bannerAdKeView;
        }

        return null;
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    /**
     * Only logs the outcome after the superclass has handled it.
     */
    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        Log.d(TAG, "receiveBidResult: win: " + win + ", winnerPrice: " + winnerPrice + ", loseReason: " + loseReason + ", extra: " + extra);
    }

    public boolean isClientBidding() {

        // True only when an ad is loaded and its eCPM is above zero.
        return (this.ltBannerAd != null && this.ltBannerAd.getEcpm() > 0);
    }


    /**
     * Detaches a view from its parent when that parent is a ViewGroup; a null view, no parent or
     * another parent type leaves things unchanged, and any exception is printed rather than
     * thrown.
     */
    public void removeSelfFromParent(View view) {
        if (view == null) {
            return;
        }
        try {
            ViewParent viewParent = view.getParent();

            if (viewParent != null) {
                if (viewParent instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) viewParent;
                    parent.removeView(view);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
