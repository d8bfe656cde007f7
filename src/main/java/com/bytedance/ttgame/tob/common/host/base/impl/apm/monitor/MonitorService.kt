/*
 * Sends monitoring events and unexpected-error reports to CommonCoreData.sendLog, first logging
 * them through ALogger when an app context exists and debug mode is on. monitorEvent merges
 * category, metric and logExtra into one JSON object and sends it under the service name.
 * ensureNotReachHere sends the tag, message and stack trace under a fixed event name. Both methods
 * run inside runCatching, so a failure is swallowed and never reaches the caller.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor

import android.util.Log

import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

import jaldalix.common.host.DebugModeChecker

import org.json.JSONObject

class MonitorService : IMonitorService {

    companion object {
        private const val TAG = "MonitorService"

        private const val KEY_TAG = "tag"

        private const val KEY_MESSAGE = "message"

        private const val KEY_ERROR_STACK = "error_stack"

        private const val EVENT_NAME_OSDK_MONITOR_CUSTOM_ERROR =
            "osdk_monitor_custom_error"
    }

    override fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        logExtra: JSONObject?
    ) {
        // Any exception from the debug check, the logging or sendLog is caught and dropped, and
        // the runCatching result is ignored.
        runCatching {
            // Only log the event details while the app runs in debug mode
            if (CommonCoreData.getInstance().appContext != null &&
                DebugModeChecker.INSTANCE.isDebugMode(CommonCoreData.getInstance().appContext)
            ) {
                ALogger.d(
                    TAG,
                    "serviceName: $serviceName, category: $category, " +
                            "metric: $metric, logExtra: $logExtra"
                )
            }
            // A null or blank name ends the call before anything is sent, so such events show up
            // only in the debug log.
            if (serviceName.isNullOrBlank()) {
                return@runCatching
            }
            val mergedJSONData = JSONObject()
            // Copy order decides conflicts: with category {"a":1} and metric {"a":2}, the sent
            // object is {"a":2}, and logExtra overrides both.
            copyJSONObject(category, mergedJSONData)
            copyJSONObject(metric, mergedJSONData)
            copyJSONObject(logExtra, mergedJSONData)
            CommonCoreData.getInstance().sendLog(serviceName, mergedJSONData)
        }
    }

    override fun ensureNotReachHere(tag: String?, msg: String?, throwable: Throwable?) {
        runCatching {
            if (CommonCoreData.getInstance().appContext != null &&
                DebugModeChecker.INSTANCE.isDebugMode(CommonCoreData.getInstance().appContext)
            ) {
                ALogger.d(
                    TAG, "tag: $tag, msg: $msg," +
                            " throwable: ${Log.getStackTraceString(throwable)}"
                )
            }
            val jsonObject = JSONObject()
            // putOpt skips a null value, so a null tag or msg leaves its key out.
            jsonObject.putOpt(KEY_TAG, tag)
            jsonObject.putOpt(KEY_MESSAGE, msg)
            jsonObject.putOpt(KEY_ERROR_STACK, Log.getStackTraceString(throwable))
            CommonCoreData.getInstance().sendLog(EVENT_NAME_OSDK_MONITOR_CUSTOM_ERROR, jsonObject)
        }
    }

    private fun copyJSONObject(from: JSONObject?, to: JSONObject) {
        // A null source adds nothing.
        from ?: return
        val keys = from.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (key != null) {
                // Keys already in the target are overwritten.
                to.putOpt(key, from.opt(key))
            }
        }
    }

}
