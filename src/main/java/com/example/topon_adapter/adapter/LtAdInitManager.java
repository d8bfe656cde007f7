/*
 * Initializes the LT SDK for all adapters through one lazily created singleton. initSDK checks the
 * context, parses the app id from the config and enables privacy mode. It then either reports
 * success at once if the SDK is already initialized or starts SDK init. Every outcome, success or
 * failure, reaches the MediationInitCallback through a main-thread Handler, so callers' onSuccess
 * and onFail always run on the main looper. The class also supplies the network name and version
 * that the adapters report.
 */
package com.example.topon_adapter.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.interfaces.listener.SdkDeviceInfoListener;
import com.elvazo.ltsdk.interfaces.listener.SdkInitListener;

import java.util.Map;

/**
 * 联盟 SDK 初始化管理类（单例），根据传入的config实现对应联盟SDK的初始化
 */
public class LtAdInitManager extends ATInitMediation {



    /**
     * 单例模式双重检查锁定
     */
    private static volatile LtAdInitManager sInstance;
    /**
     * Lock for the double-checked creation in getInstance; sInstance is volatile so that other
     * threads see a fully constructed instance.
     */
    private static final Object lock = new Object();

    /**
     * 上下文
     */
    private Context mApplicationContext;

    /**
     * 微信
     */
    private String wxAppId = "";

    /**
     * 联盟 AppId
     */
    private int mAppId;
    /**
     * Bound to the main looper at construction, so posted callbacks run on the UI thread whichever
     * thread calls initSDK or fires the SDK listeners.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()); // 主线程Handler

    private LtAdInitManager() {
    }

    public static LtAdInitManager getInstance() {
        // Fast path without locking; the second check inside the lock stops two racing threads
        // from each creating an instance.
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new LtAdInitManager();
                }
            }
        }
        return sInstance;
    }

    public void initSDK(Context context, Map<String, Object> config, MediationInitCallback callback) { // 初始化SDK
        // 1. 基础校验
        if (context == null) { // 上下文不能为空
            postMainThread(() -> { // 回调失败
                if (callback != null) callback.onFail("Context is null"); // 回调失败
            });
            return; // 终止初始化
        }
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.mApplicationContext = context.getApplicationContext(); // 获取应用上下文

        // 2. 解析配置参数
        try {

            // The app id may be an Integer or a numeric String; for example "12345" parses to
            // 12345. Any other type, including a missing key, fails with "app_id is required".
            Object appIdObj = config.get("appId");
            if (appIdObj instanceof Integer) {
                mAppId = (Integer) appIdObj;  // 直接是 Integer
            } else if (appIdObj instanceof String) {
                try {
                    // A non-numeric string such as "abc", or a number outside the int range,
                    // throws NumberFormatException and fails the init.
                    mAppId = Integer.parseInt((String) appIdObj);  // 字符串转 Integer
                } catch (NumberFormatException e) {
                    postMainThread(() -> { // 回调失败
                        if (callback != null) callback.onFail("Invalid app_id format: " + appIdObj); // 回调失败
                    });
                    return;
                }
            } else {
                postMainThread(() -> { // 回调失败
                    if (callback != null) callback.onFail("app_id is required"); // 回调失败
                });
                return;
            }


            // Privacy mode is enabled on every initSDK call, before the already-initialized check.
            LTAdSdk.setPrivacyEnable(true);
        } catch (Exception e) {
            // Catches unexpected parse errors, including a NullPointerException from a null config
            // map.
            postMainThread(() -> {
                if (callback != null) callback.onFail("Parse config error: " + e.getMessage());
            });
            return;
        }

        // 3. 检查SDK是否已初始化（避免重复初始化）
        if (LTAdSdk.isInitSuccess()) {
            // If the SDK is already initialized it is not started again; success is still posted
            // asynchronously, so callers see the same threading either way.
            postMainThread(() -> {
                if (callback != null) callback.onSuccess();
            });
            return;
        }
        // 4. 调用联盟 SDK 初始化方法
        initLtmbSdk(mApplicationContext, mAppId, wxAppId, callback);
    }

    // 初始化sdk
    private void initLtmbSdk(Context context, int appId, String wxAppId,  MediationInitCallback callback) {
        try{
            // The app id is passed as a decimal string. The device-info listener returns an empty
            // OAID and true from each isUs… query.
            LTAdSdk.getInstance().init(context, String.valueOf(appId), wxAppId, new SdkDeviceInfoListener(){
                @Override
                public String getDevOAid() {
                    return "";
                }

                @Override
                public boolean isUsReqeustAndroidId() {
                    return true;
                }

                @Override
                public boolean isUsRequestImei() {
                    return true;
                }

                @Override
                public boolean isUsRequestInstallPackages() {
                    return true;
                }

                @Override
                public boolean isUsRequestLocation() {
                    return true;
                }

                @Override
                public boolean isUsRequestOAid() {
                    return true;
                }
            },new SdkInitListener(){
                @Override
                public void onSdkInitSuccess() {
                    // Both SDK init results are moved onto the main thread before they reach the
                    // callback.
                    postMainThread(() -> {
                        if (callback != null) callback.onSuccess();
                    });
                }

                @Override
                public void onSdkInitFailed(int i, String s) {
                    postMainThread(() -> {
                        if (callback != null) callback.onFail("SDK init failed: " + i + " - " + s);
                    });
                }
            });
        } catch (Exception e) {
            // An exception thrown synchronously by init is reported as a failure, not propagated.
            postMainThread(() -> {
                if (callback != null) callback.onFail("Init exception: " + e.getMessage());
            });
        }
    }

    private void postMainThread(Runnable runnable) { //回调
        if (handler != null) { // 如果主线程Handler不为空
            handler.post(runnable); // 将Runnable对象post到主线程Handler
        }
    }

    @Override
    public String getNetworkName() {
        // Both adapters return this name from their getNetworkName.
        return "LTAdSdk";

    } // 获取联盟名称

    @Override
    public String getNetworkSDKVersion() { // 获取联盟SDK版本
        return "2.0.7";
    }


    @Override
    public String getNetworkVersion() {
        // Same value as getNetworkSDKVersion; the banner adapter reads it through this method.
        return getNetworkSDKVersion();
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean consent, boolean isEuTraffic) {
        // Consent is not passed on to the SDK; the method always returns true.
        return true;
    }

}
