/*
 * Supplies the host part of a request's address.
 */
package com.lanbero.gamesdk.common.network.config;

public interface IRequestHost {
    String getHost();
}
