/*
 * Registers MonitorService as the implementation of IMonitorService: ServiceManager finds this
 * class by the interface's name plus the suffix and calls newInstance on the first request for
 * that service.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor;

import com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor.MonitorService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * IMonitorService 的服务配置
 */
public class IMonitorService__ServiceConfig implements IServiceConfig {
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor.MonitorService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }

    @Override
    public Object newInstance() {
        // ServiceManager caches what this returns, so one MonitorService serves the whole process.
        return new MonitorService();
    }
}
