/*
 * Connects the game's script side to a rewarded-video ad SDK. init configures and starts the SDK
 * with the hosting activity, and switchAd then routes a named request to showRewardVideoAd. That
 * method shows an ad that is already ready, or else loads a new one that shows itself once loading
 * succeeds. Reward, close without reward, play errors and load errors are each sent back as a
 * numeric code through runJsCallBack, which evaluates a script callback on the game thread. init
 * must run first, because loading, showing and the callbacks all use the activity it stores.
 */
package com.cocos.game;

import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.util.HashMap;

public class AdManager {
    /**
     * Latest ad created by loadAd; it is shown directly only while the SDK reports it ready.
     */
    private WMRewardAd windRewardedVideoAd;
    public boolean isInited=false;

    /**
     * Set by init and null until then.
     */
    AppActivity activity;

    /**
     * Codes sent as the callback's string argument: 0 reward granted, 1 closed without reward, 2
     * play error, 3 load error.
     */
    int playFinish = 0;
    int playQuitClose = 1;
    int playFail = 2;
    int loadFail = 3;

    /**
     * The ad settings are applied before the SDK is started, and the custom map carries the
     * activity's isProd2 value with downGroupId under "groupId".
     */
    public void init(AppActivity activity, String downGroupId) {
        this.activity = activity;

        AppActivity.log("初始化adManager");
        WindMillAd.sharedAds().setAdult(true);
        WindMillAd.sharedAds().setPersonalizedAdvertisingOn(true);
        WindMillAd.sharedAds().setDebugEnable(false);
        //start sdk
        WindMillAd.sharedAds().startWithAppId(activity, "YOUR_APP_ID");

        HashMap<String, String> customMap = new HashMap<>();
        customMap.put("isProd2",activity.isProd2);
        customMap.put("groupId", downGroupId);
        WindMillAd.sharedAds().initCustomMap(customMap);
    }


    /**
     * Only "rewardVideoAd" is handled; any other name does nothing and sends no callback, and a
     * null name throws.
     */
    public void switchAd(String name, String id) {
        if (name.equals("rewardVideoAd")) {
            showRewardVideoAd(id, "视频奖励", 1);
        }
    }

    public void showRewardVideoAd(String id, String channelId, int supportDraw) {
        // On this path the script gets no immediate answer; it hears back only after the load and
        // the show that follows it.
        if (windRewardedVideoAd == null || !windRewardedVideoAd.isReady()) {
            loadAd();
        } else {
            windRewardedVideoAd.show(activity, null);
        }
    }


    // Loads a new rewarded ad and shows it as soon as loading succeeds
    private void loadAd() {
        String placementId = "YOUR_PLACEMENT_ID";
        WMRewardAdRequest request = new WMRewardAdRequest(placementId, null, null);
        // Each load replaces the field, but the listener acts on its own ad, so a second load
        // started while the first is still loading does not take over the first one's show.
        WMRewardAd rewardAd = new WMRewardAd(activity, request);
        windRewardedVideoAd = rewardAd;
        windRewardedVideoAd.setRewardedAdListener(new WMRewardAdListener() {
            // Each listener has its own flag, so every ad tracks its own reward, starting from
            // false.
            boolean rewarded;

            @Override
            public void onVideoAdLoadSuccess(String s) {
                Log.d("lance", "------onVideoAdLoadSuccess------" + s);
                rewardAd.show(activity, null);

            }

            @Override
            public void onVideoAdPlayEnd(AdInfo adInfo) {
                Log.d("lance", "------onVideoAdPlayEnd------" + adInfo.getPlacementId());
            }

            @Override
            public void onVideoAdPlayStart(AdInfo adInfo) {
                Log.d("lance", "------onVideoAdPlayStart------" + adInfo.getPlacementId());
            }

            @Override
            public void onVideoAdClicked(AdInfo adInfo) {
                Log.d("lance", "------onVideoAdClicked------" + adInfo.getPlacementId());
            }

            @Override
            public void onVideoAdClosed(AdInfo adInfo) {
                Log.d("lance", "------onVideoAdClosed------" + adInfo.getPlacementId());
                // The flag stops a close that comes after a granted reward from also sending code
                // 1.
                if (!rewarded) {
                    runJsCallBack(playQuitClose);
                }
            }

            @Override
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                Log.d("lance", "------onVideoRewarded------" + wmRewardInfo.toString() + ":" + adInfo.getPlacementId());
                // A granted reward reports playFinish; closing the ad without one reports playQuitClose.
                if (wmRewardInfo.isReward()) {
                    rewarded = true;
                    runJsCallBack(playFinish);
                }
            }

            @Override
            public void onVideoAdLoadError(WindMillError windMillError, String s) {
                Log.d("lance", "------onVideoAdLoadError------" + windMillError.toString() + ":" + s);
                // A failed load reports code 3 and shows nothing; the next request starts a new
                // load.
                runJsCallBack(loadFail);
            }

            @Override
            public void onVideoAdPlayError(WindMillError windMillError, String s) {
                Log.d("lance", "------onVideoAdPlayError------" + windMillError.toString() + ":" + s);
                runJsCallBack(playFail);
            }

        });
        // Loading runs in the background; the listener above handles every result.
        windRewardedVideoAd.loadAd();
    }

    /**
     * The code becomes a string and is passed with "javaCb.videoCb" to the activity's
     * getCallBackStr, and that result is evaluated as script; the evaluation is posted to the game
     * thread instead of running on the thread that delivered the SDK callback.
     */
    private void runJsCallBack(int videoShowType) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(activity.getCallBackStr("javaCb.videoCb", String.valueOf(videoShowType)));
            }
        });
    }

}
