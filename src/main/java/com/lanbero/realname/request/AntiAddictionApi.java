/*
 * Builds the request for the anti-addiction config endpoint on the host server and collects the
 * values for it when the object is created. getHost looks up the host server's host in
 * RequestServerManager on every call, and getApi returns a fixed path. The instance initializer
 * sets gameId first. The constructor then reads the stored "sdk_info" and "sdk_last_info" objects
 * and fills the user and channel fields from them.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

public class AntiAddictionApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/anti_addiction-server/api/v1/comb/config/mobile/uniq";
    }

    private String gameId;
    private String uniqueId;
    private boolean isRealName;
    private String birthday;
    private String loginTp;
    private String gameTp;
    private String currentChannel;
    private String originalChannel;

    {
        // Instance initializers run before the constructor body, so gameId is taken from the SDK
        // config even when no stored info exists.
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    }

    public AntiAddictionApi() {
        CombSdkInfo info = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo envCombSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        // "sdk_info" only decides whether the fields get filled; when "sdk_last_info" is also
        // present, all four user fields come from it instead.
        if (info != null) {
            // prefer the last environment-specific info when present
            if (envCombSdkInfo != null) {
                this.uniqueId = envCombSdkInfo.getUniqueId();
                this.isRealName = envCombSdkInfo.isRealName();
                this.birthday = envCombSdkInfo.getBirthday();
                this.loginTp = envCombSdkInfo.getLoginTp();
            } else {
                this.uniqueId = info.getUniqueId();
                this.isRealName = info.isRealName();
                this.birthday = info.getBirthday();
                this.loginTp = info.getLoginTp();
            }

            // These three come from the SDK config whichever stored object supplied the user
            // fields.
            this.gameTp = AppSDK.getInstance().getAppSDKConfig().GameTp;
            this.currentChannel = AppSDK.getInstance().getAppSDKConfig().Channel;
            this.originalChannel = AppSDK.getInstance().getAppSDKConfig().GameOriginChannel;
        } else {
            // Without "sdk_info", "sdk_last_info" is ignored, isRealName stays false and every
            // other field except gameId stays null.
            uniqueId = "";
        }
    }
}
