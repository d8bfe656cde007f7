/*
 * Initializes the ad network SDK when the mediation framework asks. It reads an appKey from the
 * JSON text under "custom_info", builds the SDK config with an OAID supplier, and then reports
 * success or failure back through callInitSuccess or callInitFail. It also reports a fixed network
 * SDK version and the adapter version it supports.
 */
package com.custom;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.noah.api.GlobalConfig;
import com.noah.api.NoahSdk;
import com.noah.api.NoahSdkConfig;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

import org.json.JSONObject;

public class NoahCustomerProxy extends WMCustomAdapterProxy {

    private String TAG = getClass().getSimpleName();

    /**
     * 初始化网盟
     */
    @Override
    public void initializeADN(final Context context, Map<String, Object> adapterInfo) {
        try {
            // If custom_info is not valid JSON, the constructor throws and the catch below reports
            // init failure.
            String customInfo = (String) adapterInfo.get("custom_info");
            JSONObject jsonObject = new JSONObject(customInfo);
            // optString does not throw when the key is missing, so a config without appKey still
            // reaches NoahSdk.init.
            String appKey = jsonObject.optString("appKey");
            Log.d(TAG, "initializeADN:" + appKey);
            NoahSdkConfig config = new NoahSdkConfig.Builder().setAppKey(appKey).setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {
                // The OAID is looked up each time the SDK calls this. An empty value is returned
                // when the device does not support OAID.
                @Override
                public String getOAID() {
                    //如果支持OAID则获取并传出
                    return DeviceID.supportedOAID(context) ? DeviceIdentifier.getOAID(context) : "";
                }

                @Override
                public String getOAID2() {
                    return "";
                }
            }).build();
            GlobalConfig globalConfig = new GlobalConfig.Builder()
                    .build();
            // The cast needs the Application context. Any other Context type throws
            // ClassCastException, which the catch turns into an init failure.
            NoahSdk.init((Application) context, config, globalConfig);
            // Success is reported only after init has returned without throwing.
            callInitSuccess();
        } catch (Throwable e) {
            e.printStackTrace();
            // Catching Throwable means even Errors end in callInitFail with the adapter-load error
            // code.
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }


    /**
     * 获取对应网盟版本号
     */
    @Override
    public String getNetworkSdkVersion() {
        return "6.3.6";
    }

    @Override
    public void notifyPrivacyStatusChange() {
        Log.d(TAG, "notifyPrivacyStatusChange");
    }


    /**
     * 返回支持的版本号
     */
    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }
}
