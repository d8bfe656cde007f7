/*
 * Carries a success flag, a message and an optional map of configs.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

data class LuffyResponse(
    val success: Boolean = false,
    val message: String = "",
    val configs: Map<String, Any>?
)
