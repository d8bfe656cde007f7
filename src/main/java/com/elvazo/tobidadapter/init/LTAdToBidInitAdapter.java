/*
 * Initializes the LTAdSdk when the mediation framework asks for this network. It resolves an app
 * ID from serverExtra: first from a custom_info JSON string parsed with Gson into InitCustomBean,
 * otherwise from a plain appId entry. If no app ID is found, init fails. With an app ID it turns
 * privacy mode on, starts the SDK with a device-info listener, and reports the SDK's result
 * through callInitSuccess or callInitFail.
 */
package com.elvazo.tobidadapter.init;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.interfaces.listener.SdkDeviceInfoListener;
import com.elvazo.ltsdk.interfaces.listener.SdkInitListener;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;
import java.util.function.BiConsumer;

public class LTAdToBidInitAdapter extends WMCustomAdapterProxy {
    @Override
    public void initializeADN(Context context, Map<String, Object> serverExtra) {
        //adapter具体的初始化过程
        final String TAG="TOBID";
        InitCustomBean initCustomBean = null;
        try {
            if (serverExtra!=null) {
                // Logs every server-side key and value before any lookup.
                serverExtra.forEach(new BiConsumer<String, Object>() {
                    @Override
                    public void accept(String s, Object o) {
                        Log.e(TAG,String.format("custom_info, key=%s, value=%s",s,o.toString()));
                    }
                });
            }else{
                Log.e(TAG,"serverExtra = null");
            }


            if (serverExtra!=null && serverExtra.containsKey("custom_info")) {
                Object custom_info = serverExtra.get("custom_info");
                if (custom_info != null) {
                    // When custom_info is present, the plain appId key is never consulted. A
                    // custom_info that lacks an appId therefore fails init even if appId is also
                    // set.
                    InitCustomBean info =new Gson().fromJson(custom_info.toString(), InitCustomBean.class);
                    if(info!=null){
                        initCustomBean=info;
                    }
                }
            }else{

                Log.e(TAG,"未包含custom_info");

                if (serverExtra!=null){
                    if(serverExtra.containsKey("appId")){
                        initCustomBean=new InitCustomBean();
                        Object av=serverExtra.get("appId");
                        initCustomBean.appId=av==null?"":av.toString();
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, such as malformed custom_info JSON, is only printed. Whatever
            // initCustomBean holds at that point goes on to the check below.
            e.printStackTrace();
        }

        // A missing bean, a null appId and an empty one all end in callInitFail with code 0, and
        // the message carries serverExtra serialized as JSON.
        if(initCustomBean==null || initCustomBean.appId==null || initCustomBean.appId.isEmpty()){
            Log.e(TAG,"未获取到appId");
            callInitFail(0,"appid == null"+ new Gson().toJson(serverExtra));
            return;
        }

        LTAdSdk.setPrivacyEnable(true);
        String appId=initCustomBean.appId;
        String androidId="";
        LTAdSdk.getInstance().init(context, appId, androidId, new SdkDeviceInfoListener() {
            @Override
            public boolean isUsRequestLocation() {
                return true;
            }

            @Override
            public boolean isUsRequestOAid() {
                return true;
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
            public String getDevOAid() {
                // serverExtra is non-null here, because a null map leaves initCustomBean null and
                // returns before init. A missing oaid entry yields an empty string.
                Object oaid=serverExtra.get("oaid");
                if(oaid==null){
                    return "";
                }
                return oaid.toString();
            }
        }, new SdkInitListener() {
            @Override
            public void onSdkInitSuccess() {
                Log.e(TAG,"初始化成功");
                callInitSuccess();
            }

            @Override
            public void onSdkInitFailed(int i, String s) {
                Log.e(TAG,String.format("初始化失败 code=%s, msg=%s",i,s));
                callInitFail(i,s);
            }
        });
    }

    @Override
    public String getNetworkSdkVersion() {
        return "2.0.7";
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public void notifyPrivacyStatusChange() {
    }
}
