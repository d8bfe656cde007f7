/*
 * Request config for fetching a game account background config for a given level. It reads ids
 * from cached SDK info and AppSDK config, and picks its host directly from the env setting.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.utils.Utils;

public class SkipVXGameInfoApi  implements IRequestServer, IRequestApi {
    private int level;
    private String uniqueId;
    private String gameId;

    public SkipVXGameInfoApi(int level) {
        this.level = level;

        // uniqueId stays null when no sdk_info object is cached.
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        if (combSdkInfo != null) {
            uniqueId = combSdkInfo.getUniqueId();
        }

        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;


    }

    @Override
    public String getApi() {
        return "/community-server/api/v1/game/account/background/config";
    }

    @Override
    public String getHost() {
        // Bypasses RequestServerManager: env equal to 1 selects the first host, and any other
        // value selects the second.
        return AppSDK.getInstance().getAppSDKConfig().env == 1 ? "https://community-server-test.sdk.example" : "https://comb-platform.sdk.example";
    }
}
