/*
 * Gives the host and path of the endpoint that returns the user's IP, choosing the host from the
 * SDK config env on each call.
 */
package com.lanbero.htlog.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

/**
 * 获取用户ip的接口
 */
public class GETGameIPApi implements IRequestServer, IRequestApi {
    /**
     * @return 请求服务器ip
     */
    @Override
    public String getHost() {
        int env = AppSDK.getInstance().getAppSDKConfig().env;
        // Only env 1 picks the test host; 0 and every other value fall to UrlConst.IP_PROP.
        if (env == 1) {
            return UrlConst.IP_TEST;
        }
        return UrlConst.IP_PROP;
    }

    @Override
    public String getApi() {
        return "/ipversion-server/api/v1/ipv6";
    }
}
