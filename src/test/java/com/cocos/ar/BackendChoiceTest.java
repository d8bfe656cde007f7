package com.cocos.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.ArCoreInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Backend choice by brand and model (API state 1 is ARCore, 2 AR Engine) and by availability (the
 * demotion bit 0x100 keeps ARCore, the CV library being out of the build), and the support mask:
 * neither backend gives scene meshes.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendChoiceTest extends ARTestBase {
    int stateAfterOneFrame() {
        start(0);
        update();
        return CocosARImpl.getAPIState(ar);
    }

    @Test
    public void otherBrandsUseARCore() {
        assertEquals(1, stateAfterOneFrame());
    }

    @Test
    public void huaweiUsesAREngine() {
        huawei("ELS-AN00");
        assertEquals(2, stateAfterOneFrame());
    }

    @Test
    public void listedHuaweiModelUsesARCore() {
        huawei("LYA-AL00");
        assertEquals(1, stateAfterOneFrame());
    }

    @Test
    public void demotionKeepsARCoreWithoutTheCVLibrary() {
        ArCoreInput.availability = ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED;
        configure(0x100);
        ArCoreInput.availability = ArCoreApk.Availability.SUPPORTED_INSTALLED;
        CocosARImpl.config(ar, 0);
        CocosARImpl.start(ar);
        update();
        assertEquals(1, CocosARImpl.getAPIState(ar));
    }

    @Test
    public void supportMaskDropsSceneMesh() {
        assertEquals(0x2A, configure(0x3A));
        assertNull(CocosARImpl.getAddedSceneMesh(ar));
        huawei("ELS-AN00");
        assertEquals(0xA8, configure(0xB8));
        assertNull(CocosARImpl.requireSceneMesh(ar));
    }
}
