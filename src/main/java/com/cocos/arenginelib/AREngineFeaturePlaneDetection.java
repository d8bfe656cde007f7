/*
 * configure turns the requested plane detection modes into one AR Engine plane finding mode. Each
 * frame, update filters the changed planes, orders them farthest first and sorts them into added,
 * updated and removed ref lists. The getters turn a list into a flat float array and empty it. A
 * plane absorbed by another one (getSubsumedBy not null) counts as removed, and hasRemovedPlanes
 * keeps it from being reported more than once. getPolygonOf gives the outline of the plane behind
 * a ref.
 */
package com.cocos.arenginelib;

import com.cocos.arbase.ARFeaturePlaneDetection;
import com.cocos.arbase.ARFeaturePlaneDetectionGeneric;
import com.huawei.hiar.ARConfigBase;
import com.huawei.hiar.ARPlane;
import com.huawei.hiar.ARPose;
import com.huawei.hiar.ARTrackable;
import com.huawei.hiar.ARWorldTrackingConfig;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 * AR Engine twin of ARCoreFeaturePlaneDetection: filters planes by type and camera side, then reports
 * them as added, updated or removed by trackable ref.
 */
public class AREngineFeaturePlaneDetection extends ARFeaturePlaneDetectionGeneric<CocosAREngineLib> {
    private final List<Integer> mAddedPlanes = new ArrayList<>();
    private final List<Integer> mRemovedPlanes = new ArrayList<>();
    private final List<Integer> mUpdatedPlanes = new ArrayList<>();
    /**
     * Refs already reported removed. Nothing in this class empties it, so a subsumed plane stays
     * out of mRemovedPlanes for the life of this object.
     */
    private final List<Integer> hasRemovedPlanes = new ArrayList<>();

    public AREngineFeaturePlaneDetection(CocosAREngineLib lib) {
        super(lib);
    }

    public void configure(ARWorldTrackingConfig config) {
        // With no mode requested, plane finding stays DISABLED.
        ARConfigBase.PlaneFindingMode planeFindingMode = ARConfigBase.PlaneFindingMode.DISABLED;
        EnumSet<PlaneDetectionMode> modes = getPlaneDetectionMode();

        // Upward and downward both need horizontal finding; checkPlaneType later keeps the facing.
        boolean bHorizontal = modes.contains(PlaneDetectionMode.HORIZONTAL_UPWARD) || modes.contains(PlaneDetectionMode.HORIZONTAL_DOWNWARD);
        boolean bVertical = modes.contains(PlaneDetectionMode.VERTICAL);
        // For example, HORIZONTAL_UPWARD with VERTICAL gives ENABLE, and HORIZONTAL_DOWNWARD alone
        // gives HORIZONTAL_ONLY.
        if (bHorizontal && bVertical) {
            planeFindingMode = ARConfigBase.PlaneFindingMode.ENABLE;
        } else if (bHorizontal) {
            planeFindingMode = ARConfigBase.PlaneFindingMode.HORIZONTAL_ONLY;
        } else if (bVertical) {
            planeFindingMode = ARConfigBase.PlaneFindingMode.VERTICAL_ONLY;
        }

        config.setPlaneFindingMode(planeFindingMode);
    }

