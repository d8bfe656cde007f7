/*
 * Drives one AR Engine session through CocosARImpl's statics, with simulated camera and light set
 * through AREngineInput. The camera pose is compared after its turn for the first display
 * rotation, along with the view and projection, the texture coordinates and the light. As on
 * ARCore, losing the camera before the first frame is reported and then recovered.
 */
package com.cocos.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.huawei.hiar.AREngineInput;
import com.huawei.hiar.ARLightEstimate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15 on AR Engine: session, camera (turned to the first display rotation), texture coordinates, light. */
@RunWith(RobolectricTestRunner.class)
public class AREngineSessionTest extends ARTestBase {
    @Test
    public void sessionReportsCameraAndLight() {
        huawei("ELS-AN00");
        AREngineInput.cameraPose = arPose(1, 2, 3, ID);
        float[] harmonics = new float[27];
        harmonics[0] = 0.5f;
        AREngineInput.light = new ARLightEstimate(0.7f, new float[]{0.5f, -1, 0.2f}, 3, harmonics);
        start(0x02);
        CocosARImpl.setLightingMode(ar, 2);
        CocosARImpl.enableLightEstimate(ar, true);
        update();

        // AR Engine sessions report 2, where ARCore gives 1.
        assertEquals(2, CocosARImpl.getAPIState(ar));
        // rotation 0: (tx, ty, tz) becomes (tz, ty, -tx), turned 90 degrees about y
        assertArrayEquals(new float[]{3, 2, -1, 0, S, 0, S}, CocosARImpl.getCameraPose(ar), 1e-6f);
        float[] v = CocosARImpl.getCameraViewMatrix(ar);
        // The view translation is the negated input position, (-1, -2, -3), not that of the turned
        // pose.
        assertArrayEquals(new float[]{-1, -2, -3}, new float[]{v[12], v[13], v[14]}, 1e-6f);
        // The texture coordinates come in a different order from the ARCore test's.
        assertArrayEquals(new float[]{0, 0, 0, 1, 1, 0, 1, 1}, CocosARImpl.getCameraTexCoords(ar), 0);
        assertEquals(1 / Math.tan(Math.toRadians(30)), CocosARImpl.getCameraProjectionMatrix(ar)[5], 1e-5f);
        assertEquals(0.7f, CocosARImpl.getAmbientIntensity(ar), 0);
        // The direction (0.5, -1, 0.2) comes back with x and y negated and z kept.
        assertArrayEquals(new float[]{-0.5f, 1, 0.2f}, CocosARImpl.getMainLightDirection(ar), 0);
        // The intensity of 3 is the first element of the main light's intensity.
        assertEquals(3, CocosARImpl.getMainLightIntensity(ar)[0], 0);
        // The spherical harmonics pass through unchanged.
        assertArrayEquals(harmonics, CocosARImpl.getSphericalHarmonics(ar), 0);
    }

    @Test
    public void cameraLostBeforeTheFirstFrame() {
        huawei("ELS-AN00");
        start(0x02);
        CocosARImpl.enableLightEstimate(ar, true);
        AREngineInput.cameraAvailable = false;
        update();
        // No camera before the first frame gives state -1; once the camera is back, the state is
        // 2.
        assertEquals(-1, CocosARImpl.getAPIState(ar));
        AREngineInput.cameraAvailable = true;
        update();
        assertEquals(2, CocosARImpl.getAPIState(ar));
    }
}
