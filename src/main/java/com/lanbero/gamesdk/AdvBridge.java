/*
 * Takes ad requests from the script side as Action objects, works the ads for them and reports ad
 * events back through SDKBridge.callJS. Each request's placementId is looked up in AppSDK's ad
 * config to get an ad id and a show type. preloadAd and showAd branch on that type to the banner,
 * reward-video and interstitial handlers, and answer some other types directly. Interstitial and
 * reward objects that finish loading are kept in cacheAdvView under their ad id, so a show request
 * only finds an ad after a preload for the same id has loaded it. The static localExtra map,
 * filled by setLocalExtra, setUserId and setUserCustomData, is applied to each ad object before
 * its load call, and the static bannerView, listener and gravity hold the state of the current
 * banner.
 */
package com.lanbero.gamesdk;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.a.b.a;
import com.anythink.a.b.c;
import com.anythink.banner.api.ATBannerView;
import com.anythink.banner.api.b;
import com.anythink.core.b.n;
import com.anythink.core.b.p;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * All state is static, so every caller and every Activity shares one cache, one extras map and one
 * current banner. The Action-based methods are the entry points for script requests; each of them
 * resolves the ad id and then calls the Activity-based overloads, which hold the ad objects.
 */
public class AdvBridge {
    private static final String TAG = "AdvBridge";

    /**
     * Loaded ad objects, keyed by ad id rather than placementId. A later put for the same id
     * replaces the earlier object. Values are stored as Object, so each reader casts to the type
     * it expects.
     */
    private final static HashMap<String, Object> cacheAdvView = new HashMap<>();
    /**
     * Null until one of the setters runs; after that it goes to every banner, interstitial and
     * reward object before that object's no-argument a() call. setLocalExtra may keep the caller's
     * own map here, so later puts write into that map.
     */
    private static HashMap<String, Object> localExtra = null;
    /**
     * Starts at -1 and changes only when showBannerAd gets four non-negative bounds; the value
     * then stays for every later banner, including banners requested without bounds.
     */
    private static int gravity = -1;

    /**
     * BannerView广告回调监听
     */
    public static b listener = null;
    /**
     * The banner created by the latest showBannerAd call. Each new show replaces it,
     * onBannerLoaded attaches it to the decor view and hideBannerAd removes it from there.
     */
    public static ATBannerView bannerView = null;

    /**
     * 清空所有缓存广告
     */
    public static void cleanCacheAdv() {
        // Only the map is cleared; bannerView, listener, gravity and localExtra keep their values.
        cacheAdvView.clear();
    }

