package com.cocos.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cocos.arcorelib.ARCoreServerConnectActivity;
import com.cocos.arenginelib.CocosAREngineServerConnectActivity;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.ArCoreInput;
import com.huawei.hiar.AREngineInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J20: with the AR app missing, config() reports nothing supported and opens the backend's install
 * prompt; the prompt sends the user to the store and finishes once the app is there.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallPromptTest extends ARTestBase {
    /** Opens the prompt that config() started and returns where it sent the user. */
    <T extends Activity> ActivityController<T> prompt(Class<T> type, String store) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<T> prompt = Robolectric.buildActivity(type, started).setup();
        assertEquals(store, shadowOf(prompt.get()).getNextStartedActivity().getDataString());
        assertFalse(prompt.get().isFinishing());
        return prompt;
    }

    @Test
    public void arCorePrompt() {
        ArCoreInput.availability = ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED;
        assertEquals(0, configure(0x08));
        ActivityController<ARCoreServerConnectActivity> prompt = prompt(ARCoreServerConnectActivity.class,
                "market://details?id=com.google.ar.core");
        ArCoreInput.availability = ArCoreApk.Availability.SUPPORTED_INSTALLED;
        prompt.pause().resume();
        assertTrue(prompt.get().isFinishing());
    }

    @Test
    public void arCoreUnsupportedDeviceGetsNoPrompt() {
        ArCoreInput.availability = ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
        assertEquals(0, configure(0x08));
        idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void arEnginePrompt() {
        huawei("ELS-AN00");
        AREngineInput.serviceReady = false;
        assertEquals(0, configure(0x08));
        // the engine starts and updates all the same: no session, no state
        CocosARImpl.start(ar);
        update();
        assertEquals(-1, CocosARImpl.getAPIState(ar));
        ActivityController<CocosAREngineServerConnectActivity> prompt = prompt(CocosAREngineServerConnectActivity.class,
                "appmarket://details?id=com.huawei.arengine.service");
        AREngineInput.serviceReady = true;
        prompt.pause().resume();
        assertTrue(prompt.get().isFinishing());
    }
}
