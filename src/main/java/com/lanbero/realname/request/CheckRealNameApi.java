/*
 * Builds the account name-check request: the host comes from RequestServerManager's host server,
 * the path is fixed, and the uniqueId is that of the user stored under "userinfo", read once when
 * the object is built.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

public class CheckRealNameApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        // The host is looked up on each call, so it follows RequestServerManager even if the
        // server changes after construction.
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/ucenter-app-server/api/v1/account/name/check";
    }

    private String uniqueId;

    public CheckRealNameApi(){
        UserInfo info = Utils.getObjectByKey("userinfo", UserInfo.class);
        // uniqueId is the stored user's id, or empty when no user info is stored.
        if (info == null) {
            uniqueId = "";
        } else {
            uniqueId = info.getUniqueId();
        }
    }
}
