/*
 * Tests plane detection on both backends with one scene: the camera 1.5 m up at z = -2 looking
 * down, a floor under it, a downward ceiling, a wall 2 m ahead and an upward shelf at 2 m that the
 * camera is below. Each test enables detection after start, then checks the added, updated and
 * removed plane arrays over successive update() calls, reading them through brief(). The ceiling
 * is dropped by its type, the shelf because the camera is behind it, so two planes come in: the
 * wall as id 0 with type 4 and the floor as id 1 with type 1.
 */
package com.cocos.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.ar.core.ArCoreInput;
import com.google.ar.core.Plane;
import com.huawei.hiar.AREngineInput;
import com.huawei.hiar.ARPlane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J17: planes added, updated and removed; the default mode keeps upward and vertical planes, mode 1
 * upward only; a plane the camera is behind is dropped; a subsumed plane is removed once.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaneDetectionTest extends ARTestBase {
    /** ids, type bits and extent X of each 12-float record. */
    static float[] brief(float[] info) {
        // Each 12-float record shrinks to 3 floats, so the result has length/4 entries: two
        // records (24 floats) give 6.
        float[] res = new float[info.length / 4];
        for (int i = 0; i < info.length / 12; i++) {
            res[3 * i] = info[12 * i];
            res[3 * i + 1] = info[12 * i + 1];
            res[3 * i + 2] = info[12 * i + 3];
        }
        return res;
    }

    @Test
    public void arCorePlanes() {
        ArCoreInput.cameraPose = pose(0, 1.5f, -2, DOWN);
        Plane floor = new Plane(Plane.Type.HORIZONTAL_UPWARD_FACING, pose(0, 0, -2, ID), .5f, .5f, SQUARE);
        Plane ceiling = new Plane(Plane.Type.HORIZONTAL_DOWNWARD_FACING, pose(0, 3, -2, FLIP), 1, 1, SQUARE);
        Plane wall = new Plane(Plane.Type.VERTICAL, pose(0, 1, -4, WALL), 2, 2, SQUARE);
        Plane shelfAbove = new Plane(Plane.Type.HORIZONTAL_UPWARD_FACING, pose(0, 2, -2, ID), 3, 3, SQUARE);
        ArCoreInput.planes.add(floor);
        ArCoreInput.planes.add(ceiling);
        ArCoreInput.planes.add(wall);
        ArCoreInput.planes.add(shelfAbove);
        start(0x08);
        CocosARImpl.enablePlaneDetection(ar, true);
        update();

        // farthest first: the wall (2 m), then the floor (1.5 m)
        assertArrayEquals(new float[]{0, 4, 2, 1, 1, .5f}, brief(CocosARImpl.getAddedPlanesInfo(ar)), 0);
        // Plane id 1, the floor, returns its outline exactly as the device gave it.
        assertArrayEquals(SQUARE, CocosARImpl.getPlanePolygon(ar, 1), 0);

        // Mode 1 keeps upward planes only, so the wall grown to extent 3 is left out of the
        // updated list and only the floor at 0.8 appears.
        CocosARImpl.setPlaneDetectionMode(ar, 1);
        floor.set(pose(0, 0, -2, ID), .8f, .5f, SQUARE);
        wall.set(pose(0, 1, -4, WALL), 3, 2, SQUARE);
        update();
        assertArrayEquals(new float[]{1, 1, .8f}, brief(CocosARImpl.getUpdatedPlanesInfo(ar)), 0);

        // A plane subsumed by another is reported removed, with the extent it last had (0.8).
        floor.setSubsumedBy(shelfAbove);
        update();
        assertArrayEquals(new float[]{1, 1, .8f}, brief(CocosARImpl.getRemovedPlanesInfo(ar)), 0);
        // Changing the subsumed floor again gives no second removal.
        floor.set(pose(0, 0, -2, ID), .9f, .5f, SQUARE);
        update();
        assertEquals(0, CocosARImpl.getRemovedPlanesInfo(ar).length);
    }

    @Test
    public void arEnginePlanes() {
        huawei("ELS-AN00");
        AREngineInput.cameraPose = arPose(0, 1.5f, -2, DOWN);
        ARPlane floor = new ARPlane(ARPlane.PlaneType.HORIZONTAL_UPWARD_FACING, arPose(0, 0, -2, ID), .5f, .5f, SQUARE);
        ARPlane ceiling = new ARPlane(ARPlane.PlaneType.HORIZONTAL_DOWNWARD_FACING, arPose(0, 3, -2, FLIP), 1, 1, SQUARE);
        ARPlane wall = new ARPlane(ARPlane.PlaneType.VERTICAL_FACING, arPose(0, 1, -4, WALL), 2, 2, SQUARE);
        ARPlane shelfAbove = new ARPlane(ARPlane.PlaneType.HORIZONTAL_UPWARD_FACING, arPose(0, 2, -2, ID), 3, 3, SQUARE);
        AREngineInput.planes.add(floor);
        AREngineInput.planes.add(ceiling);
        AREngineInput.planes.add(wall);
        AREngineInput.planes.add(shelfAbove);
        start(0x08);
        CocosARImpl.enablePlaneDetection(ar, true);
        update();

        // The floor is the second record, so its position and rotation start at 12 + 5 = 17 and
        // run for 7 floats; the identity rotation comes out as (0, S, 0, S).
        float[] added = CocosARImpl.getAddedPlanesInfo(ar);
        assertArrayEquals(new float[]{0, 4, 2, 1, 1, .5f}, brief(added), 0);
        // the floor's center (0, 0, -2) turned for display rotation 0
        assertArrayEquals(new float[]{-2, 0, 0, 0, S, 0, S}, java.util.Arrays.copyOfRange(added, 17, 24), 1e-5f);
        assertArrayEquals(SQUARE, CocosARImpl.getPlanePolygon(ar, 1), 0);

        CocosARImpl.setPlaneDetectionMode(ar, 1);
        floor.set(arPose(0, 0, -2, ID), .8f, .5f, SQUARE);
        wall.set(arPose(0, 1, -4, WALL), 3, 2, SQUARE);
        update();
        assertArrayEquals(new float[]{1, 1, .8f}, brief(CocosARImpl.getUpdatedPlanesInfo(ar)), 0);

        floor.setSubsumedBy(shelfAbove);
        update();
        assertArrayEquals(new float[]{1, 1, .8f}, brief(CocosARImpl.getRemovedPlanesInfo(ar)), 0);
        floor.set(arPose(0, 0, -2, ID), .9f, .5f, SQUARE);
        update();
        assertEquals(0, CocosARImpl.getRemovedPlanesInfo(ar).length);
    }
}
