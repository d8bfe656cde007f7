/*
 * Request config for reading several custom switch states at once, using the shared host server
 * and the inherited defaults.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 *  获取自定义开关状态
 */
public class GetSwitchesApi implements IRequestServer, IRequestApi {



    @Override
    public String getApi() {
        return "/comb-custom-switch-server/api/v1/switch/multi/status";
    }

    @Override
    public String getHost() {
        // The host is read from RequestServerManager on each call, never cached here, so later
        // host changes are used.
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

}
