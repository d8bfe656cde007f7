/*
 * Tells the service framework how GBCommonApi is registered: the interface name, an implementation
 * class name, a non-lifecycle flag and a factory hook. When an instance is needed, newInstance
 * delegates to newCommonApi, which builds the object through GBCommonApiFactory.
 */
package com.bytedance.ttgame.tob.common.host.api;

import com.bytedance.ttgame.tob.common.host.main.GBCommonApiFactory;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * GBCommonApi 的服务配置
 */
public class GBCommonApi__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.api.GBCommonApi";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.main.BaseChannel";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }

    @Override
    public Object newInstance() {
        // A non-null PatchProxy result means a hot patch has replaced this method, so its result
        // is returned instead of building a new instance.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ca4ab23b0e3ae7977f760b059f38c906");
        if (proxy != null) {
            return proxy.result;
        }
        return newCommonApi();
    }

    public GBCommonApi newCommonApi() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ca4ab23b0e3ae7977f760b059f38c906");
        if (proxy != null) {
            return (GBCommonApi) proxy.result;
        }
        return new GBCommonApiFactory().create();
    }
}