    @Override
    public void update() {
        mAddedPlanes.clear();
        mUpdatedPlanes.clear();
        mRemovedPlanes.clear();
        if (!mEnable) {
            return;
        }

        Collection<ARPlane> updatedTrackables = mLib.getFrame().getUpdatedTrackables(ARPlane.class);
        List<ARPlane> correctPlanes = new ArrayList<>();
        List<Float> distances = new ArrayList<>();
        // The camera pose is read once per frame and used for every plane's distance.
        ARPose pose = mLib.getCameraOrientedPose();
        for (ARPlane plane : updatedTrackables) {
            // Only tracking planes whose facing is in mPlaneDetectionMode go on.
            if (plane.getTrackingState() != ARTrackable.TrackingState.TRACKING || !checkPlaneType(plane.getType())) {
                continue;
            }
            // A negative distance means the camera is behind the plane, e.g. below a floor.
            float distance = calculateDistanceToPlane(plane.getCenterPose(), pose);
            if (distance < 0.f) {
                continue;
            }
            // Farthest first, as ARCore's twin sorts them.
            int at = 0;
            // Insertion keeps distances descending, and an equal distance goes after the earlier
            // one. For 1.0, 3.0 and 2.0 arriving in that order, the list becomes 3.0, 2.0, 1.0.
            while (at < distances.size() && distances.get(at) >= distance) {
                at++;
            }
            distances.add(at, distance);
            correctPlanes.add(at, plane);
        }

        for (ARPlane plane : correctPlanes) {
            Integer planeRef = mLib.getTrackableRef(plane);
            ARPlane subsumedBy = plane.getSubsumedBy();
            // A plane seen for the first time gets a ref but is reported added only if it is not
            // subsumed. A plane absorbed before it was ever reported is therefore never shown.
            if (planeRef == null) {
                planeRef = mLib.addTrackableRef(plane);
                if (subsumedBy == null && !mAddedPlanes.contains(planeRef)) {
                    mAddedPlanes.add(planeRef);
                }
            } else if (subsumedBy != null) {
                // Reported removed once, though a subsumed plane keeps coming in updates.
                if (!mRemovedPlanes.contains(planeRef) && !hasRemovedPlanes.contains(planeRef)) {
                    mRemovedPlanes.add(planeRef);
                    hasRemovedPlanes.add(planeRef);
                }
            } else if (!mUpdatedPlanes.contains(planeRef)) {
                // A known, unsubsumed plane is an update; the contains checks keep a ref from
                // appearing twice in one list.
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
        ARTrackable trackable = mLib.getTrackable(trackedIndex);
        // Disabled detection, or a ref that is not a plane, gives an empty array.
        if (!mEnable || !(trackable instanceof ARPlane)) {
            return new float[0];
        }
        // x,z pairs in the plane's local frame.
        FloatBuffer polygon = ((ARPlane) trackable).getPlanePolygon();
        // Copied from the buffer's current position, two floats per vertex: four vertices give
        // eight floats.
        float[] res = new float[polygon.remaining()];
        polygon.get(res);
        return res;
    }

    protected boolean checkPlaneType(ARPlane.PlaneType type) {
        return (type == ARPlane.PlaneType.HORIZONTAL_UPWARD_FACING && mPlaneDetectionMode.contains(PlaneDetectionMode.HORIZONTAL_UPWARD))
                || (type == ARPlane.PlaneType.HORIZONTAL_DOWNWARD_FACING && mPlaneDetectionMode.contains(PlaneDetectionMode.HORIZONTAL_DOWNWARD))
                || (type == ARPlane.PlaneType.VERTICAL_FACING && mPlaneDetectionMode.contains(PlaneDetectionMode.VERTICAL));
    }

    /**
     * Signed distance from the camera to the plane along the plane's Y axis (its normal).
     */
    public static float calculateDistanceToPlane(ARPose planePose, ARPose cameraPose) {
        float[] normal = new float[3];
        // Axis 1 is the plane's Y axis; scaled by 1.0 and written into normal in world
        // coordinates.
        planePose.getTransformedAxis(1, 1.0f, normal, 0);
        // Dot product of the camera's offset with the normal. For a plane at y=0 facing up, a
        // camera at y=1.5 gives 1.5 and a camera at y=-0.5 gives -0.5.
        return (cameraPose.tx() - planePose.tx()) * normal[0]
                + (cameraPose.ty() - planePose.ty()) * normal[1]
                + (cameraPose.tz() - planePose.tz()) * normal[2];
    }

    /**
     * 12 floats a plane, as ARCore's twin: ref, type bit (1 upward, 2 downward, 4 vertical, the mode
     * mask's bits), tracking state, extent X, extent Z, center pose. The list is cleared once read.
     */
    private float[] getPlanesInfoFromList(final List<Integer> s) {
        float[] res = new float[s.size() * PLANE_INFOS_SIZE];
        int index = 0;
        for (int trackIdx : s) {
            ARPlane plane = (ARPlane) mLib.getTrackable(trackIdx);
            res[index] = trackIdx;
            res[index + 1] = typeBit(plane.getType());
            res[index + 2] = plane.getTrackingState().ordinal();
            res[index + 3] = plane.getExtentX();
            res[index + 4] = plane.getExtentZ();
            CocosAREngineLib.copyPoseToArray(plane.getCenterPose(), res, index + 5);
            index += PLANE_INFOS_SIZE;
        }
        s.clear();
        return res;
    }

    private static int typeBit(ARPlane.PlaneType type) {
        switch (type) {
            case HORIZONTAL_UPWARD_FACING:
                return 1;
            case HORIZONTAL_DOWNWARD_FACING:
                return 2;
            case VERTICAL_FACING:
                return 4;
            default:
                // Any other type yields 0, which matches none of the mode mask's bits.
                return 0;
        }
    }
}
