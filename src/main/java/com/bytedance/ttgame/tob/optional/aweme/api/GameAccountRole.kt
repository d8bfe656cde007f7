/*
 * Holds a game role's identity, level, server and avatar fields under Gson names, and builds an
 * extra JSON object that carries the avatar URL alongside the caller's own extra data.
 */
package com.bytedance.ttgame.tob.optional.aweme.api

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import org.json.JSONObject

/**
 * 游戏角色信息
 */
class GameAccountRole @JvmOverloads constructor(
        @SerializedName("role_id") val roleID: String? = null,
        @SerializedName("role_name") val roleName: String? = null,
        @SerializedName("role_level") val roleLevel: String? = null,
        @SerializedName("server_id") val serverID: String? = null,
        @SerializedName("server_name") val serverName: String? = null,
        @SerializedName("avatar_url") val avatarUrl: String? = null,
        @SerializedName("extra") val extra: JSONObject? = null

) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * This six-argument form sets avatarUrl to an empty string, so processExtra adds no avatar_url
     * key for roles built this way.
     */
    constructor (roleID: String?,
                 roleName: String?,
                 roleLevel: String?,
                 serverID: String?,
                 serverName: String?,
                 extra: JSONObject?) : this(roleID,
            roleName,
            roleLevel,
            serverID,
            serverName,
            "",
            extra)


    /**
     * 当GameAccountRole的avatarUrl不为空时，需要将avatarUrl添加到extra中
     * 当GameAccountRole的extra为空时，会默认会新建一个JSONObject()
     */
    fun processExtra(): JSONObject {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, "206a38e6b0a5c9fd902e03e5de25d695")
        if (result != null) {
            return result.result as JSONObject
        }
        return try {
            // Round-tripping through toString gives a separate JSONObject, so the put below leaves
            // this.extra unchanged. For extra {"a":1} and avatarUrl "x" the result is
            // {"a":1,"avatar_url":"x"}, while a blank avatarUrl leaves {"a":1}.
            val json = JSONObject((this.extra ?: JSONObject()).toString())
            if (!avatarUrl.isNullOrBlank()) {
                json.put("avatar_url", this.avatarUrl)
            }
            json
        } catch (e: Exception) {
            ALogger.e("GameAccountRole", "process extra exception!", e)
            // On failure the fallback is the original extra, or a new empty object when extra is
            // null, with no avatar_url added.
            this.extra ?: JSONObject()
        }
    }

}
