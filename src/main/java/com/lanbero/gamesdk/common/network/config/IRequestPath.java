/*
 * Supplies a request's path, which goes beside its host.
 */
package com.lanbero.gamesdk.common.network.config;

public interface IRequestPath {
    String getPath();
}
