package com.bytedance.ttgame.tob.common.host.base.api.monitor;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

/**
 * Sends monitoring events of the host. Registered by IMonitorService__ServiceConfig.
 */
public interface IMonitorService extends IService {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtra);

    void ensureNotReachHere(String tag, String msg, Throwable throwable);
}
