/*
 * Stand-in for the game middleware's core (its sign-in, payment and channel service), which is outside
 * code and not rebuilt: it keeps the state the host facade asks about, answers init at once, consumes
 * no deep link, and hands logs and service lookups on.
 */
package com.bytedance.ttgame.tob.common.host.main;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.rennerel.szyg.BuildConfig;

import org.json.JSONObject;

public class BaseChannel implements GBCommonApi {
    private static final String TAG = "BaseChannel";
    private Context context;
    private Activity gameActivity;
    private boolean inited;

    @Override
    public void prepare(Context context) {
        this.context = context;
        CommonCoreData.getInstance().setAppContext(context);
    }

    @Override
    public void init(Activity activity, InitCallback callback, InitConfig config) {
        gameActivity = activity;
        inited = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void init(Activity activity, InitCallback callback) {
        init(activity, callback, null);
    }

    @Override
    public void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public <T extends IService> T getService(Class<T> clz) {
        return ServiceManager.getService(clz);
    }

    @Override
    public void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    @Override
    public String getPackageChannel() {
        return BuildConfig.channel;
    }

    @Override
    public String getApkAttribution() {
        return "";
    }

    @Override
    public String getHumeSDKVersion() {
        return "";
    }

    @Override
    public String getHumeChannel() {
        return "";
    }

    @Override
    public String getApkAttributionEx() {
        return "";
    }

    @Override
    public String getOpenExtraInfo() {
        return "";
    }

    @Override
    public boolean isRunningCloud() {
        return false;
    }

    @Override
    public boolean handleOpenURL(String url) {
        Log.i(TAG, "handleOpenURL " + url);
        return false;
    }

    @Override
    public void sendLog(String eventName, JSONObject params) {
        Log.i(TAG, eventName + " " + params);
    }
}
