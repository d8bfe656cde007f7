/*
 * Request config for fetching payment game settings from the pay server. It fills game id, system,
 * package name and a unique id when it is built.
 */
package com.lanbero.gamesdk.common.request.api;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.network.annotation.HttpRename;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

public class PayConfigApi implements IRequestServer, IRequestApi {
    @HttpRename("gameId")
    private String gameId;
    @HttpRename("system")
    private String system;
    @HttpRename("packageName")
    private String packageName;
    @HttpRename("uniqueID")
    private String uniqueID;


    public PayConfigApi() {
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        // The system value is always the fixed string "android".
        system = "android";
        packageName = AppSDK.getInstance().getActContext().getPackageName();
        // Prefers the logged-in platform id. If that is null or empty, it falls back to the cached
        // sdk_info unique id. If nothing is cached, uniqueID stays null.
        if (TextUtils.isEmpty(AppSDK.getInstance().getUserMessage().getPlatformId())) {
            CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
            if (sdkInfo != null) {
                uniqueID = sdkInfo.getUniqueId();
            }
        } else {
            uniqueID = AppSDK.getInstance().getUserMessage().getPlatformId();
        }
    }

    @Override
    public String getApi() {
        return "/pay-app-server/api/v1/gameconfigs";
    }


    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPayServer().getHost();
    }
}
