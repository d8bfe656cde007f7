package com.bytedance.ttgame.tob.common.host.framework.permission;

/**
 * Requests permissions on the host's behalf; set through PermissionInterceptor. Returns whether it
 * took the request.
 */
public interface IPermissionRequestHandler {
    boolean requestPermission(String[] permissions, IPermissionReqListener listener);
}
