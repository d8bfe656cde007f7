/*
 * Holds a success flag, a message and a nullable configs map; success defaults to false.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache

data class SettingResponse(
    val success: Boolean = false,
    val message: String = "",
    val configs: Map<String, Any>?
)
