/*
 * Supplies the host and path for sending APM log data, choosing the host from the env value in the
 * SDK config each time getHost is called.
 */
package com.lanbero.htlog.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

/**
 * 日志接口
 */
public class APMLogApi implements IRequestServer, IRequestApi {
    /**
     * @return 请求服务器ip
     */
    @Override
    public String getHost() {
        int env = AppSDK.getInstance().getAppSDKConfig().env;
        // env 1 gives the test host and env 0 the production host; any other value, such as 2 or
        // -1, falls through to the dev host.
        if (env == 1) {
            return "https://platform-apm-test.studio.example";
        } else if (env == 0) {
            return "https://platform-apm.studio.example";
        } else {
            return "https://platform-apm-dev.studio.example";
        }
    }

    @Override
    public String getApi() {
        return "/apm/api/v1/collect";
    }
}
