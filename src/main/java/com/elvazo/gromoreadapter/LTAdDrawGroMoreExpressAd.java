/*
 * Presents an LTDrawAd to GroMore as an express native ad. The constructor maps the ad's click,
 * render-failure, show and close events to GroMore callbacks, with a close reported as a dislike
 * with reason -1. render wraps the ad in a DrawAdKeView, which shows it once attached, and reports
 * success at full width and wrapped height. getExpressView hands out that view, so it is null
 * before render.
 */
package com.elvazo.gromoreadapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.ad.IMediationDislikeCallback;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.elvazo.ltsdk.core.load.draw.LTAdDrawNativeEventListener;
import com.elvazo.ltsdk.core.load.draw.LTDrawAd;

/**
 * packageName:com.elvazo.gromoreadapter<br/>
 * className:LTAdDrawGroMoreExpressAd<br/>
 */
public class LTAdDrawGroMoreExpressAd extends MediationCustomNativeAd {
    private static final String TAG = "LTAdDrawGroMoreExpressAd";

    IMediationDislikeCallback mDislikeCallback;
    private Context mContext;

    private LTDrawAd ltDrawAd;

    private DrawAdKeView drawAdKeView;

    /**
     * ltDrawAd must be non-null, since a listener is set on it here before any check.
     */
    public LTAdDrawGroMoreExpressAd(Context context, LTDrawAd ltDrawAd) {
        this.ltDrawAd = ltDrawAd;
        this.mContext = context;
        setExpressAd(true);
        this.ltDrawAd.setLTAdEventListener(new LTAdDrawNativeEventListener() {
            @Override
            public void onAdClicked() {
                callAdClick();
            }

            @Override
            public void onAdRenderFail(int errorCode, String errorMsg) {
                callRenderFail(null, errorCode, errorMsg);
            }

            @Override
            public void onAdShow() {
                callAdShow();
            }

            @Override
            public void onClosed() {
                callDislikeSelected(-1, "ks信息流模板dislike接口无关闭原因");
            }
        });
    }

    @Override
    public void render() {
        super.render();
        if (this.ltDrawAd != null) {
            this.drawAdKeView = new DrawAdKeView(mContext, ltDrawAd);
            callRenderSuccess(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            callRenderFail(null, 0, "render fail");
        }


    }

    @Override
    public View getExpressView() {
        return this.drawAdKeView;
    }

}
