/*
 * Starts LTAdSdk when the mediation SDK asks this custom network to initialise. initializeADN does
 * nothing when the base class's isInit reports true. Otherwise it enables privacy mode and runs
 * initSDK on a new background thread. initSDK passes the app id from the mediation config and a
 * device-info listener that allows each identifier request and supplies the OAID from the local
 * extras. The SDK's success or failure callback is posted to the main looper before being
 * reported, so the mediation layer hears the result on the main thread whatever thread the SDK
 * calls back on.
 */
package com.elvazo.gromoreadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.elvazo.ltsdk.core.LTAdSdk;
import com.elvazo.ltsdk.interfaces.listener.SdkDeviceInfoListener;
import com.elvazo.ltsdk.interfaces.listener.SdkInitListener;

import java.util.Map;

public class LTGroMoreInit extends MediationCustomInitLoader {


    @Override
    public void initializeADN(Context context, MediationCustomInitConfig customInitConfig, Map<String, Object> localExtra) {
        Log.i("TMe", "customInitConfig = " + customInitConfig);

        // Guarded by the base class's isInit flag, so the initialisation thread is started only
        // while it reports false.
        if (isInit() == false) {
            new Thread(() -> {
                // Privacy mode is switched on first, on the same thread, so it is already set when
                // init runs.
                LTAdSdk.setPrivacyEnable(true);
                initSDK(context, customInitConfig, localExtra);
            }).start();
        }
    }

    private void initSDK(Context context, MediationCustomInitConfig customInitConfig, Map<String, Object> localExtra) {
        LTAdSdk.getInstance().init(context,
                customInitConfig.getAppId(),
                "",
                new SdkDeviceInfoListener() {
                    // This flag and the other flag methods below all answer true, allowing the SDK
                    // to request each identifier and data type.
                    @Override
                    public boolean isUsRequestOAid() {
                        return true;
                    }

                    @Override
                    public String getDevOAid() {
                        // The OAID is taken from the local extras under the key "oaid"; with a
                        // null map or no such key an empty string is returned. The cast expects
                        // the stored value to be a String.
                        if(localExtra != null && localExtra.containsKey("oaid")){
                            return (String) localExtra.get("oaid");
                        }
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
                },new SdkInitListener() {
                    @Override
                    public void onSdkInitSuccess() {

                        // A main-looper Handler moves the success report onto the main thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable(){
                            public void run() {
                                callInitSuccess();
                            }
                        });

                    }

                    @Override
                    public void onSdkInitFailed(int i, String s) {
                        // Failure goes through the same handoff, passing the error code and
                        // message unchanged.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable(){
                            public void run() {
                                callInitFail(i, s);
                            }
                        });
                    }
                });
    }


    @Override
    public String getBiddingToken(Context context, Map<String, Object> localExtra) {
        return "bidding token";
    }

    @Override
    public String getSdkInfo(Context context, Map<String, Object> localExtra) {
        return "sdk info";
    }

    @Override
    public String getNetworkSdkVersion() {
        return "2.0.7";
    }
}
