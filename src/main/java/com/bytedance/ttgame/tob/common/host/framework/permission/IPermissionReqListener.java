package com.bytedance.ttgame.tob.common.host.framework.permission;

/**
 * The requester of a permission request, handed on to the IPermissionRequestHandler.
 */
public interface IPermissionReqListener {
}