    /**
     * Returns null when the ad config, its data map or placementId is null, or when no entry
     * exists. Callers read that null as "not configured".
     */
    private static String getAdvId(String placementId) {
        if (AppSDK.getInstance().getAdConfig() == null
                || AppSDK.getInstance().getAdConfig().getAdDataMap() == null
                || placementId == null) return null;
        // Map values are cast to AdData, so an entry of any other type throws ClassCastException
        // here.
        AdData adData = (AdData) AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementId);
        if (adData == null) return null;
        Log.d(TAG, "广告ID:" + adData.getAppToponAdId());
        return adData.getAppToponAdId();
    }

    /**
     * Same lookup as getAdvId, but it returns the show type string that preloadAd and showAd
     * branch on, or null if any step of the lookup is missing.
     */
    private static String getAdvType(String placementId) {
        if (AppSDK.getInstance().getAdConfig() == null
                || AppSDK.getInstance().getAdConfig().getAdDataMap() == null
                || placementId == null) return null;
        AdData adData = (AdData) AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementId);
        if (adData == null) return null;
        return adData.getAdShowTp();
    }

    /**
     * Detaches the current bannerView from the activity's decor view. Returns at once when there
     * is no banner, or when the banner has no parent, for example before its first onBannerLoaded.
     */
    public static void hideBannerAd(final Activity context, String placementId) {
        // The check runs on the calling thread; only the removal is posted to the UI thread.
        if (bannerView == null || bannerView.getParent() == null) return;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onBannerLoaded adds the banner straight to the decor view, so it is removed from
                // that same parent.
                ViewGroup viewGroup = (ViewGroup) context.getWindow().getDecorView();
                viewGroup.removeView(bannerView);
            }
        });
    }

    /**
     * Hides the banner only when placementId resolves to an ad id. In either case the script gets
     * exactly one callJS reply with the request's own action and tag. A null act is ignored and
     * gets no reply.
     */
    public static void hideBannerAd(Action act) {

        if (act != null) {
            String placementId = SafeMap.transformTo(act.extra, "placementId", null);
            String advId = getAdvId(placementId);
            if (placementId != null && advId != null) {
                hideBannerAd(AppSDK.getInstance().getActContext(), advId);
                Map<String, Object> data = new HashMap<>();
                Action action = new Action(act.action, act.tag, data);
                // ActionMeta is built with 0, and that value is copied into data as errCode.
                action.meta = new Action.ActionMeta(0, StrUtils.getString(0));

                data.put("errCode", action.meta.errCode);
                SDKBridge.callJS(action);
                return;
            }
            // Reached both when placementId is absent and when the config has no ad id for it; the
            // reply is labelled onAdFailed.
            Map<String, Object> data = new HashMap<>();
            data.put("callbackName", "onAdFailed");
            data.put("errMsg", "placementId 为空");
            Action action = new Action(act.action, act.tag, data);
            action.meta = new Action.ActionMeta(0, StrUtils.getString(0));

            data.put("errCode", action.meta.errCode);
            SDKBridge.callJS(action);

        }

    }

    /**
     * Posts SDKBridge.hideLoading to the given activity's UI thread.
     */
    private static void hideLoading(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKBridge.hideLoading();
            }
        });
    }

    /**
     * Passes the TopOnAppID/TopOnAppKey pair, the TopOnDebug flag and the optional channels from
     * AppSDKConfig to n, but only when both the ID and the key are non-null. The cache clear and
     * the ad config request below run in every case.
     */
    public static void initAdvTopon() {
        if (AppSDK.getInstance().getAppSDKConfig().TopOnAppID != null
                && AppSDK.getInstance().getAppSDKConfig().TopOnAppKey != null) {
            n.a(AppSDK.getInstance().getActContext(),
                    AppSDK.getInstance().getAppSDKConfig().TopOnAppID,
                    AppSDK.getInstance().getAppSDKConfig().TopOnAppKey);
            n.a(AppSDK.getInstance().getAppSDKConfig().TopOnDebug);
            // Only when TopOnDebug is true does n.b also receive the application context.
            if (AppSDK.getInstance().getAppSDKConfig().TopOnDebug) {
                n.b(AppSDK.getInstance().getActContext().getApplicationContext());
            }
            Log.d(TAG, "TopOnSDK版本" + n.a());
            // SubTopOnChannel is passed only inside this block, so a sub channel set without
            // TopOnChannel is ignored.
            if (AppSDK.getInstance().getAppSDKConfig().TopOnChannel != null) {
                n.a(AppSDK.getInstance().getAppSDKConfig().TopOnChannel);
                if (AppSDK.getInstance().getAppSDKConfig().SubTopOnChannel != null) {
                    n.b(AppSDK.getInstance().getAppSDKConfig().SubTopOnChannel);
                }
            }
        }
        // Any ad objects loaded before this call are dropped, so they have to be preloaded again
        // before a show can find them.
        cacheAdvView.clear();
        // getAdConfig() is dereferenced here without a null check, and getAdvId and getAdvType
        // later read from this same config.
        AppSDK.getInstance().getAdConfig().requestAdConfig(null);

    }

    /**
     * Branches on the placement's show type. banner, reward_video and interstitial go to their own
     * preload methods, which send their own replies. app_native and app_interstitial get an
     * immediate onAdLoaded reply, because nothing is loaded for them here. A null type gets
     * onAdFailed. act must not be null, since act.extra is read before any check.
     */
    public static void preloadAd(Action act) {

        String placementId = SafeMap.transformTo(act.extra, "placementId", null);

        Action.ActionMeta meta;
        if (placementId != null) {
            String adType = getAdvType(placementId);
            Map<String, Object> data;
            Action action;
            // Each branch that does not return leaves data, action and meta set for the shared
            // send after the if-chain.
            if (adType != null) {
                Log.d(TAG, "预加载广告类型:" + adType);
                if (adType.equals("banner")) {
                    preloadBannerAd(act);
                    return;
                } else if (adType.equals("reward_video")) {
                    preloadRewardVideo(act);
                    return;
                } else if (adType.equals("interstitial")) {
                    preloadInterstitialAd(act);
                    return;
                } else if (adType.equals("app_native")) {
                    data = new HashMap<>();
                    data.put("callbackName", "onAdLoaded");
                    data.put("placementId", placementId);
                    action = new Action(act.action, act.tag, data);
                    meta = new Action.ActionMeta(0, StrUtils.getString(0));
                } else if (adType.equals("app_interstitial")) {
                    data = new HashMap<>();
                    data.put("callbackName", "onAdLoaded");
                    data.put("placementId", placementId);
                    action = new Action(act.action, act.tag, data);
                    meta = new Action.ActionMeta(0, StrUtils.getString(0));
                } else {
                    return;
                }
            } else {
                data = new HashMap<>();
                data.put("callbackName", "onAdFailed");
                data.put("errMsg", "广告类型为空");
                data.put("placementId", placementId);
                action = new Action(act.action, act.tag, data);
                meta = new Action.ActionMeta(0, StrUtils.getString(0));
            }
            // meta is attached after the branches, so errCode is read from it just before the
            // send.
            action.meta = meta;
            data.put("errCode", action.meta.errCode);
            SDKBridge.callJS(action);
            return;
        }
        // Reached only when act.extra gives no placementId.
        Map<String, Object> data = new HashMap<>();
        data.put("callbackName", "onAdFailed");
        data.put("errMsg", "placementId 为空");
        Action action = new Action(act.action, act.tag, data);
        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));

        data.put("errCode", action.meta.errCode);
        SDKBridge.callJS(action);
    }

    /**
     * Creates no ad. The banner is created and loaded in showBannerAd, so this only replies
     * onAdLoaded with the given placementId, which may be null. A null act returns without a
     * reply.
     */
    public static void preloadBannerAd(Action act) {
        if (act == null) return;
        Map<String, Object> map = act.extra;

        String placementId = SafeMap.transformTo(map, "placementId", null);
        Map<String, Object> _map = SafeMap.transformTo(map, "extra", null);

        Map<String, Object> data = new HashMap<>();
        data.put("callbackName", "onAdLoaded");
        data.put("placementId", placementId);

        Action action = new Action(act.action, act.tag, data);
        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));

        data.put("errCode", action.meta.errCode);
        SDKBridge.callJS(action);

    }

    /**
     * Starts a load for advId unless cacheAdvView already holds an object for it. In that case the
     * callback's loaded method fires at once and no new object is made. Every event is forwarded
     * to callback when one is given.
     */
    public static void preloadInterstitialAd(Activity activity, String advId, c callback) {

        a interstitialAd = (a) SafeMap.transformTo(cacheAdvView, advId, null);
        if (interstitialAd != null) {
            if (callback != null) {
                callback.onInterstitialAdLoaded();
            }
            return;
        }
        // A new object is made for each uncached call. Two preloads for one id before either
        // finishes make two objects, and whichever loads last stays in the cache.
        final a finalInterstitialAd = new a(activity, advId);

        finalInterstitialAd.a(new c() {
            @Override
            public void onInterstitialAdLoaded() {
                // The object is cached before the callback runs, so a show request made from
                // inside onInterstitialAdLoaded already finds it.
                cacheAdvView.put(advId, finalInterstitialAd);
                if (callback != null) {
                    callback.onInterstitialAdLoaded();
                }
            }

            @Override
            public void onInterstitialAdLoadFail(p adError) {
                if (callback != null) {
                    callback.onInterstitialAdLoadFail(adError);
                }
            }

            @Override
            public void onInterstitialAdClicked(com.anythink.core.b.b adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdClicked(adInfo);
                }
            }

            @Override
            public void onInterstitialAdShow(com.anythink.core.b.b adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdShow(adInfo);
                }
            }

            @Override
            public void onInterstitialAdClose(com.anythink.core.b.b adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdClose(adInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoStart(com.anythink.core.b.b adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdVideoStart(adInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(com.anythink.core.b.b adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdVideoEnd(adInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoError(p adError) {
                if (callback != null) {
                    callback.onInterstitialAdVideoError(adError);
                }
            }
        });
        // Extras are applied before the load call. Setter calls made after this point only affect
        // later objects or later a() calls.
        if (localExtra != null) {
            finalInterstitialAd.a(localExtra);
        }
        // The load call comes last, after the listener and extras are set on the object.
        finalInterstitialAd.a();
    }

    /**
     * Runs the interstitial preload for a script request and forwards each event through callJS.
     * If placementId or its ad id is missing, it returns with no reply, unlike hideBannerAd.
     */
    public static void preloadInterstitialAd(Action act) {

        if (act == null) return;
        String placementId = SafeMap.transformTo(act.extra, "placementId", null);
        String advId = getAdvId(placementId);
        if (placementId == null || advId == null) return;
        // data and action are shared by all the callbacks below. Each event overwrites
        // callbackName in the same map and sends the same action again, so every send carries the
        // name of the latest event.
        final Map<String, Object> data = new HashMap<>();
        // The reply uses tag 2 instead of act.tag. errCode is set to 0 once here, before any event
        // arrives.
        final Action action = new Action(act.action, 2, data);
        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));

        data.put("errCode", action.meta.errCode);
        // Written under placementID; each callback later adds placementId as well, so the map then
        // holds both keys.
        data.put("placementID", placementId);
        preloadInterstitialAd(AppSDK.getInstance().getActContext(), advId, new c() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.d(TAG, "onInterstitialAdLoaded");

                data.put("callbackName", "onAdLoaded");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onInterstitialAdLoadFail(com.anythink.core.b.p adError) {
                Log.d(TAG, "onInterstitialAdLoadFail: code=" + adError.a() + " | " +
                        "desc=" + adError.b());
                data.put("callbackName", "onAdFailed");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onInterstitialAdClicked(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onInterstitialAdClicked");
                data.put("callbackName", "onInterstitialAdClicked");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onInterstitialAdShow(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onInterstitialAdShow");
                data.put("callbackName", "onInterstitialAdShow");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onInterstitialAdClose(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onInterstitialAdClose");
                data.put("callbackName", "onInterstitialAdClose");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onInterstitialAdVideoStart(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onInterstitialAdVideoStart");
                data.put("callbackName", "onInterstitialAdVideoStart");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onInterstitialAdVideoEnd(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onInterstitialAdVideoEnd");
                data.put("callbackName", "onInterstitialAdVideoEnd");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);

            }

            @Override
            public void onInterstitialAdVideoError(p adError) {
                Log.d(TAG, "onInterstitialAdVideoError: code=" + adError.a() + " | " +
                        "desc=" + adError.b());
                data.put("callbackName", "onInterstitialAdVideoError");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }
        });
    }

    /**
     * Same cache-or-load flow as the interstitial preload, but for a reward object. On a
     * successful load the callback runs first and the object is cached afterwards, so a show
     * request made synchronously inside onRewardedVideoAdLoaded does not find it yet.
     */
    public static void preloadRewardVideo(Activity activity, String advId, com.anythink.b.b.c rewardCallback) {

        com.anythink.b.b.a rewardAd = (com.anythink.b.b.a) SafeMap.transformTo(cacheAdvView, advId, null);
        if (rewardAd != null) {
            if (rewardCallback != null) {
                rewardCallback.onRewardedVideoAdLoaded();
            }
            return;
        }
        // A new object is made for each uncached call, and any extras must be applied before its
        // no-argument a() call below.
        final com.anythink.b.b.a finalRewardAd = new com.anythink.b.b.a(activity, advId);
        finalRewardAd.a(new com.anythink.b.b.c() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdLoaded();
                }
                cacheAdvView.put(advId, finalRewardAd);
            }

            @Override
            public void onRewardedVideoAdFailed(p adError) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdFailed(adError);
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(com.anythink.core.b.b adInfo) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayStart(adInfo);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(com.anythink.core.b.b adInfo) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayEnd(adInfo);
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(p adError, com.anythink.core.b.b adInfo) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayFailed(adError, adInfo);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(com.anythink.core.b.b adInfo) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdClosed(adInfo);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(com.anythink.core.b.b adInfo) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayClicked(adInfo);
                }
            }

            @Override
            public void onReward(com.anythink.core.b.b adInfo) {
                if (rewardCallback != null) {
                    rewardCallback.onReward(adInfo);
                }
            }
        });
        // Applied before the load call, as in the interstitial preload.
        if (localExtra != null) {
            finalRewardAd.a(localExtra);
        }
        finalRewardAd.a();
    }

    /**
     * Uses the same reply scheme as the interstitial Action preload: tag 2, one shared data map,
     * onAdLoaded and onAdFailed for load results, and the event's own name for everything else.
     */
    public static void preloadRewardVideo(Action act) {

        if (act == null) return;
        String placementId = SafeMap.transformTo(act.extra, "placementId", null);
        String advId = getAdvId(placementId);
        if (placementId == null || advId == null) return;

        final Map<String, Object> data = new HashMap<>();
        final Action action = new Action(act.action, 2, data);
        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));

        data.put("errCode", action.meta.errCode);
        // Like the interstitial wrapper, the map holds placementID from here and placementId once
        // any event has fired.
        data.put("placementID", placementId);

        preloadRewardVideo(AppSDK.getInstance().getActContext(), advId, new com.anythink.b.b.c() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG, "onRewardedVideoAdLoaded");
                // A successful load reaches the script under the shared name onAdLoaded, which
                // preloadAd's other branches also use.
                data.put("callbackName", "onAdLoaded");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }


            @Override
            public void onRewardedVideoAdFailed(p adError) {
                Log.d(TAG, "onRewardedVideoAdFailed: code=" + adError.a() + " | " +
                        "desc=" + adError.b());
                data.put("callbackName", "onAdFailed");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onRewardedVideoAdPlayStart(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onRewardedVideoAdPlayStart");
                data.put("callbackName", "onRewardedVideoAdPlayStart");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onRewardedVideoAdPlayEnd");
                data.put("callbackName", "onRewardedVideoAdPlayEnd");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onRewardedVideoAdPlayFailed(p adError, com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onRewardedVideoAdPlayFailed: code=" + adError.a() + " | " +
                        "desc=" + adError.b());
                data.put("callbackName", "onRewardedVideoAdPlayFailed");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onRewardedVideoAdClosed(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onRewardedVideoAdClosed");
                data.put("callbackName", "onRewardedVideoAdClosed");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onRewardedVideoAdPlayClicked");
                data.put("callbackName", "onRewardedVideoAdPlayClicked");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onReward(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onReward");
                data.put("callbackName", "onReward");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);

            }
        });
    }

    /**
     * Hides and detaches the given banner on the UI thread. The runnable uses the parameter, which
     * shadows the static field. So when showBannerAd passes the old banner and then reassigns the
     * field, the old view is still the one removed.
     */
    public static void removeBannerView(final Activity context, final ATBannerView bannerView) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is set to GONE before removal, so it is no longer drawn even if it had
                // no parent in the decor view.
                bannerView.setVisibility(View.GONE);
                ViewGroup viewGroup = (ViewGroup) context.getWindow().getDecorView();
                viewGroup.removeView(bannerView);
            }
        });
    }

    /**
     * The first call keeps the given map itself as localExtra; a null argument leaves localExtra
     * null. Later calls merge non-null maps with putAll, so keys replace earlier values and
     * nothing is removed. For example, setLocalExtra(m) followed by setUserId("u1") puts user_id
     * into m.
     */
    public static void setLocalExtra(HashMap<String, Object> extra) {
        if (localExtra == null) {
            localExtra = extra;
        } else {
            if (extra != null) {
                localExtra.putAll(extra);
            }
        }
    }

    /**
     * Creates localExtra if needed and stores customData under user_custom_data. A null value
     * leaves any earlier entry in place, because nothing here removes keys.
     */
    public static void setUserCustomData(Object customData) {
        if (localExtra == null) {
            localExtra = new HashMap<>();
        }
        if (customData != null) {
            localExtra.put("user_custom_data", customData);
        }
    }

    /**
     * Creates localExtra if needed and stores userId under user_id. A null userId changes nothing,
     * but the empty map is still created.
     */
    public static void setUserId(String userId) {
        if (localExtra == null) {
            localExtra = new HashMap<>();
        }
        if (userId != null) {
            localExtra.put("user_id", userId);
        }
    }

    /**
     * Uses preloadAd's branching for display. app_native and app_interstitial are answered with
     * onAdLoaded rather than a show event. An unknown type gets no reply, and act must not be
     * null.
     */
    public static void showAd(Action act) {
        String placementId = SafeMap.transformTo(act.extra, "placementId", null);
        Action.ActionMeta meta;
        if (placementId != null) {
            String adType = getAdvType(placementId);

            Map<String, Object> data;
            Action action;
            if (adType != null) {
                Log.d(TAG, "展示广告类型:" + adType);
                if (adType.equals("banner")) {
                    showBannerAd(act);
                    return;
                } else if (adType.equals("reward_video")) {
                    showRewardVideo(act);
                    return;
                } else if (adType.equals("interstitial")) {
                    showInterstitialAd(act);
                    return;
                } else if (adType.equals("app_native")) {
                    data = new HashMap<>();
                    data.put("callbackName", "onAdLoaded");
                    data.put("placementId", placementId);
                    action = new Action(act.action, act.tag, data);
                    meta = new Action.ActionMeta(0, StrUtils.getString(0));
                } else if (adType.equals("app_interstitial")) {
                    data = new HashMap<>();
                    data.put("callbackName", "onAdLoaded");
                    data.put("placementId", placementId);
                    action = new Action(act.action, act.tag, data);
                    meta = new Action.ActionMeta(0, StrUtils.getString(0));
                } else {
                    return;
                }
            } else {
                // Reached when the placement has no AdData or no show type; the reply carries
                // onAdFailed together with the placementId.
                data = new HashMap<>();
                data.put("callbackName", "onAdFailed");
                data.put("errMsg", "广告类型为空");
                data.put("placementId", placementId);
                action = new Action(act.action, act.tag, data);
                meta = new Action.ActionMeta(0, StrUtils.getString(0));
            }

            action.meta = meta;

            data.put("errCode", action.meta.errCode);
            SDKBridge.callJS(action);

            return;
        }
        // Reached only when act.extra gives no placementId.
        Map<String, Object> data = new HashMap<>();
        data.put("callbackName", "onAdFailed");
        data.put("errMsg", "placementId 为空");

        Action action = new Action(act.action, act.tag, data);
        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));

        data.put("errCode", action.meta.errCode);
        SDKBridge.callJS(action);

    }

    /**
     * Builds a new banner for the placement's ad id, with the display width as its width and a
     * quarter of that as its height, then starts its load. The view joins the decor view only in
     * onBannerLoaded. For example, widthPixels 1080 gives a 1080 x 270 banner.
     */
    public static void showBannerAd(Action act) {
        if (act == null) return;
        Map<String, Object> map = act.extra;

        String placementId = SafeMap.transformTo(map, "placementId", null);
        String advId = getAdvId(placementId);

        if (placementId == null || advId == null) return;
        final Map<String, Object> data = new HashMap<>();
        final Action action = new Action(act.action, 2, data);
        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));

        data.put("errCode", action.meta.errCode);
        // The nested extra map supplies the optional bounds, and each bound defaults to -1 when
        // absent.
        Map<String, Object> _map = SafeMap.transformTo(map, "extra", null);

        int left = SafeMap.transformTo(_map, "left", -1);
        int top = SafeMap.transformTo(_map, "top", -1);
        int width = SafeMap.transformTo(_map, "width", -1);
        int height = SafeMap.transformTo(_map, "height", -1);

        Log.d(TAG, "left=" + left + "|top=" + top + "|width=" + width + "|height" + height);
        // gravity is recomputed only when all four bounds are present and non-negative, and top
        // alone decides the result. For example, a real display height of 2340 gives a midpoint of
        // 1170, so top 1500 docks the banner at the bottom and top 800 at the top.
        if (left > -1 && top > -1 && width > -1 && height > -1) {
            Point point = new Point();
            // getRealSize reports the full display size, including system decorations, so the
            // midpoint is taken over the whole screen.
            AppSDK.getInstance().getActContext().getWindowManager().getDefaultDisplay().getRealSize(point);

            // Below the middle of the screen docks the banner at the bottom, otherwise at the top
            gravity = top > point.y >> 1 ? Gravity.BOTTOM : Gravity.TOP;

        }

        // Replaces the static listener on every call. Each callback builds a fresh map and action
        // that keep act.tag, unlike the interstitial and reward wrappers, which reuse one map with
        // tag 2.
        listener = new b() {
            @Override
            public void onBannerLoaded() {
                Log.d(TAG, "onBannerLoaded");

                // This reads the static bannerView, not the view that fired the event, so it acts
                // on whichever banner is current when the event arrives.
                bannerView.setVisibility(View.VISIBLE);

                ViewGroup viewGroup = (ViewGroup) AppSDK.getInstance().getActContext().getWindow()
                        .getDecorView();
                // Size and gravity inside the decor view come from the FrameLayout params set
                // below. A banner that an earlier listener already added is not added again.
                if (bannerView.getParent() == null) {
                    viewGroup.addView(bannerView);
                }
            }

            @Override
            public void onBannerFailed(com.anythink.core.b.p adError) {
                Log.d(TAG, "onBannerFailed: code=" + adError.a() + " | desc=" + adError.b());

                // A failed load sends onAdFailed with errCode 0, and the view is not attached.
                Map<String, Object> callbackData = new HashMap<>();
                callbackData.put("callbackName", "onAdFailed");
                callbackData.put("placementId", placementId);
                Action callbackAction = new Action(act.action, act.tag, callbackData);
                callbackAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                callbackData.put("errCode", callbackAction.meta.errCode);
                SDKBridge.callJS(callbackAction);
            }

            @Override
            public void onBannerClicked(com.anythink.core.b.b entity) {
                Log.d(TAG, "onBannerClicked");
                Map<String, Object> callbackData = new HashMap<>();
                callbackData.put("callbackName", "onBannerClicked");
                callbackData.put("placementId", placementId);
                Action callbackAction = new Action(act.action, act.tag, callbackData);
                callbackAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                callbackData.put("errCode", callbackAction.meta.errCode);
                SDKBridge.callJS(callbackAction);
            }

            @Override
            public void onBannerShow(com.anythink.core.b.b entity) {
                Log.d(TAG, "onBannerShow");

                Map<String, Object> callbackData = new HashMap<>();
                callbackData.put("callbackName", "onBannerShow");
                callbackData.put("placementId", placementId);
                Action callbackAction = new Action(act.action, act.tag, callbackData);
                callbackAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                callbackData.put("errCode", callbackAction.meta.errCode);
                SDKBridge.callJS(callbackAction);
            }

            @Override
            public void onBannerClose(com.anythink.core.b.b entity) {
                Log.d(TAG, "onBannerClose");

                Map<String, Object> callbackData = new HashMap<>();
                callbackData.put("callbackName", "onBannerClose");
                callbackData.put("placementId", placementId);
                Action callbackAction = new Action(act.action, act.tag, callbackData);
                callbackAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                callbackData.put("errCode", callbackAction.meta.errCode);
                SDKBridge.callJS(callbackAction);
            }

            // Refresh events are forwarded under their own callback names. The view is left
            // attached across refreshes, since no callback here removes it.
            @Override
            public void onBannerAutoRefreshed(com.anythink.core.b.b entity) {
                Log.d(TAG, "onBannerAutoRefreshed");

                Map<String, Object> callbackData = new HashMap<>();
                callbackData.put("callbackName", "onBannerAutoRefreshed");
                callbackData.put("placementId", placementId);
                Action callbackAction = new Action(act.action, act.tag, callbackData);
                callbackAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                callbackData.put("errCode", callbackAction.meta.errCode);
                SDKBridge.callJS(callbackAction);
            }

            @Override
            public void onBannerAutoRefreshFail(com.anythink.core.b.p adError) {
                Log.d(TAG, "onBannerAutoRefreshFail: code=" + adError.a() + " | desc=" + adError.b());
                Map<String, Object> callbackData = new HashMap<>();
                callbackData.put("callbackName", "onBannerAutoRefreshFail");
                callbackData.put("placementId", placementId);
                Action callbackAction = new Action(act.action, act.tag, callbackData);
                callbackAction.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                callbackData.put("errCode", callbackAction.meta.errCode);
                SDKBridge.callJS(callbackAction);
            }
        };
        // The banner size comes from the display metrics width, not from the width and height
        // bounds that were passed in.
        int widthPixels = AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().widthPixels;
        // The banner of an earlier show leaves the window before it is replaced.
        if (bannerView != null) {
            // Removal of the old banner is posted to the UI thread, while the new view is created
            // right away.
            removeBannerView(AppSDK.getInstance().getActContext(), bannerView);
        }
        bannerView = new ATBannerView(AppSDK.getInstance().getActContext());
        // With no bounds ever given, gravity is still -1, which is FrameLayout's unspecified
        // gravity value.
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(widthPixels, (int) (widthPixels / 4f), gravity));
        bannerView.setPlacementId(advId);
        bannerView.setBannerAdListener(listener);
        // Extras are applied before the load call so that this load uses them.
        if (localExtra != null) {
            bannerView.setLocalExtra(localExtra);
        }
        // The load call comes last, once placement id, listener and extras are set.
        bannerView.a();
    }

    /**
     * Works only on an object already in cacheAdvView; with nothing cached under adId it returns
     * silently. It sets a new listener, applies localExtra and calls a() again. When the loaded
     * event arrives and b() returns true, a(context) runs. The object stays in the cache
     * afterwards.
     */
    public static void showInterstitialAd(final Activity context, String adId, final c callback) {
        final a interstitialAd = (a) SafeMap.transformTo(cacheAdvView, adId, null);
        if (interstitialAd == null) return;

        interstitialAd.a(new c() {
            @Override
            public void onInterstitialAdLoaded() {
                // a(context) runs only when b() returns true. The loaded callback is forwarded in
                // both cases.
                if (interstitialAd.b()) {
                    interstitialAd.a(context);
                }

                if (callback != null) {
                    callback.onInterstitialAdLoaded();
                }
            }

            @Override
            public void onInterstitialAdLoadFail(p adError) {
                if (callback != null) {
                    callback.onInterstitialAdLoadFail(adError);
                }
            }

            @Override
            public void onInterstitialAdClicked(com.anythink.core.b.b adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdClicked(adInfo);
                }
            }

            @Override
            public void onInterstitialAdShow(com.anythink.core.b.b adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdShow(adInfo);
                }
            }

            @Override
            public void onInterstitialAdClose(com.anythink.core.b.b adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdClose(adInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoStart(com.anythink.core.b.b adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdVideoStart(adInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(com.anythink.core.b.b adInfo) {
                if (callback != null) {
                    callback.onInterstitialAdVideoEnd(adInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoError(p adError) {
                if (callback != null) {
                    callback.onInterstitialAdVideoError(adError);
                }
            }
        });
        // Extras set since the preload are applied before the repeated a() call.
        if (localExtra != null) {
            interstitialAd.a(localExtra);
        }
        interstitialAd.a();
    }

    /**
     * Runs the interstitial show for a script request, with the same shared-map, tag-2 replies as
     * its preload. When nothing is cached for the ad id, the script gets no reply at all.
     */
    public static void showInterstitialAd(Action act) {
        if (act == null) return;
        String placementId = SafeMap.transformTo(act.extra, "placementId", null);
        String advId = getAdvId(placementId);
        if (placementId == null || advId == null) return;


        final Map<String, Object> data = new HashMap<>();
        final Action action = new Action(act.action, 2, data);
        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));

        data.put("errCode", action.meta.errCode);
        data.put("placementID", placementId);
        // The context passed here is the one that a(context) receives once the loaded event fires.
        showInterstitialAd(AppSDK.getInstance().getActContext(), advId, new c() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.d(TAG, "onInterstitialAdLoaded");
                data.put("callbackName", "onAdLoaded");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }


            @Override
            public void onInterstitialAdLoadFail(com.anythink.core.b.p adError) {
                Log.d(TAG, "onBannerFailed: code=" + adError.a() + " | desc=" + adError.b());
                data.put("callbackName", "onAdFailed");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onInterstitialAdClicked(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onInterstitialAdClicked");
                data.put("callbackName", "onInterstitialAdClicked");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onInterstitialAdShow(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onInterstitialAdShow");
                data.put("callbackName", "onInterstitialAdShow");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onInterstitialAdClose(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onInterstitialAdClose");
                data.put("callbackName", "onInterstitialAdClose");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onInterstitialAdVideoStart(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onInterstitialAdClose");
                data.put("callbackName", "onInterstitialAdVideoStart");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onInterstitialAdVideoEnd(com.anythink.core.b.b adInfo) {
                Log.d(TAG, "onInterstitialAdVideoEnd");
                data.put("callbackName", "onInterstitialAdVideoEnd");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }

            @Override
            public void onInterstitialAdVideoError(p adError) {
                Log.d(TAG, "onBannerFailed: code=" + adError.a() + " | desc=" + adError.b());
                data.put("callbackName", "onInterstitialAdVideoError");
                data.put("placementId", placementId);
                SDKBridge.callJS(action);
            }
        });
    }

    /**
     * Reward-video counterpart of showInterstitialAd: it needs a cached object, sets a new
     * listener, applies localExtra, calls a(), and runs a(context) from the loaded event when b()
     * is true.
     */
    public static void showRewardVideo(final Activity context, final String advId,
                                       final com.anythink.b.b.c rewardCallback) {
        final com.anythink.b.b.a rewardAd = (com.anythink.b.b.a) SafeMap.transformTo(cacheAdvView, advId, null);
        if (rewardAd == null) return;
        // The listener is set before a() is called, so the loaded event of this call reaches the
        // b() check.
        rewardAd.a(new com.anythink.b.b.c() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // When b() returns false, a(context) does not run, but onRewardedVideoAdLoaded is
                // still forwarded.
                if (rewardAd.b()) {
                    rewardAd.a(context);
                }

                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdFailed(p adError) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdFailed(adError);
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(com.anythink.core.b.b adInfo) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayStart(adInfo);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(com.anythink.core.b.b adInfo) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayEnd(adInfo);
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(p adError, com.anythink.core.b.b adInfo) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayFailed(adError, adInfo);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(com.anythink.core.b.b adInfo) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdClosed(adInfo);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(com.anythink.core.b.b adInfo) {
                if (rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayClicked(adInfo);
                }
            }

            @Override
            public void onReward(com.anythink.core.b.b adInfo) {
                if (rewardCallback != null) {
                    rewardCallback.onReward(adInfo);
                }
            }
        });
        if (localExtra != null) {
            rewardAd.a(localExtra);
        }
        rewardAd.a();
    }

    /**
     * Runs the reward show for a script request. placementId is stored once under that key, and
     * every event is sent with its own name on the shared map and tag-2 action. A null act or an
     * unresolved placement gets no reply.
     */
    public static void showRewardVideo(Action act) {

        if (act != null) {
            String placementId = SafeMap.transformTo(act.extra, "placementId", null);
            final String advId = getAdvId(placementId);
            if (placementId == null || advId == null) return;

            final Map<String, Object> data = new HashMap<>();
            final Action action = new Action(act.action, 2, data);
            action.meta = new Action.ActionMeta(0, StrUtils.getString(0));

            data.put("errCode", action.meta.errCode);
            // Only the placementId key is used here. The other wrappers write placementID here and
            // placementId in each callback.
            data.put("placementId", placementId);
            showRewardVideo(AppSDK.getInstance().getActContext(), advId, new com.anythink.b.b.c() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.d(TAG, "onRewardedVideoAdLoaded");

                    // Load results keep reward-specific names here, while the reward preload
                    // reports them as onAdLoaded and onAdFailed.
                    data.put("callbackName", "onRewardedVideoAdLoaded");
                    SDKBridge.callJS(action);
                }

                @Override
                public void onRewardedVideoAdFailed(p adError) {
                    Log.d(TAG, "onRewardedVideoAdFailed: code=" + adError.a() + " | desc=" + adError.b());
                    data.put("callbackName", "onRewardedVideoAdFailed");
                    SDKBridge.callJS(action);
                }

                @Override
                public void onRewardedVideoAdPlayStart(com.anythink.core.b.b adInfo) {
                    Log.d(TAG, "onRewardedVideoAdPlayStart");
                    data.put("callbackName", "onRewardedVideoAdPlayStart");
                    SDKBridge.callJS(action);
                }

                @Override
                public void onRewardedVideoAdPlayEnd(com.anythink.core.b.b adInfo) {
                    Log.d(TAG, "onRewardedVideoAdPlayEnd");
                    data.put("callbackName", "onRewardedVideoAdPlayEnd");
                    SDKBridge.callJS(action);
                }

                @Override
                public void onRewardedVideoAdPlayFailed(p adError, com.anythink.core.b.b adInfo) {
                    Log.d(TAG, "onRewardedVideoAdPlayFailed: code=" + adError.a() + " | " +
                            "desc=" + adError.b());
                    data.put("callbackName", "onRewardedVideoAdPlayFailed");
                    SDKBridge.callJS(action);
                }

                @Override
                public void onRewardedVideoAdClosed(com.anythink.core.b.b adInfo) {
                    Log.d(TAG, "onRewardedVideoAdClosed");
                    data.put("callbackName", "onRewardedVideoAdClosed");
                    SDKBridge.callJS(action);
                }

                @Override
                public void onRewardedVideoAdPlayClicked(com.anythink.core.b.b adInfo) {
                    Log.d(TAG, "onRewardedVideoAdPlayClicked");
                    data.put("callbackName", "onRewardedVideoAdPlayClicked");
                    SDKBridge.callJS(action);
                }

                @Override
                public void onReward(com.anythink.core.b.b adInfo) {
                    Log.d(TAG, "onReward");
                    data.put("callbackName", "onReward");
                    SDKBridge.callJS(action);
                }
            });

        }
    }

    /**
     * Integer rectangle with half-open bounds: contains and intersects treat x + width and y +
     * height as outside. For example, bounds (10, 20, 100, 50) contain (109, 69) but not (110,
     * 20).
     */
    static class Rectangle {
        public int x;
        public int y;
        public int width;
        public int height;

        public Rectangle() {
        }

        public void setBounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * A rectangle with zero or negative width or height contains no point, because both ranges
         * are then empty.
         */
        public boolean contains(int x, int y) {
            return x >= this.x && x < this.x + this.width
                    && y >= this.y && y < this.y + this.height;
        }

        /**
         * Integer division rounds toward zero. For example, x 0 and width 5 give a center of 2.
         */
        public int getCenterX() {
            return x + width / 2;
        }

        public int getCenterY() {
            return y + height / 2;
        }

        /**
         * Grows the rectangle by h on the left and right and by v on the top and bottom, keeping
         * its center. For example, (10, 20, 100, 50) grown by (5, 10) becomes (5, 10, 110, 70).
         * Negative values shrink it and can make width or height negative.
         */
        void grow(int h, int v) {
            x -= h;
            y -= v;
            width += h * 2;
            height += v * 2;
        }

        /**
         * Rectangles that only share an edge do not intersect. For example, (0, 0, 10, 10) and
         * (10, 0, 10, 10) give false, because 10 < 10 fails.
         */
        boolean intersects(Rectangle r) {
            return x < r.x + r.width && r.x < x + width && y < r.y + r.height && r.y < y + height;
        }

    }

    /**
     * Mutable pair of a code string and a description string, both stored exactly as given,
     * including null.
     */
    static class AdvError {
        String code;
        String desc;

        public AdvError(String c, String d) {
            code = c;
            desc = d;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }


}
