/*
 * Gives the log posting endpoint, taking its host from the HTLog server held by
 * RequestServerManager instead of from the env value.
 */
package com.lanbero.htlog.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 日志接口
 */
public class PostLogApi implements IRequestServer, IRequestApi {
    /**
     * @return 请求服务器ip
     */
    @Override
    public String getHost() {
        // Read on each call and not cached, so this class keeps no state.
        return RequestServerManager.getInstance().getHTLogServer().getHost();
    }

    @Override
    public String getApi() {
        return "/htlog/api/v1/log/comb";
    }
}
