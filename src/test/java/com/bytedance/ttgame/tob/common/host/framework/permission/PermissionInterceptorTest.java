/*
 * Checks that PermissionInterceptor passes a permission request to a registered handler and
 * reports whether one took it.
 */
package com.bytedance.ttgame.tob.common.host.framework.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionInterceptorTest {
    @Test
    public void requestsGoToTheHandlerOnceOneIsSet() {
        String[] permissions = {Manifest.permission.CAMERA};
        IPermissionReqListener listener = new IPermissionReqListener() {
        };
        // No handler is registered yet, so the request is not taken.
        assertFalse(PermissionInterceptor.handlePermissionRequest(permissions, listener));
        List<Object> got = new ArrayList<>();
        // The handler records both arguments. Each add returns true, so the handler returns true.
        IPermissionRequestHandler handler = (p, l) -> got.add(p) && got.add(l);
        PermissionInterceptor.setPermissionRequestHandler(handler);
        // Passing null after a handler leaves that handler in place, since the request below is
        // still taken.
        PermissionInterceptor.setPermissionRequestHandler(null);
        assertTrue(PermissionInterceptor.handlePermissionRequest(permissions, listener));
        // The handler got the same array and listener objects.
        assertEquals(Arrays.asList(permissions, listener), got);
    }
}
