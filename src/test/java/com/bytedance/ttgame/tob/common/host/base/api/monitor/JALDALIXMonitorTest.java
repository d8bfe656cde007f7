/*
 * Checks that monitor events reach the middleware's log sender, which writes each one under the
 * tag "CommonCoreData" as the event name, a space and the event's JSON. The tests cover the
 * init-cost helper, blank names, how several JSON parts are merged, and the error event from
 * ensureNotReachHere. The service behind IMonitorService is checked to be MonitorService.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor.MonitorService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JALDALIXMonitorTest {
    /** The event's JSON as the middleware's log sender got it. */
    private static JSONObject sent(String event) throws Exception {
        // Takes the first entry whose message starts with the event name plus a space, so a name
        // that is only a prefix of a longer one does not match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CommonCoreData")) {
            if (item.msg.startsWith(event + " ")) {
                return new JSONObject(item.msg.substring(event.length() + 1));
            }
        }
        throw new AssertionError(event + " not sent");
    }

    @Test
    public void initEventReachesTheLogWithCostAndStep() throws Exception {
        assertTrue(GBCommonSDK.getService(IMonitorService.class) instanceof MonitorService);
        JALDALIXMonitor.monitorInitEvent(JALDALIXMonitor.OSDK_INIT_COST,
                Collections.singletonMap("k", "v"), 12L, JALDALIXMonitor.STEP_PRE_INIT);
        JSONObject json = sent(JALDALIXMonitor.OSDK_INIT_COST);
        // The caller's map comes first, then cost, then step, in the key order of the JSON string.
        assertEquals("{\"k\":\"v\",\"cost\":12,\"step\":\"step_pre_init\"}", json.toString());
    }

    @Test
    public void blankNamesAreDroppedAndLaterPartsWin() throws Exception {
        IMonitorService monitor = GBCommonSDK.getService(IMonitorService.class);
        // A name of only a space counts as blank, so nothing is logged.
        monitor.monitorEvent(" ", new JSONObject("{\"a\":1}"), null, null);
        assertTrue(ShadowLog.getLogsForTag("CommonCoreData").isEmpty());
        monitor.monitorEvent("merged", new JSONObject("{\"a\":1,\"b\":1}"), new JSONObject("{\"a\":2}"),
                new JSONObject("{\"c\":3}"));
        // Later parts win: "a" is 1 in the first part and ends as 2.
        assertEquals("{\"a\":2,\"b\":1,\"c\":3}", sent("merged").toString());
        monitor.ensureNotReachHere("t", "m", new IllegalStateException("boom"));
        // The error event carries tag, message and a stack text that contains the exception's
        // message.
        JSONObject error = sent("osdk_monitor_custom_error");
        assertEquals("t m", error.getString("tag") + " " + error.getString("message"));
        assertTrue(error.getString("error_stack").contains("boom"));
    }
}
