/*
 * Connects ARCore plane detection to the generic plane-detection feature. configure turns the
 * requested detection modes into an ARCore plane finding mode. Each update filters the frame's
 * changed planes by tracking state, type and which side of the plane the camera is on, then sorts
 * them into added, updated and removed reference id lists, which the info getters pack into float
 * arrays and then empty. hasRemovedPlanes persists across updates, so a subsumed plane is reported
 * removed only once.
 */
package com.cocos.arcorelib;

import com.cocos.arbase.ARFeaturePlaneDetection;
import com.cocos.arbase.ARFeaturePlaneDetectionGeneric;
import com.google.ar.core.Config;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingState;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public class ARCoreFeaturePlaneDetection extends ARFeaturePlaneDetectionGeneric<CocosARCoreLib> {
    private final List<Integer> mAddedPlanes = new ArrayList<>();
    private final List<Integer> mRemovedPlanes = new ArrayList<>();
    private final List<Integer> mUpdatedPlanes = new ArrayList<>();
    private final List<Integer> hasRemovedPlanes = new ArrayList<>();

    public ARCoreFeaturePlaneDetection(CocosARCoreLib lib) {
        super(lib);
    }

    public void configure(Config config) {
        Config.PlaneFindingMode planeFindingMode = Config.PlaneFindingMode.DISABLED;
        EnumSet<ARFeaturePlaneDetection.PlaneDetectionMode> modes = getPlaneDetectionMode();

        // Upward and downward facing both map to ARCore's single horizontal mode; with no mode
        // requested, finding stays DISABLED.
        boolean bHorizontal = modes.contains(ARFeaturePlaneDetection.PlaneDetectionMode.HORIZONTAL_UPWARD) || modes.contains(ARFeaturePlaneDetection.PlaneDetectionMode.HORIZONTAL_DOWNWARD);
        boolean bVertical = modes.contains(ARFeaturePlaneDetection.PlaneDetectionMode.VERTICAL);
        if (bHorizontal && bVertical) {
            planeFindingMode = Config.PlaneFindingMode.HORIZONTAL_AND_VERTICAL;
        } else if (bHorizontal) {
            planeFindingMode = Config.PlaneFindingMode.HORIZONTAL;
        } else if (bVertical) {
            planeFindingMode = Config.PlaneFindingMode.VERTICAL;
        }

        config.setPlaneFindingMode(planeFindingMode);
    }
    @Override
    public void update() {

        if (!mEnable) {
            // Clearing on disable keeps stale added, updated or removed entries from reaching the
            // getters.
            mAddedPlanes.clear();
            mUpdatedPlanes.clear();
            mRemovedPlanes.clear();
            return;
        }

        Collection<Plane> updatedTrackables = mLib.getFrame().getUpdatedTrackables(Plane.class);
        List<SortablePlane> correctPlaneList = new ArrayList<>();

        Pose pose = mLib.getCameraOrientedPose();
        for (Plane plane : updatedTrackables) {
            if (plane.getTrackingState() != TrackingState.TRACKING || !checkPlaneType(plane.getType()))
                continue;

            // A negative signed distance puts the camera on the side opposite the plane's normal,
            // so such planes are left out of this update.
            float distance = calculateDistanceToPlane(plane.getCenterPose(), pose);
            if (distance < 0.f)
                continue;

            correctPlaneList.add(new SortablePlane(distance, plane));
        }

        // Planes are sorted by distance, farthest first.
        // Assign some to mAddPlanes, if they are new.
        // Assign the rest to mUpdatedPlanes if they are seen already.
        // Assign to mRemovedPlanes if they are subsumed.
        correctPlaneList.sort((a, b) -> Float.compare(b.distance, a.distance));
        mAddedPlanes.clear();
        mUpdatedPlanes.clear();
        mRemovedPlanes.clear();
        // No count cap applies here, so the farthest-first order only decides the order of entries
        // in the output arrays.
        for (SortablePlane p : correctPlaneList) {
            Plane plane = p.plane;
            Integer planeRef = mLib.getTrackableRef(plane);
            Plane subsumedBy = plane.getSubsumedBy();
            if (planeRef == null) {
                // A reference is created even for a plane that is already subsumed, but such a
                // plane is not reported as added.
                planeRef = mLib.addTrackableRef(plane);
                if (subsumedBy == null && !mAddedPlanes.contains(planeRef)) {
                    mAddedPlanes.add(planeRef);
                }
            }
            else if (subsumedBy != null) {
                // hasRemovedPlanes is only ever added to, so each reference is reported removed at
                // most once.
                if (!mRemovedPlanes.contains(planeRef) && !hasRemovedPlanes.contains(planeRef)) {
                    mRemovedPlanes.add(planeRef);
                    hasRemovedPlanes.add(planeRef);
                }
            }
            else if (!mUpdatedPlanes.contains(planeRef)) {
                // Known planes that are not subsumed count as updated; the contains check keeps
                // duplicates out within one update.
                mUpdatedPlanes.add(planeRef);
            }
        }
    }

    @Override
    public float[] getAddedPlanesInfo() {
        return getPlanesInfoFromList(mAddedPlanes);
    }

    @Override
    public float[] getUpdatedPlanesInfo() {
        return getPlanesInfoFromList(mUpdatedPlanes);
    }

    @Override
    public float[] getRemovedPlanesInfo() {
        return getPlanesInfoFromList(mRemovedPlanes);
    }

    @Override
    public float[] getPolygonOf(int trackedIndex) {
        if(!mEnable)
        {
            // An empty array, not null, is returned while disabled.
            return new float[0];
        }
        Plane plane = (Plane) mLib.getTrackable(trackedIndex);
        // The polygon holds x,z pairs in the plane's local frame. ARCore gives it in a direct
        // buffer, which has no backing array, so the floats are copied out.
        FloatBuffer polygon = plane.getPolygon();
        float[] res = new float[polygon.remaining()];
        polygon.get(res);
        return res;
    }

    /**
     * Matches each ARCore plane type against the requested detection modes; a type outside the
     * three listed is rejected unless ALL is set.
     */
    protected boolean checkPlaneType(Plane.Type type) {
        if (mPlaneDetectionMode == ARFeaturePlaneDetection.PlaneDetectionMode.ALL)
            return true;

        if ((type == Plane.Type.HORIZONTAL_UPWARD_FACING)
                && mPlaneDetectionMode.contains(ARFeaturePlaneDetection.PlaneDetectionMode.HORIZONTAL_UPWARD)) {
            return true;
        }
        if ((type == Plane.Type.HORIZONTAL_DOWNWARD_FACING)
                && mPlaneDetectionMode.contains(ARFeaturePlaneDetection.PlaneDetectionMode.HORIZONTAL_DOWNWARD)) {
            return true;
        }
        return (type == Plane.Type.VERTICAL)
                && mPlaneDetectionMode.contains(ARFeaturePlaneDetection.PlaneDetectionMode.VERTICAL);
    }

    private float[] getPlanesInfoFromList(final List<Integer> s) {

        float[] res = new float[s.size() * PLANE_INFOS_SIZE];
        int index = 0;
        Plane plane;

        for (int trackIdx : s) {
            plane = (Plane) mLib.getTrackable(trackIdx);
            copyPlaneToArray(plane, trackIdx, res, index);
            index += PLANE_INFOS_SIZE;
        }
        // Clearing delivers each entry once; a second call before the next update returns an empty
        // array.
        s.clear();

        return res;
    }

    /**
     * Signed distance from the camera to the plane along the plane's normal, taken as the Y axis
     * of its center pose. A plane at the origin with normal (0,1,0) and the camera at (0,1.5,0)
     * gives 1.5; the camera at (0,-1,0) gives -1.
     */
    public static float calculateDistanceToPlane(Pose planePose, Pose cameraPose) {
        float[] normal = new float[3];
        float cameraX = cameraPose.tx();
        float cameraY = cameraPose.ty();
        float cameraZ = cameraPose.tz();
        // Get transformed Y axis of plane's coordinate system.
        planePose.getTransformedAxis(1, 1.0f,
                normal, 0);
        // Compute dot product of plane's normal with vector from plane center to camera.
        return (cameraX - planePose.tx()) * normal[0]
                + (cameraY - planePose.ty()) * normal[1]
                + (cameraZ - planePose.tz()) * normal[2];
    }

    private static void copyPlaneToArray(Plane plane, int trackIdx, float[] array, int pos) {
        int index = pos;
        array[index++] = trackIdx;
        // The type is sent as a bit flag: ordinals 0, 1 and 2 become 1, 2 and 4.
        array[index++] = 1 << (plane.getType().ordinal());
        array[index++] = plane.getTrackingState().ordinal();
        array[index++] = plane.getExtentX();
        array[index++] = plane.getExtentZ();
        // Pose values start at the sixth slot, after the id, type flag, tracking state ordinal and
        // the two extents.
        CocosARCoreLib.copyPoseToArray(plane.getCenterPose(), array, index);
    }

    /**
     * A helper class that wraps a Plane and its distance
     */
    private static class SortablePlane {
        /**
         * Computed once per plane, so the sort comparator reads it instead of recomputing it.
         */
        final float distance;
        final Plane plane;

        SortablePlane(float distance, Plane plane) {
            this.distance = distance;
            this.plane = plane;
        }
    }
}
