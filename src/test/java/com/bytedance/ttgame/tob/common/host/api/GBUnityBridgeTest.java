/*
 * Checks how GBUnityBridge.callServiceMethod looks up a service by its interface's class name,
 * makes it through an IServiceConfig registration named Interface__ServiceConfig, and calls a
 * method with an Object[] of arguments. Each kind of failure is thrown as a UnityCallException
 * with its own code: 991 for an unknown class, 996 for a null argument array, 992 for arguments
 * that fit no parameter, 993 for a service that is not made, 995 for an exception inside the
 * method, and 990 for a made object of the wrong type. sendLog is also checked against the log.
 */
package com.bytedance.ttgame.tob.common.host.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.tob.common.host.framework.permission.IPermissionRequestHandler;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GBUnityBridgeTest {
    public interface Echo extends IService {
        int twice(int x);

        String trim(String s);
    }

    /**
     * This interface is never made: its registration's newInstance returns null.
     */
    public interface Unmade extends IService {
        void run();
    }

    /**
     * Inherits run() from Unmade, so a call to run can reach the step that checks the type of the
     * made object.
     */
    public interface Mismade extends Unmade {
    }

    /**
     * Inherits getImplName and isLifecycle, so its implementation name follows the overridden
     * getApiName.
     */
    public static class Echo__ServiceConfig extends Unmade__ServiceConfig {
        @Override
        public String getApiName() {
            return Echo.class.getName();
        }

        @Override
        public Object newInstance() {
            return new Echo() {
                @Override
                public int twice(int x) {
                    return 2 * x;
                }

                @Override
                public String trim(String s) {
                    return s.trim();
                }
            };
        }
    }

    /** A registration whose service is never made. */
    public static class Unmade__ServiceConfig implements IServiceConfig {
        @Override
        public String getApiName() {
            return Unmade.class.getName();
        }

        @Override
        public String getImplName() {
            return getApiName();
        }

        @Override
        public boolean isLifecycle() {
            return false;
        }

        @Override
        public Object newInstance() {
            return null;
        }
    }

    /** A registration that makes an object of another type. */
    public static class Mismade__ServiceConfig extends Unmade__ServiceConfig {
        /**
         * A String is not a Mismade, so calls to this service fail with code 990.
         */
        @Override
        public Object newInstance() {
            return "no service";
        }
    }

    /**
     * Gives the thrown exception's code, or 0 when the call returns without a UnityCallException.
     */
    private static int codeOf(String className, String method, Object[] args) {
        try {
            GBUnityBridge.callServiceMethod(className, method, args);
        } catch (UnityCallException e) {
            return e.getCode();
        }
        return 0;
    }

    @Test
    public void callsTheRegisteredServiceWithWrappersForPrimitives() {
        // The boxed Integer 4 matches the int parameter, and the int result comes back boxed as 8.
        assertEquals(8, GBUnityBridge.callServiceMethod(Echo.class.getName(), "twice", new Object[]{4}));
    }

    @Test
    public void eachFailureCarriesItsCode() {
        String echo = Echo.class.getName();
        assertEquals(991, codeOf("no.such.Service", "twice", new Object[]{1}));
        assertEquals(996, codeOf(echo, "twice", null));
        // A Long does not match int, and neither does a null, because a primitive parameter cannot
        // take null. Both give 992.
        assertEquals(992, codeOf(echo, "twice", new Object[]{1L}));
        assertEquals(992, codeOf(echo, "twice", new Object[]{null}));
        assertEquals(993, codeOf(Unmade.class.getName(), "run", new Object[0]));
        // A real SDK interface with no service made also gives 993.
        assertEquals(993, codeOf(IPermissionRequestHandler.class.getName(), "requestPermission", new Object[]{new String[0], null}));
        // The null reaches trim, whose NullPointerException comes back as 995.
        assertEquals(995, codeOf(echo, "trim", new Object[]{null}));
        assertEquals(990, codeOf(Mismade.class.getName(), "run", new Object[0]));
    }

    @Test
    public void sendLogReachesTheMiddleware() {
        GBUnityBridge.sendLog("bridge_event", new JSONObject());
        // The event reaches the middleware's log under the tag "BaseChannel", with the event name
        // at the start of the message.
        assertTrue(ShadowLog.getLogsForTag("BaseChannel").get(0).msg.startsWith("bridge_event"));
    }
}
