/*
 * Sends SDK initialization telemetry through the IMonitorService that ServiceManager returns.
 * Callers pick an event name and, optionally, a step name from the constants below. They may also
 * pass extra fields and a duration. monitorInitEvent merges these into one JSONObject and forwards
 * it in a single monitorEvent call.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor

import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import org.json.JSONObject

object JALDALIXMonitor {

    const val OSDK_GET_SERVICE_FAIL = "osdk_monitor_get_service_fail"
    const val OSDK_FETCH_DID = "osdk_monitor_fetch_did"
    const val OSDK_INIT_COST = "osdk_monitor_init_cost"
    const val OSDK_INIT_PREPARE = "osdk_monitor_prepare_cost"
    const val OSDK_ZEUS_INSTALL_FAIL = "osdk_monitor_zeus_install_fail"
    const val OSDK_ZEUS_PREPARE_RESULT = "osdk_monitor_zeus_prepare_result"
    const val OSDK_ZEUS_PLUGIN_LOAD = "osdk_monitor_zeus_plugin_load"
    const val OSDK_BEFORE_SWITCH_REQUEST = "step_before_switch_request"
    const val OSDK_COMPLETE_SWTICH_REQUEST = "step_complete_switch_request"

    //----------------step stamp-----------------------------//
    const val STEP_PRIVACY_AGREED = "step_privacy_agreed"
    const val STEP_PRE_INIT = "step_pre_init"
    const val STEP_OSDK_INIT_RESULT = "step_init_result"
    const val STEP_GET_CHANNEL = "step_get_channel"
    const val STEP_PREPARE_SYNC = "step_prepare_sync"
    const val STEP_BEFORE_ZEUS = "step_before_zeus"
    const val STEP_BEFORE_PERFORMANCE = "step_before_performance"
    const val STEP_PREPARE_COMPLETED = "step_prepare_completed"
    const val STEP_CHANNEL_INIT = "step_channel_init"

    private const val KEY_STEP = "step"
    private const val KEY_COST = "cost"

    @JvmStatic
    fun monitorInitEvent(
        serviceName: String,
        params: Map<String, Any>? = null,
        cost: Long? = null,
        step: String? = null,
    ) {
        ServiceManager
            .getService(IMonitorService::class.java)
            .monitorEvent(
                serviceName,
                JSONObject(addCostToParams(cost, step, params)),
                null,
                null
            )
    }

    @JvmStatic
    private fun addCostToParams(cost: Long?, step: String?, params: Map<String, Any>?): Map<String, Any> {
        // Copies params, so the caller's map is left unchanged. Cost and step are written after
        // the copy, so they overwrite any "cost" or "step" keys the caller passed. For example,
        // params {a=1} with cost 30 and step STEP_PRE_INIT gives {a=1, cost=30,
        // step=step_pre_init}, and all three null give an empty map.
        val map = params?.toMutableMap() ?: mutableMapOf()
        cost?.let {
            map[KEY_COST] = it
        }
        step?.let {
            map[KEY_STEP] = it
        }
        return map
    }
}
