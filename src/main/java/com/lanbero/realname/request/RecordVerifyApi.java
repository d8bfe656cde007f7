/*
 * Names the verify-record endpoint: getHost takes the user-center server from RequestServerManager
 * rather than the host server, the path is fixed, and the class holds no fields.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class RecordVerifyApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return "/ucenter-app-server/api/vcomb/user/verify/record";
    }
}
