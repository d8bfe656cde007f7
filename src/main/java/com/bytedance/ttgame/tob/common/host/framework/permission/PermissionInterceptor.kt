/*
 * Forwards permission requests to one registered handler held only softly, so it may be
 * garbage-collected; with no handler, or a collected one, requests return false.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission

import java.lang.ref.SoftReference

object PermissionInterceptor {
    private var mHandler: SoftReference<IPermissionRequestHandler>? = null

    @JvmStatic
    fun setPermissionRequestHandler(handler: IPermissionRequestHandler?) {
        // A null handler is ignored, keeping any earlier one.
        if (handler != null) {
            mHandler = SoftReference(handler)
        }
    }

    @JvmStatic
    fun handlePermissionRequest(
        permissions: Array<String>,
        callback: IPermissionReqListener?
    ): Boolean {
        return mHandler?.get()?.requestPermission(permissions, callback)?:false
    }
}
