/*
 * Lets Unity-side callers invoke any service method by class name, method name and argument array
 * through reflection, and forwards event logs to GBCommonApi. callServiceMethod resolves the
 * class, picks an overload with findMethodWithAssignableParam, fetches the service from
 * ServiceManager and invokes the method. Method lists are cached per class in a map shared by all
 * callers. Failures leave callServiceMethod as a UnityCallException with a numeric code, while
 * sendLog only logs them.
 */
package com.bytedance.ttgame.tob.common.host.api;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GBUnityBridge {

    private static final String TAG = "GBUnityBridge";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Caches Class.getMethods() per class so repeated calls skip the reflection lookup; entries
     * are never removed, and the concurrent map lets threads share it.
     */
    private static ConcurrentHashMap<Class, Method[]> classMethodMap = new ConcurrentHashMap<>();

    public static Object callServiceMethod(String serviceName, String methodName, Object[] params)
    {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{serviceName, methodName, params}, null, changeQuickRedirect, true, "bd8f21499858617ef95f8d3309da7288");
        if (proxy != null) {
            return proxy.result;
        }
        try
        {
            Class object_class = null;

            try {
                object_class = Class.forName(serviceName);
            } catch (ClassNotFoundException e) {
                throw new UnityCallException(991, "ClassNotFound, className:"+serviceName + " message:" + e, e);
            }
            if(object_class == null){
                throw new UnityCallException(991, "ClassNotFound, className:"+serviceName + " message:class is null");
            }

            ALogger.d(TAG, "unityCall getClass success: " + object_class.getName());

            // Params are checked only after the class lookup, so an unknown class reports 991 even
            // when params is also null, which would give 996.
            if(params == null)
            {
                throw new UnityCallException(996, "Params can not be null");
            }

            Method method = findMethodWithAssignableParam(object_class, methodName, params);
            if(method == null)
            {
                throw new UnityCallException(992, "MethodNotFound: className:"+serviceName+" methodName: "+ methodName);
            }
            ALogger.d(TAG, "unityCall getMethod success: " + method.getName());

            // The instance comes from ServiceManager by the same class, so the method found on
            // that class runs on the registered implementation; no instance gives 993.
            IService service = ServiceManager.getService(object_class);
            if(service == null)
            {
                throw new UnityCallException(993, "ServiceNotFound: serviceName: "+serviceName);
            }
            ALogger.d(TAG, "unityCall getService success: " + service);

            try{
                // Reflection failures, including an exception thrown by the service method itself
                // and wrapped in InvocationTargetException, become code 995 with the cause kept.
                Object result = method.invoke(service, params);
                ALogger.d(TAG, "unityCall invoke success, result: " + result);
                return result;
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                throw new UnityCallException(995, e.getMessage(), e);
            }

        }catch (UnityCallException e) {
            // A UnityCallException is logged and rethrown unchanged so its specific code survives;
            // any other Throwable is wrapped as code 990.
            ALogger.e(TAG, "unity call Exception: ", e);
            throw e;
        } catch (Throwable e) {
            ALogger.e(TAG, "unity call Exception: ", e);
            throw new UnityCallException(990, e.getMessage(), e);
        }
    }

    /**
     * Unity 调用的反射，需要找到具体的函数重载。
     * 此处通过参数的类型去匹配，基本类型参数也可以匹配其包装类型的入参。
     */
    private static Method findMethodWithAssignableParam(Class<?> clz, String methodName, Object[] params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{clz, methodName, params}, null, changeQuickRedirect, true, "067c57a2017438d2d799d9b4d991b6f6");
        if (proxy != null) {
            return (Method) proxy.result;
        }
        // Records each argument's runtime class; a null argument has no class, so its slot is null
        // and matching treats it separately.
        final Class[] fromClass = new Class[params.length];// 入参的类型

        for(int i=0; i<params.length; i++)
        {
            if (params[i] == null)// 入参为空时，类型记为 null
            {
                fromClass[i] = null;
            } else {

                fromClass[i] = params[i].getClass();
            }
            ALogger.d(TAG, "unity call getParam ["+i+"] param: "+ params[i] + "paramsType: "+ fromClass[i]);
        }
        // On a cache miss, getMethods is called and stored; two threads missing at once both
        // compute it and the later put wins. A SecurityException becomes code 994.
        Method[] methods = classMethodMap.get(clz);

        if(methods == null)
        {
            try {
                methods = clz.getMethods();
                classMethodMap.put(clz, methods);
            } catch (SecurityException e) {
                ALogger.e(TAG, "unity call SecurityException ", e);
                throw new UnityCallException(994, e.getMessage(), e);
            }
        }
        if(methods == null)
        {
            return null;
        }

        // Methods are scanned in getMethods order, and the first overload whose parameter count
        // and types all fit is returned, so when several overloads fit, that order decides.
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                final Class[] toClass = method.getParameterTypes();// 方法参数的的类型
                if (toClass.length == fromClass.length) {
                    boolean allMatch = true;
                    for (int i = 0; i < toClass.length; i++) {

                        // A slot fails when a null meets a primitive, or when a non-null argument
                        // is neither assignable nor the exact wrapper of the primitive; for
                        // example (Integer 5, null) fits foo(int, String) but not foo(int, long)
                        // or foo(long, String), since Integer is never widened to long.
                        if (fromClass[i] == null ? toClass[i].isPrimitive() : (!toClass[i].isAssignableFrom(fromClass[i]) && !(
                                toClass[i].isPrimitive() && ((
                                        toClass[i] == int.class && fromClass[i] == Integer.class)
                                        || toClass[i] == long.class && fromClass[i] == Long.class
                                        || toClass[i] == boolean.class && fromClass[i] == Boolean.class
                                        || toClass[i] == char.class && fromClass[i] == Character.class
                                        || toClass[i] == short.class && fromClass[i] == Short.class
                                        || toClass[i] == float.class && fromClass[i] == Float.class
                                        || toClass[i] == double.class && fromClass[i] == Double.class
                                        || toClass[i] == byte.class && fromClass[i] == Byte.class)))) {

                            allMatch = false;
                            break;
                        }
                    }
                    if (allMatch) {
                        return method;
                    }
                }
            }
        }

        // Null means no public method of that name fits, which callServiceMethod reports as 992.
        return null;
    }

    public static void sendLog(String eventName ,JSONObject param)
    {
        if (PatchProxy.proxy(new Object[]{eventName, param}, null, changeQuickRedirect, true, "7009e58b06305cafb5b2c11a81e860c6") != null) {
            return;
        }
        try
        {
            // Any error here, including a missing service, is caught and logged instead of
            // reaching the caller.
            GBCommonApi commonApi = ServiceManager.getService(GBCommonApi.class);

            commonApi.sendLog(eventName, param);

        } catch (Throwable e)
        {
            ALogger.e(TAG, "unity call sendLog Exception: ", e);
        }
    }
}
