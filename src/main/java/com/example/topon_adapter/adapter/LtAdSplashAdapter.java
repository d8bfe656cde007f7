/*
 * Bridges a splash ad from LTAdSdk into the mediation framework's custom splash adapter, for both
 * plain loads and client-side bidding. Both entry points read the slot id from the server extras
 * and initialise the SDK through LtAdInitManager. Only when that succeeds do they build an
 * LTAdSlot sized to the screen and request the ad. The loaded LTSplashAd is kept in a field that
 * show, isAdReady and destory all read, so show only renders after a successful load. Ad events
 * are translated into the framework's impression callbacks, and each failure in show or in the
 * event mapping is reported as a show failure immediately followed by a dismiss.
 */
package com.example.topon_adapter.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.core.load.slot.LTAdSlot;
import com.elvazo.ltsdk.core.load.splash.LTAdSplashEventListener;
import com.elvazo.ltsdk.core.load.splash.LTAdSplashLoadListener;
import com.elvazo.ltsdk.core.load.splash.LTSplashAd;

import java.util.Map;

public class LtAdSplashAdapter extends CustomSplashAdapter {

    /**
     * Slot id taken from the server extras before init starts; it is also what
     * getNetworkPlacementId reports.
     */
    private String mAdId;
    /**
     * Application context, assigned only when loading starts; getWidth and getHeight read it, so
     * they rely on startLoadAd having run.
     */
    private Context context;
    private LTAdSlot ltAdSlot;
    /**
     * The loaded ad; it stays null until onLoaded runs.
     */
    private LTSplashAd mSplashAd;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        // Plain load path: with isBidding false, success is reported through mLoadListener.
        beforeLoader(context, serverExtras, false);
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        // Returns true straight away; the bid price is reported later, from onLoaded, through
        // mBiddingListener.
        beforeLoader(context, serverExtras, true);
        return true;
    }

    private void beforeLoader(Context context, Map<String, Object> serverExtras, final boolean isBidding) {
        mAdId = ATInitMediation.getStringFromMap(serverExtras, "slot_id");
        // A missing or empty slot id fails at once with an empty error code, and the SDK is never
        // initialised.
        if (TextUtils.isEmpty(mAdId)) {
            notifyATLoadFail("", "LTMB adId is empty.");
            return;
        }
        // Captured before the asynchronous init so that the load keeps the application context
        // rather than the caller's.
        Context applicationContext = context.getApplicationContext();
        LtAdInitManager.getInstance().initSDK(context, serverExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                startLoadAd(applicationContext, isBidding);
            }

            @Override
            public void onFail(String message) {
                // An init failure is reported as a load failure with code "0".
                notifyATLoadFail("0", message);
            }
        });
    }

    private void startLoadAd(Context applicationContext, boolean isBidding) {
        context = applicationContext;
        // Requests a full-screen size in pixels, for example 1080 by 2400 on a 1080x2400 display,
        // with the fetch timeout inherited from the base adapter.
        ltAdSlot = new LTAdSlot.Builder()
                .setAdId(mAdId)
                .setRequestAdSize(getWidth(), getHeight())
                .setTimeout(mFetchAdTimeout)
                .build();

        LTAdSdk.getInstance().getLTAdSplashLoader(ltAdSlot, new LTAdSplashLoadListener() {
            @Override
            public void onLoaded(LTSplashAd splashAd) {
                mSplashAd = splashAd;
                // The bid result carries the ad's eCPM priced in RMB cents, the current time in
                // milliseconds as its id string, and a LtAdBiddingNotice wrapping the loaded ad.
                if (isBidding) {
                    if (mBiddingListener != null) {
                        LtAdBiddingNotice ltAdBiddingNotice = new LtAdBiddingNotice(mSplashAd);
                        double ecpm = splashAd.getEcpm();
                        mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm, String.valueOf(System.currentTimeMillis()), ltAdBiddingNotice, ATAdConst.CURRENCY.RMB_CENT), null);
                        // Event mapping is attached only after the load result has been reported.
                        setEventListener();
                    }
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded();
                        setEventListener();
                    }
                }
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                // If an impression listener is already set, the failure is also surfaced as a show
                // failure plus dismiss before the load failure is reported.
                if (mImpressionListener != null) {
                    mDismissType = 99;
                    mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", code + "", message));
                    mImpressionListener.onSplashAdDismiss();
                }
                notifyATLoadFail(String.valueOf(code), message);
            }
        });
    }

    @Override
    public void show(Activity activity, final ViewGroup viewGroup) {
        // Without a container nothing is rendered; the caller gets a show failure and then a
        // dismiss.
        if (viewGroup == null) {
            if (mImpressionListener != null) {
                mDismissType = 99;
                mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", "Container is null"));
                mImpressionListener.onSplashAdDismiss();
            }
            return;
        }
        if (mSplashAd != null && mSplashAd.isReady()) {
            // Rendering is posted to the container's UI thread, so show returns before the ad is
            // actually displayed.
            viewGroup.post(() -> {
                try {
                    // The SDK is always handed a FrameLayout; any other container gets a full-size
                    // FrameLayout child added for the ad.
                    if (viewGroup instanceof FrameLayout) {
                        mSplashAd.showAd(viewGroup);
                    } else {
                        FrameLayout parentView = new FrameLayout(activity);
                        viewGroup.addView(parentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        mSplashAd.showAd(parentView);
                    }
                } catch (Throwable throwable) {
                    if (mImpressionListener != null) {
                        mDismissType = 99;
                        mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", "LTMB Splash show with exception"));
                        mImpressionListener.onSplashAdDismiss();
                    }
                }
            });
            return;
        }
        // Reached when no ad was loaded or the SDK reports it as not ready.
        if (mImpressionListener != null) {
            mDismissType = 99;
            mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", "LTMB Splash is not ready"));
            mImpressionListener.onSplashAdDismiss();
        }
    }

    @Override
    public void destory() {
        if (mSplashAd != null) {
            mSplashAd.destroy();
        }
    }

    @Override
    public String getNetworkName() {
        return LtAdInitManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        // All four checks must hold: the ad is loaded, not destroyed, not expired, and reported
        // ready by the SDK.
        return mSplashAd != null && !mSplashAd.isDestroy() && !mSplashAd.isExpired() && mSplashAd.isReady();
    }

    @Override
    public String getNetworkPlacementId() {
        return mAdId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return LtAdInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public ATInitMediation getMediationInitManager() {
        return LtAdInitManager.getInstance();
    }

    /**
     * Screen width in pixels, read from the context that startLoadAd stores.
     */
    public int getWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Skip and close both map to dismiss, once: a close after a skip is not reported again. A render
     * failure maps to show failure followed by dismiss.
     */
    private void setEventListener() {
        // A new listener is created per loaded ad, so its skipped flag starts false for each ad.
        mSplashAd.setLTAdEventListener(new LTAdSplashEventListener() {
            private boolean skipped;

            @Override
            public void onAdShow() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onAdSkip() {
                skipped = true;
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdRenderFail(int code, String message) {
                if (mImpressionListener != null) {
                    // This uses the same dismiss type 99 and error code "4006" as every other
                    // failure path in this adapter.
                    mDismissType = 99;
                    mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", code + "", message));
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onClosed() {
                if (mImpressionListener != null && !skipped) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }
        });
    }

}
