/*
 * Tests the "xr-permission" exchange between script and engine: readiness reports and permission
 * requests. script() dispatches a JSON message as the script would and idles the main looper;
 * scriptEvents() idles, then reads every CocosJS log line for the event, so its list grows through
 * a test rather than resetting between calls. Readiness depends on the backend: ARCore's
 * availability as set in ArCoreInput, AR Engine's at once.
 */
package com.cocos.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.pm.PackageManager;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.ArCoreInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14: AR readiness and the script's permission requests on the "xr-permission" event. */
@RunWith(RobolectricTestRunner.class)
public class XRPermissionTest extends ARTestBase {
    static final String READY = "{\"type\":\"arReady\"}";
    static final String CHECK = "{\"type\":\"checkARReady\"}";

    @Test
    public void installedARCoreIsReadyAtOnceAndOnRequest() {
        ar = CocosARImpl.init();
        // init alone sends one arReady with ARCore installed, before the script asks.
        assertEquals(1, scriptEvents().size());
        script(CHECK);
        // The check adds at least one more event, and every event so far is the same arReady.
        assertTrue(scriptEvents().size() > 1);
        assertTrue(scriptEvents().stream().allMatch(READY::equals));
    }

    @Test
    public void aPendingRecheckAnswersWhenDone() throws InterruptedException {
        ArCoreInput.availability = ArCoreApk.Availability.UNKNOWN_CHECKING;
        ar = CocosARImpl.init();
        script(CHECK);
        // While availability is still being checked, neither init nor the check answers.
        assertEquals(0, scriptEvents().size());
        ArCoreInput.availability = ArCoreApk.Availability.SUPPORTED_INSTALLED;
        // The wait lets the pending recheck see the new availability and post arReady, which
        // scriptEvents then collects after idling the looper.
        Thread.sleep(500);
        assertEquals(READY, scriptEvents().get(0));
    }

    @Test
    public void arEngineIsReadyAtOnce() {
        huawei("ELS-AN00");
        ar = CocosARImpl.init();
        assertEquals(READY, scriptEvents().get(0));
    }

    @Test
    public void permissionsAreRequestedAndAnswered() {
        ar = CocosARImpl.init();
        // CAMERA is in the manifest, so already granted: answered without a dialog
        script("{\"type\":\"requestPermissions\",\"permissions\":[\"android.permission.CAMERA\"]}");
        assertTrue(scriptEvents().contains("{\"type\":\"permissionsResult\",\"permissions\":[\"android.permission.CAMERA\"],\"granted\":[true]}"));

        // RECORD_AUDIO is not granted, so a dialog is pending and no result has gone to the script
        // yet.
        script("{\"type\":\"requestPermissions\",\"permissions\":[\"android.permission.RECORD_AUDIO\"]}");
        String denied = "{\"type\":\"permissionsResult\",\"permissions\":[\"android.permission.RECORD_AUDIO\"],\"granted\":[false]}";
        assertTrue(!scriptEvents().contains(denied));
        // Android answers the dialog to the fragment that asked
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("TAG_PermissionFragment");
        // Feeding the fragment a denial with request code 1101 makes it send the script a result
        // with granted false.
        fragment.onRequestPermissionsResult(1101, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scriptEvents().contains(denied));
    }
}
