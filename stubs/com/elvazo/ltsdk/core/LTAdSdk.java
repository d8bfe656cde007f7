/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): init and the ad loaders. Init needs a
 * context and a non-empty app id; loads fail through onAdLoadFailed
 * before a successful init or for an empty ad id, and otherwise deliver one ad at once. Results
 * come on the calling thread.
 */
package com.elvazo.ltsdk.core;

import android.app.Activity;
import android.content.Context;

import com.elvazo.ltsdk.core.load.LTAdLoadListener;
import com.elvazo.ltsdk.core.load.banner.LTAdBannerLoadListener;
import com.elvazo.ltsdk.core.load.banner.LTBannerAd;
import com.elvazo.ltsdk.core.load.draw.LTAdDrawLoadListener;
import com.elvazo.ltsdk.core.load.draw.LTDrawAd;
import com.elvazo.ltsdk.core.load.interstitial.LTAdInterstitialLoadListener;
import com.elvazo.ltsdk.core.load.interstitial.LTInterstitialAd;
import com.elvazo.ltsdk.core.load.rewardvideo.LTAdRewardVideoLoadListener;
import com.elvazo.ltsdk.core.load.rewardvideo.LTRewardVideoAd;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;
import com.elvazo.ltsdk.core.load.splash.LTAdSplashLoadListener;
import com.elvazo.ltsdk.core.load.splash.LTSplashAd;
import com.elvazo.ltsdk.interfaces.listener.SdkDeviceInfoListener;
import com.elvazo.ltsdk.interfaces.listener.SdkInitListener;

import java.util.function.Function;

public class LTAdSdk {
    public static final int ERROR_INIT = 10001;
    public static final int ERROR_NOT_INIT = 40001;
    public static final int ERROR_AD_ID = 40002;
    private static final LTAdSdk INSTANCE = new LTAdSdk();
    private static volatile boolean privacyEnable;
    private static volatile boolean initSuccess;
    private Context appContext;
    private String appId;
    private String oaid = "";

    public static LTAdSdk getInstance() {
        return INSTANCE;
    }

    public static void setPrivacyEnable(boolean enable) {
        privacyEnable = enable;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public void init(Context context, String appId, String wxAppId, SdkDeviceInfoListener deviceInfo,
                     SdkInitListener listener) {
        String why = context == null ? "context is null" : appId == null || appId.isEmpty() ? "app id is empty" : null;
        if (why != null) {
            if (listener != null) {
                listener.onSdkInitFailed(ERROR_INIT, why);
            }
            return;
        }
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        if (deviceInfo != null && deviceInfo.isUsRequestOAid() && deviceInfo.getDevOAid() != null) {
            oaid = deviceInfo.getDevOAid();
        }
        initSuccess = true;
        if (listener != null) {
            listener.onSdkInitSuccess();
        }
    }

    public void getLTAdBannerLoader(LTAdSlot slot, LTAdBannerLoadListener listener) {
        load(slot, listener, LTBannerAd::new);
    }

    public void getLTAdDrawLoader(LTAdSlot slot, LTAdDrawLoadListener listener) {
        load(slot, listener, LTDrawAd::new);
    }

    public void getLTAdInterstitialLoader(LTAdSlot slot, LTAdInterstitialLoadListener listener) {
        load(slot, listener, LTInterstitialAd::new);
    }

    public void getLTAdInterstitialLoader(Activity activity, LTAdSlot slot, LTAdInterstitialLoadListener listener) {
        load(slot, listener, LTInterstitialAd::new);
    }

    public void getLTAdRewardVideoLoader(LTAdSlot slot, LTAdRewardVideoLoadListener listener) {
        load(slot, listener, LTRewardVideoAd::new);
    }

    public void getLTAdSplashLoader(LTAdSlot slot, LTAdSplashLoadListener listener) {
        load(slot, listener, LTSplashAd::new);
    }

    private <T> void load(LTAdSlot slot, LTAdLoadListener<T> listener, Function<LTAdSlot, T> make) {
        if (listener == null) {
            return;
        }
        if (!initSuccess) {
            listener.onAdLoadFailed(ERROR_NOT_INIT, "sdk not initialized");
        } else if (slot == null || slot.getAdId() == null || slot.getAdId().isEmpty()) {
            listener.onAdLoadFailed(ERROR_AD_ID, "ad id is empty");
        } else {
            listener.onLoaded(make.apply(slot));
        }
    }
}
