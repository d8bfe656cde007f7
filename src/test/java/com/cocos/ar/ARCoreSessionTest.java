/*
 * Drives one ARCore session through CocosARImpl's statics. Simulated camera, light and camera
 * availability go in through ArCoreInput. ARTestBase supplies the start and update steps and the
 * handle ar, and the getters' results are compared with the input. The tests also check that pause
 * and resume keep frames coming, and that losing the camera before the first frame is reported and
 * then recovered.
 */
package com.cocos.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.ar.core.ArCoreInput;
import com.google.ar.core.LightEstimate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15 on ARCore: session, camera, texture coordinates, light, pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class ARCoreSessionTest extends ARTestBase {
    @Test
    public void sessionReportsCameraAndLight() {
        ArCoreInput.cameraPose = pose(1, 2, 3, DOWN);
        ArCoreInput.light = new LightEstimate(0.8f, new float[]{1, 0.9f, 0.8f, 1}, new float[27], new float[]{1, 1, 0}, new float[]{2, 2, 2});
        start(0x02);
        CocosARImpl.setLightingMode(ar, 2);
        CocosARImpl.enableLightEstimate(ar, true);
        update();

        // ARCore sessions report 1; the AR Engine test gets 2.
        assertEquals(1, CocosARImpl.getAPIState(ar));
        assertArrayEquals(new float[]{1, 2, 3, -S, 0, 0, S}, CocosARImpl.getCameraPose(ar), 1e-6f);
        // the view matrix takes the camera's position to the origin
        float[] v = CocosARImpl.getCameraViewMatrix(ar);
        // The matrix is column-major: 12 to 14 hold the translation, so these three sums are the
        // view matrix times (1, 2, 3, 1).
        assertArrayEquals(new float[]{0, 0, 0}, new float[]{v[0] + 2 * v[4] + 3 * v[8] + v[12], v[1] + 2 * v[5] + 3 * v[9] + v[13], v[2] + 2 * v[6] + 3 * v[10] + v[14]}, 1e-5f);
        assertArrayEquals(new float[]{0, 1, 0, 0, 1, 1, 1, 0}, CocosARImpl.getCameraTexCoords(ar), 0);
        float[] p = CocosARImpl.getCameraProjectionMatrix(ar);
        // p[5] is 1/tan(30°), about 1.732, so the vertical field of view is 60 degrees.
        assertEquals(1 / Math.tan(Math.toRadians(30)), p[5], 1e-5f);
        // p[0] is p[5] scaled by 470/320: about 1.732 × 1.469 ≈ 2.544.
        assertEquals(p[5] * 470 / 320, p[0], 1e-5f);
        assertEquals(0.8f, CocosARImpl.getAmbientIntensity(ar), 0);
        assertArrayEquals(new float[]{1, 0.9f, 0.8f, 1}, CocosARImpl.getAmbientColor(ar), 0);
        // The input direction (1, 1, 0) comes back as {315, 90, 0}, not as the input vector.
        assertArrayEquals(new float[]{315, 90, 0}, CocosARImpl.getMainLightDirection(ar), 1e-3f);
        assertArrayEquals(new float[]{2, 2, 2}, CocosARImpl.getMainLightIntensity(ar), 0);

        // the engine's pause and resume: the next update gives frames again
        CocosARImpl.pause(ar);
        CocosARImpl.resume(ar);
        // The new pose is set after resume, so the update below proves frames flow again.
        ArCoreInput.cameraPose = pose(4, 5, 6, DOWN);
        update();
        assertArrayEquals(new float[]{4, 5, 6, -S, 0, 0, S}, CocosARImpl.getCameraPose(ar), 1e-6f);
    }

    @Test
    public void cameraLostBeforeTheFirstFrame() {
        start(0x02);
        CocosARImpl.enableLightEstimate(ar, true);
        ArCoreInput.cameraAvailable = false;
        // No camera before the first frame gives state -1, and the next update with the camera
        // back gives 1 again.
        update();
        assertEquals(-1, CocosARImpl.getAPIState(ar));
        ArCoreInput.cameraAvailable = true;
        update();
        assertEquals(1, CocosARImpl.getAPIState(ar));
    }
}
