/*
 * Joins the host, path and body-type settings into one interface, so implementers only need to
 * supply the host.
 */
package com.lanbero.gamesdk.common.network.config;

import com.lanbero.gamesdk.common.network.model.BodyType;

/**
 * 默认的请求配置类接口
 */
public interface IRequestServer extends IRequestHost, IRequestPath, IRequestType {

    @Override
    default String getPath() {
        return "";
    }

    @Override
    default BodyType getType() {
        return BodyType.FORM;
    }
}
