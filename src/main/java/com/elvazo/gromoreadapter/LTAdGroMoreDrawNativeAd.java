/*
 * Adapts one LT DrawAdData to GroMore as a self-rendered native ad. The constructor copies title,
 * description, icon, image URL and image size from the data source, derives the interaction type
 * and image mode from it, and fills app info and action text with fixed literal values. GroMore
 * then binds the app's layout through registerView, which also appends the creative views to the
 * click list. Video URL, dislike support and the custom video reporter give fixed answers, and the
 * lifecycle methods only delegate.
 */
package com.elvazo.gromoreadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationDislikeCallback;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.elvazo.ltsdk.core.load.data.DrawAdData;
import com.elvazo.ltsdk.core.load.draw.LTAdDrawNativeEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * packageName:com.elvazo.gromoreadapter<br/>
 * className:LTAdGroMoreDrawNativeAd<br/>
 */
public class LTAdGroMoreDrawNativeAd extends MediationCustomNativeAd {
    private static final String TAG = LTAdGroMoreDrawNativeAd.class.getSimpleName();
    private IMediationDislikeCallback mIMediationDislikeCallback;
    private DrawAdData drawAdData;
    private Context mContext;


    /**
     * drawAdData and its data source must be non-null, as both are read before any check.
     */
    public LTAdGroMoreDrawNativeAd(Context context, DrawAdData drawAdData) {
        Log.i(TAG, "KsFeedNativeAd init");
        // App info is built from fixed literal values, not from the ad data.
        MediationNativeAdAppInfo appInfo = new MediationNativeAdAppInfo();
        appInfo.setAppName("app info app name");
        appInfo.setAuthorName("app info author name");
        appInfo.setPackageSizeBytes(100);
        appInfo.setPermissionsUrl("app info permissionsUrl");
        Map<String, String> permissionsMap = new HashMap<>();
        permissionsMap.put("key1", "app info permission value1");
        permissionsMap.put("key2", "app info permission value2");
        appInfo.setPermissionsMap(permissionsMap);
        appInfo.setPrivacyAgreement("app info privacy agreement");
        Map<String, Object> appInfoExtra = new HashMap<>();
        appInfoExtra.put("key1", "app info extra value1");
        appInfoExtra.put("key2", "app info extra value2");
        appInfo.setAppInfoExtra(appInfoExtra);
        appInfo.setVersionName("version Name");
        setNativeAdAppInfo(appInfo);
        this.drawAdData = drawAdData;
        this.mContext = context;
        // Action text is fixed; description, icon and title come from the data source.
        setActionText("查看详情");
        setDescription(drawAdData.getDrawAdDataSource().getDesc());
        setIconUrl(drawAdData.getDrawAdDataSource().getIconUrl());
        setTitle(drawAdData.getDrawAdDataSource().getTitle());

        // Marks the ad as self-rendered, so GroMore uses the fields set here instead of an express
        // view.
        setExpressAd(false);
        setStarRating(5.0);
        // ad type 3 is a download ad, 2 opens a page
        if (drawAdData.getDrawAdDataSource().getAdType() == 3) {
            // Source ad type 3 becomes interaction type 4, which bindData in the banner loader
            // labels as a download button; type 2 becomes 3, the details label; anything else
            // becomes -1, which hides that button.
            setInteractionType(4);
        } else if (drawAdData.getDrawAdDataSource().getAdType() == 2) {
            setInteractionType(3);
        } else {
            setInteractionType(-1);
        }

        // A non-empty video URL selects image mode 5, otherwise 3; the next block can still
        // override either with -1.
        if (drawAdData.getDrawAdDataSource().getVideoUrl() != null && !drawAdData.getDrawAdDataSource().getVideoUrl().isEmpty()) {
            setAdImageMode(5);
        } else {
            setAdImageMode(3);
        }

        // The video cover takes priority over the plain image URL, and only null is checked, so an
        // empty cover string still wins. If both are null the image mode becomes -1 whatever was
        // chosen above: a video URL with no cover and no image gives mode 5 and then -1.
        if (drawAdData.getDrawAdDataSource().getVideoCoverUrl()!=null){
            setImageUrl(drawAdData.getDrawAdDataSource().getVideoCoverUrl());
        } else if (drawAdData.getDrawAdDataSource().getImageUrl() != null) {
            setImageUrl(drawAdData.getDrawAdDataSource().getImageUrl());
        } else {
            setAdImageMode(-1);
        }
        // Dimensions are copied even when no image URL was found.
        setImageHeight(drawAdData.getDrawAdDataSource().getImageHeight());
        setImageWidth(drawAdData.getDrawAdDataSource().getImageWidth());

       drawAdData.setAdEventListener(new LTAdDrawNativeEventListener() {
           @Override
           public void onAdClicked() {

           }

           @Override
           public void onAdRenderFail(int errorCode, String errorMsg) {

           }

           @Override
           public void onAdShow() {

           }

           @Override
           public void onClosed() {

           }
       });

    }

    @Override
    public boolean hasDislike() {
        return true;
    }

    @Override
    public String getVideoUrl() {
        // Returns a fixed string regardless of the ad data.
        return "video url";
    }

    @Override
    public void registerView(Activity activity, ViewGroup container,
                             List<View> clickViews, List<View> creativeViews, List<View> mCustomClickViews, MediationViewBinder viewBinder) {
        // Delegates registration first, then appends every creative view to the caller's
        // clickViews list; this needs both lists non-null, and a view already in clickViews is
        // added again.
        super.registerView(activity, container, clickViews, creativeViews, mCustomClickViews, viewBinder);
        if (clickViews!=null&&creativeViews!=null){
            clickViews.addAll(creativeViews);
        }
    }

    /**
     * Detaches a view from a ViewGroup parent; a null view, no parent or another parent type
     * changes nothing, and any exception is printed rather than thrown.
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

    @Override
    public TTFeedAd.CustomizeVideo getNativeCustomVideoReporter() {
        // Returns a new reporter on each call; its getVideoUrl gives null and its report methods
        // take no action.
        return new TTFeedAd.CustomizeVideo() {
            @Override
            public String getVideoUrl() {
                return null;
            }

            @Override
            public void reportVideoStart() {
            }

            @Override
            public void reportVideoPause(long video_duration) {
            }

            @Override
            public void reportVideoBreak(long progress) {

            }

            @Override
            public void reportVideoError(long video_duration, int what, int extra) {

            }

            @Override
            public void reportVideoContinue(long progress) {
            }

            @Override
            public void reportVideoFinish() {
            }

            @Override
            public void reportVideoStartError(int what, int extra) {

            }

            @Override
            public void reportVideoAutoStart() {

            }
        };
    }


    /**
     * The lifecycle callbacks only forward to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
