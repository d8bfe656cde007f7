/*
 * Tests LtAdInitManager.initSDK against the LT SDK's init state, which is reset through
 * TopOnRecorder.resetLtSdk before each case. A valid app id, whether the number 12345 or the text
 * "12345", must report initOk only after idle(0), never during the call. A null app id, the
 * non-numeric "12a" or a null context must each report initFail with its own message, and the SDK
 * must stay uninitialized.
 */
package com.example.topon_adapter.adapter;

import static com.example.topon_adapter.adapter.TopOnRecorder.idle;
import static com.example.topon_adapter.adapter.TopOnRecorder.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elvazo.ltsdk.core.LTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LtAdInitManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initsTheLtSdkWithTheAppIdAsNumberOrText() throws Exception {
        for (Object appId : new Object[]{12345, "12345"}) {
            // Reset on every pass, so the text form is tested from a fresh, uninitialized SDK
            // rather than the state the number left behind.
            TopOnRecorder.resetLtSdk();
            TopOnRecorder r = new TopOnRecorder();
            LtAdInitManager.getInstance().initSDK(context, server("s", appId), r);
            assertTrue(r.events.isEmpty());
            idle(0);
            assertEquals(Collections.singletonList("initOk"), r.events);
            assertTrue(LTAdSdk.isInitSuccess());
        }
    }

    @Test
    public void failsWithoutAUsableAppIdOrContext() throws Exception {
        TopOnRecorder.resetLtSdk();
        TopOnRecorder r = new TopOnRecorder();
        LtAdInitManager.getInstance().initSDK(context, server("s", null), r);
        LtAdInitManager.getInstance().initSDK(context, server("s", "12a"), r);
        LtAdInitManager.getInstance().initSDK(null, server("s", 1), r);
        idle(0);
        assertEquals(Arrays.asList("initFail:app_id is required", "initFail:Invalid app_id format: 12a",
                "initFail:Context is null"), r.events);
        assertFalse(LTAdSdk.isInitSuccess());
    }
}
