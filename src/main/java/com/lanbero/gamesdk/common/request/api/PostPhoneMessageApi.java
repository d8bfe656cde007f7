/*
 * Request config for posting collected device data to the shared host server, using the default
 * path and form body type.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class PostPhoneMessageApi implements IRequestServer, IRequestApi {
    public PostPhoneMessageApi() {
    }

    @Override
    public String getApi() {
        return "/wxlog/api/v1/collect";
    }

    @Override
    public String getHost() {
        // Looked up from RequestServerManager on each call, so this always reflects the current
        // host server setting.
        return RequestServerManager.getInstance().getHostServer().getHost();
    }
}
