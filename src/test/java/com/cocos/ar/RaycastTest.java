/*
 * Tests raycast against a single 0.5 m floor square under a camera 1.5 m up and looking straight
 * down, on both backends. Each test places the camera pose and plane in the backend's input,
 * starts with plane bit 0x08 and updates once; raycast then takes a view point and a trackable
 * mask, and the getRaycast calls read the hit's pose, trackable id and type. In these tests the
 * type reported equals the mask bit asked for. Only the AR Engine path attaches an anchor to the
 * hit plane.
 */
package com.cocos.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.ar.core.ArCoreInput;
import com.google.ar.core.Plane;
import com.huawei.hiar.AREngineInput;
import com.huawei.hiar.ARPlane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: raycast and anchors, the camera 1.5 m above a 0.5 m floor square, looking down. */
@RunWith(RobolectricTestRunner.class)
public class RaycastTest extends ARTestBase {
    @Test
    public void arCoreHitsTheFloor() {
        ArCoreInput.cameraPose = pose(0, 1.5f, -2, DOWN);
        ArCoreInput.planes.add(new Plane(Plane.Type.HORIZONTAL_UPWARD_FACING, pose(0, 0, -2, ID), .5f, .5f, SQUARE));
        start(0x08);
        CocosARImpl.enablePlaneDetection(ar, true);
        update();
        int id = (int) CocosARImpl.getAddedPlanesInfo(ar)[0];

        // The center ray goes straight down and lands on the floor's center (0, 0, -2), inside the
        // square, so mask 2 accepts it.
        assertTrue(raycastCenter(2));
        // ARCore's hit pose is given unturned: the floor's position with the identity rotation.
        assertArrayEquals(new float[]{0, 0, -2, 0, 0, 0, 1}, CocosARImpl.getRaycastPose(ar), 1e-5f);
        assertEquals(id, CocosARImpl.getRaycastTrackableId(ar));
        assertEquals(2, CocosARImpl.getRaycastTrackableType(ar));
        // ARCore's backend attaches no anchors
        assertEquals(-1, CocosARImpl.tryHitAttachAnchor(ar, id));
        // the view's left edge meets the floor's plane outside its extents: only "any plane" takes it
        assertFalse(CocosARImpl.raycast(ar, 0, 235, 6));
        // With mask 1 the same point counts as a hit and is reported as type 1.
        assertTrue(CocosARImpl.raycast(ar, 0, 235, 1));
        assertEquals(1, CocosARImpl.getRaycastTrackableType(ar));
    }

    @Test
    public void arEngineHitsTheFloorAndAnchors() {
        huawei("ELS-AN00");
        AREngineInput.cameraPose = arPose(0, 1.5f, -2, DOWN);
        AREngineInput.planes.add(new ARPlane(ARPlane.PlaneType.HORIZONTAL_UPWARD_FACING, arPose(0, 0, -2, ID), .5f, .5f, SQUARE));
        start(0x08);
        CocosARImpl.enablePlaneDetection(ar, true);
        update();
        int id = (int) CocosARImpl.getAddedPlanesInfo(ar)[0];

        assertTrue(raycastCenter(4));
        assertEquals(id, CocosARImpl.getRaycastTrackableId(ar));
        assertEquals(4, CocosARImpl.getRaycastTrackableType(ar));
        // The anchor is attached to the hit on the plane id; its pose then equals the raycast
        // pose, both turned.
        int anchor = CocosARImpl.tryHitAttachAnchor(ar, id);
        // (0, 0, -2) turned for display rotation 0
        float[] turned = {-2, 0, 0, 0, S, 0, S};
        assertArrayEquals(turned, CocosARImpl.getAnchorPose(ar, anchor), 1e-5f);
        assertArrayEquals(turned, CocosARImpl.getRaycastPose(ar), 1e-5f);
    }

    @Test
    public void arEngineHitsAPlaneWithNoRef() {
        huawei("ELS-AN00");
        AREngineInput.cameraPose = arPose(0, 1.5f, -2, DOWN);
        AREngineInput.planes.add(new ARPlane(ARPlane.PlaneType.HORIZONTAL_UPWARD_FACING, arPose(0, 0, -2, ID), .5f, .5f, SQUARE));
        // plane detection stays off, so the device's plane gets no ref
        start(0x08);
        update();

        // With no added plane the hit still counts and is typed 2, though the plane has no id.
        assertTrue(raycastCenter(2));
        assertEquals(2, CocosARImpl.getRaycastTrackableType(ar));
    }
}
