/*
 * Tests face tracking on the AR Engine backend, chosen here by the Huawei brand and model, with
 * faces placed in AREngineInput.faces before the engine starts. The first test drives the
 * engine-facing CocosARImpl calls: each update() reports the face once in the added, updated or
 * removed arrays, always under the same id. The second test skips CocosARImpl and drives
 * CocosAREngineLib directly: configSession, startSession, getFeature, then stopTracking or
 * resumeTracking before each updateSession.
 */
package com.cocos.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cocos.arbase.ARFeatureFaceTracking;
import com.cocos.arbase.CocosARLibBase;
import com.cocos.arenginelib.CocosAREngineLib;
import com.huawei.hiar.AREngineInput;
import com.huawei.hiar.ARFace;
import com.huawei.hiar.ARTrackable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19 (AR Engine only): a face in front of the camera is added, updated with its blend shapes, removed; tracking stops and resumes. */
@RunWith(RobolectricTestRunner.class)
public class FaceTrackingTest extends ARTestBase {
    @Test
    public void arEngineFaces() {
        huawei("ELS-AN00");
        // The face sits 0.4 m in front of the camera (negative z) and carries two blend-shape
        // weights, which come back unchanged by id.
        ARFace face = new ARFace(arPose(0, 0, -0.4f, ID), new float[]{0.1f, 0.2f});
        AREngineInput.faces.add(face);
        // Bit 0x80 in the config asks for face tracking; enableFaceTracking is then switched on
        // after start, before the first update.
        start(0x80);
        CocosARImpl.enableFaceTracking(ar, true);
        update();
        float[] added = CocosARImpl.getAddedFacesInfo(ar);
        // One face gives one 12-float record: index 0 is the id and indices 5 to 7 the position.
        assertEquals(12, added.length);
        // (0, 0, -0.4) turned for display rotation 0
        assertArrayEquals(new float[]{-0.4f, 0, 0}, java.util.Arrays.copyOfRange(added, 5, 8), 1e-6f);
        // The id travels as a float in the record; cast back, it keys the blend-shape lookup and
        // must match the later updated and removed records.
        int id = (int) added[0];
        assertArrayEquals(new float[]{0.1f, 0.2f}, CocosARImpl.getFaceBlendShapesOf(ar, id), 0);

        // Moving the face to z = -0.5 and changing its weights makes the next update list it as
        // updated rather than added.
        face.set(arPose(0, 0, -0.5f, ID), new float[]{0.7f, 0});
        update();
        assertEquals(id, CocosARImpl.getUpdatedFacesInfo(ar)[0], 0);
        assertArrayEquals(new float[]{0.7f, 0}, CocosARImpl.getFaceBlendShapesOf(ar, id), 0);

        // A STOPPED tracking state makes the next update report the face as removed, under the
        // same id.
        face.setTrackingState(ARTrackable.TrackingState.STOPPED);
        update();
        assertEquals(id, CocosARImpl.getRemovedFacesInfo(ar)[0], 0);
    }

    /** The backend's own stop and resume of face tracking (bit 0x80). */
    @Test
    public void arEngineFaceTrackingResumes() {
        huawei("ELS-AN00");
        AREngineInput.faces.add(new ARFace(arPose(0, 0, -0.4f, ID), new float[]{0.1f}));
        CocosAREngineLib lib = new CocosAREngineLib();
        lib.configSession(0x80);
        lib.startSession();
        ARFeatureFaceTracking faces = (ARFeatureFaceTracking) lib.getFeature(CocosARLibBase.FeatureType.FaceTracking);
        faces.setEnable(true);
        // With tracking stopped, the face in view yields no added record, so the array is empty.
        lib.stopTracking(0x80);
        lib.updateSession();
        assertEquals(0, faces.getAddedFacesInfo().length);
        // After resuming, the face that was never reported arrives as one 12-float added record.
        lib.resumeTracking(0x80);
        lib.updateSession();
        assertEquals(12, faces.getAddedFacesInfo().length);
    }
}
