/*
 * Wraps an LT draw ad as an express native ad, one whose view the SDK renders itself, for the
 * mediation framework. The constructor stores the ad, sets the source type from its price, and
 * registers an SDK event listener. That listener turns SDK show, click and close events into
 * framework impression, click and dislike notifications; impression and click are sent at most
 * once each. getAdMediaView lazily creates a container, and prepare asks the SDK to render either
 * into a FrameLayout the caller passes in or into that container. clear and destroy release the
 * SDK ad and detach or empty the container.
 */
package com.example.topon_adapter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.elvazo.ltsdk.core.load.draw.LTAdDrawNativeEventListener;
import com.elvazo.ltsdk.core.load.draw.LTDrawAd;

import java.lang.reflect.Method;

public class LtAdNativeExpressAd extends CustomNativeAd {
    // 上下文环境
    private final Context mContext;
    // LTMB 广告实例
    private final LTDrawAd mLtDrawAd;
    // 视频播放设置
    private int mVideoMuted;
    private int mVideoAutoPlay;
    private int mVideoDuration;
    // 广告展示容器
    private FrameLayout mAdContainer;
    // 状态标记
    private boolean mIsDestroyed = false;
    /**
     * Guard flags that turn repeated SDK onAdShow and onAdClicked callbacks into one impression
     * and one click per instance. Nothing resets them.
     */
    private boolean mIsShown = false;
    private boolean mIsClicked = false;

    public LtAdNativeExpressAd(Context context, LTDrawAd ltDrawAd, int videoMuted, int videoAutoPlay, int videoDuration) {
        // The application context is kept, so the wrapper does not hold a reference to an
        // Activity.
        mContext = context.getApplicationContext();
        mLtDrawAd = ltDrawAd;
        mVideoMuted = videoMuted;
        mVideoAutoPlay = videoAutoPlay;
        mVideoDuration = videoDuration;

        // The fields must be assigned before this call, because setupAdData calls getECPM, which
        // reads mLtDrawAd.
        setupAdData();
        setupEventListeners();
    }

    /**
     * The source type is "1" when the truncated eCPM is positive and "2" otherwise. For example,
     * an eCPM of 0.8 truncates to 0 and gives "2".
     */
    private void setupAdData() {
        // 设置交互类型
        setNativeInteractionType(0);

        // 设置广告来源
        if (getECPM() > 0) {
            try {
                mAdSourceType = "1";
            } catch (Exception e) {
                mAdSourceType = String.valueOf(1);
            }
        } else {
            try {
                mAdSourceType = "2";
            } catch (Exception e) {
                mAdSourceType = String.valueOf(0);
            }
        }
    }

    private void setupEventListeners() {
        // A null ad gets no listener, so it never produces impression or click events.
        if (mLtDrawAd == null) return;

        // 设置广告事件监听
        mLtDrawAd.setLTAdEventListener(new LTAdDrawNativeEventListener() {
            @Override
            public void onAdShow() {
                if (!mIsShown) {
                    mIsShown = true;
                    notifyAdImpression();
                }
            }

            @Override
            public void onAdRenderFail(int i, String s) {

            }

            @Override
            public void onAdClicked() {
                if (!mIsClicked) {
                    mIsClicked = true;
                    notifyAdClicked();
                }
            }

            @Override
            public void onClosed() {
                // Closing the ad is reported to the framework as a dislike, and every close is
                // forwarded.
                notifyAdDislikeClick();
            }
        });
    }

    // 获取广告媒体视图
    @Override
    public View getAdMediaView(Object... params) {
        // The container is created once and reused by later calls and by prepare. destroy sets it
        // back to null, so a call after destroy builds a new one.
        if (mAdContainer == null) {
            mAdContainer = new FrameLayout(mContext);
            mAdContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }
        return mAdContainer;
    }

    // 准备广告显示
    @Override
    public void prepare(View view, ATNativePrepareInfo atNativePrepareInfo) {
        // 如果传入的是 FrameLayout 容器，直接在其中显示广告
        if (mLtDrawAd != null && view instanceof FrameLayout) {
            // A FrameLayout passed in is used as the render target itself, and the internal
            // container is left untouched. Exceptions from showAd are only printed, so a render
            // error reaches no listener.
            try {
                // 调用 LTMB 的 showAd 方法显示广告
                mLtDrawAd.showAd((FrameLayout) view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // 如果上面的情况不适用，使用内部容器
        if (mLtDrawAd != null && mAdContainer != null) {
            // This fallback needs getAdMediaView to have run first; otherwise mAdContainer is null
            // and nothing is shown. The ad is rendered into the container, which is then added to
            // the view when that view is a ViewGroup.
            try {
                // 调用 LTMB 的 showAd 方法显示广告
                mLtDrawAd.showAd(mAdContainer);

                // 将广告容器添加到视图中（如果需要）
                if (view instanceof ViewGroup) {
                    ((ViewGroup) view).addView(mAdContainer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 清理广告资源
    @Override
    public void clear(View view) {
        // 调用 LTMB 的 destroy 方法
        if (mLtDrawAd != null) {
            // clear releases the SDK ad but keeps mAdContainer, only removing it from its current
            // parent.
            mLtDrawAd.destroy();
        }

        // 从容器中移除
        if (mAdContainer != null && mAdContainer.getParent() != null) {
            ((ViewGroup) mAdContainer.getParent()).removeView(mAdContainer);
        }
    }

    @Override
    public void destroy() {
        // Unlike clear, destroy also sets the flag that isDestroyed reports, empties the container
        // and drops the reference to it.
        super.destroy();
        mIsDestroyed = true;

        // 调用 LTMB 的 destroy 方法
        if (mLtDrawAd != null) {
            mLtDrawAd.destroy();
        }

        // 清理容器资源
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer = null;
        }
    }

    @Override
    public boolean isNativeExpress() {
        // Returning true marks this ad as one whose view the SDK renders itself.
        return true;
    }

    @Override
    public int getNativeType() {
        return 0;
    }

    public void setNativeType(int type) {
        // 通过反射调用父类的 setNativeType
        try {
            // The method is looked up by name and int parameter on the direct superclass only,
            // because getDeclaredMethod does not search further up. Any reflection failure is
            // printed and otherwise ignored.
            Method method = this.getClass().getSuperclass().getDeclaredMethod("setNativeType", int.class);
            method.setAccessible(true);
            method.invoke(this, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 广告 eCPM 取整，无广告时为 0
     */
    public int getECPM() {
        return mLtDrawAd != null ? (int) mLtDrawAd.getEcpm() :  0;
    }

    /**
     * 检查广告是否已销毁
     */
    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    /**
     * 创建广告容器视图
     */
    private View createAdContainer() {
        // Builds a new full-width, wrap-content-height container on each call without storing it,
        // unlike getAdMediaView.
        FrameLayout container = new FrameLayout(mContext);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        return container;
    }
}
