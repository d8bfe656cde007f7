/*
 * Request config for fetching a public key from the secret server, for a given unique id and key
 * type.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.annotation.HttpRename;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class SecretConfigApi implements IRequestServer, IRequestApi {
    /**
     * These two fields carry HttpRename names equal to their own names.
     */
    @HttpRename("uniqueId")
    private String uniqueId;
    @HttpRename("secretKeyType")
    private String secretKeyType;

    /**
     * Both values are stored as given, with no null or empty checks.
     */
    public SecretConfigApi(String uniqueId, String secretKeyType) {
        this.uniqueId = uniqueId;
        this.secretKeyType = secretKeyType;
    }

    @Override
    public String getApi() {
        return "/kms-server/api/v1/key/public";
    }

    @Override
    public String getHost() {
        // Host comes from the secret server entry of RequestServerManager, looked up on every
        // call.
        return RequestServerManager.getInstance().getSecretServer().getHost();
    }
}
