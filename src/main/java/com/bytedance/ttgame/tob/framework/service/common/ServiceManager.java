package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The service registry. The implementation of an api interface comes from its registration, the class
 * {@code <Api>__ServiceConfig} in the same package, and is made once per process; an api with no
 * registration has no service (null).
 */
public class ServiceManager {
    private static final String CONFIG_SUFFIX = "__ServiceConfig";
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static synchronized <T extends IService> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            IServiceConfig config;
            try {
                config = (IServiceConfig) Class.forName(clazz.getName() + CONFIG_SUFFIX).newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
            service = config.newInstance();
            SERVICES.put(clazz, service);
        }
        return clazz.cast(service);
    }
}
