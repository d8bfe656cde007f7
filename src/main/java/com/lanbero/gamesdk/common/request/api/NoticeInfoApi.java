/*
 * Request config for fetching app notices; unlike most of these configs, it targets the platform
 * server rather than the host server.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class NoticeInfoApi implements IRequestServer, IRequestApi {

    private int tp;
    private String p1;
    private String p2;
    private String p3;
    private String clientId;
    private String gameId;

    /**
     * The caller's tp and three p values are stored unchanged, while client and game ids come from
     * AppSDK state.
     */
    public NoticeInfoApi(int tp, String p1, String p2, String p3) {
        this.tp = tp;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;

        // AppSDK's context and SDK config must already be set before construction, because both
        // are dereferenced here.
        clientId = AppSDK.getInstance().actContext.getPackageName();
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    }
    @Override
    public String getApi() {
        return "/capi/v1/notice/app";
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPlatformServer().getHost();
    }
}
