/*
 * Builds one app-log upload from an Action and posts it as JSON to AppLogInfo's endpoint. It reads
 * two cached SDK info objects for ids, then adds package name, game config values and the action's
 * extra map as the single log entry.
 */
package com.lanbero.gamesdk.common.request.api;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestUtils {
    public static void upLoadInfo(Action actionBody) {
        Map<String, Object> param = new HashMap<>();
        Map<String, Object> extra = actionBody.extra;
        // A missing extra map becomes an empty one, so "logs" always holds exactly one entry.
        if (extra == null) {
            extra = new HashMap<>();
        }

        EnvCombSdkInfo envSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);

        String envCombId = null;
        if (envSdkInfo != null) {
            envCombId = envSdkInfo.getUniqueId();
        }
        // The uniqueId key is left out when sdk_last_info is absent or has an empty id.
        if (!TextUtils.isEmpty(envCombId)) {
            param.put("uniqueId", envCombId);
        }
        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        // Unlike uniqueId, userId is added whenever sdk_info exists, even if its id is null.
        if (sdkInfo != null) {
            param.put("userId", sdkInfo.getUniqueId());
        }
        // The system info is passed as a ready-made JSON string, not as a nested map.
        param.put("sysInfo", "{\"system\":\"Android\"}");
        param.put("packageName", AppSDK.getInstance().getActContext().getPackageName());
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(extra);
        param.put("logs",list);
        param.put("activeLoginMatchId",AppSDK.getInstance().getAppSDKConfig().activeLoginMatchId);
        param.put("gameId",AppSDK.getInstance().getAppSDKConfig().GameID);
        String json = Utils.mapToJson(param);
        Log.d("SDK_LOG","json = "+json);
        ((PostRequest)EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new AppLogInfo()).json(json)).request(new OnHttpListener<HttpData<String>>() {
            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                android.util.Log.i("devuser", "onFail: "+e);
                Log.d("SDK_LOG",e.getMessage());
            }

            @Override
            public void onSucceed(HttpData<String> result) {
                android.util.Log.i("devuser", "onSucceed: "+result);
            }
        });
    }
}
