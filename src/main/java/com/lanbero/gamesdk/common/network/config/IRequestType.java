/*
 * Tells, as a BodyType, how a request's parameters are sent.
 */
package com.lanbero.gamesdk.common.network.config;

import com.lanbero.gamesdk.common.network.model.BodyType;

public interface IRequestType {
    BodyType getType();
}
