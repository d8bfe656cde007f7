/*
 * Plane detection base that keeps the plane orientations to detect as an enum set, built from a
 * bit mask, and leaves plane results and polygons to subclasses.
 */
package com.cocos.arbase;

import java.util.EnumSet;

public abstract class ARFeaturePlaneDetection extends ARFeatureBase {
    public static enum PlaneDetectionMode {
        HORIZONTAL_UPWARD,
        HORIZONTAL_DOWNWARD,
        VERTICAL;

        public static final EnumSet<PlaneDetectionMode> ALL = EnumSet.allOf(PlaneDetectionMode.class);
    }

    protected static final int PLANE_INFOS_SIZE = 12;
    protected EnumSet<PlaneDetectionMode> mPlaneDetectionMode = EnumSet.of(PlaneDetectionMode.HORIZONTAL_UPWARD,
            PlaneDetectionMode.VERTICAL);

    /**
     * Replaces the whole set: bit 1 is upward, 2 is downward, 4 is vertical, and other bits are
     * ignored. For example, mode 5 gives upward plus vertical, which matches the default, and 0
     * leaves the set empty.
     */
    public void setPlaneDetectionMode(int mode) {
        mPlaneDetectionMode.removeAll(PlaneDetectionMode.ALL);
        if ((mode & 1) == 1) {
            mPlaneDetectionMode.add(PlaneDetectionMode.HORIZONTAL_UPWARD);
        }
        if ((mode & 2) == 2) {
            mPlaneDetectionMode.add(PlaneDetectionMode.HORIZONTAL_DOWNWARD);
        }
        if ((mode & 4) == 4) {
            mPlaneDetectionMode.add(PlaneDetectionMode.VERTICAL);
        }
    }

    /**
     * Returns the live set, not a copy.
     */
    public EnumSet<PlaneDetectionMode> getPlaneDetectionMode() {
        return mPlaneDetectionMode;
    }

    public abstract float[] getAddedPlanesInfo();

    public abstract float[] getUpdatedPlanesInfo();

    public abstract float[] getRemovedPlanesInfo();

    public abstract float[] getPolygonOf(int id);
}
