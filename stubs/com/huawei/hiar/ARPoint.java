/*
 * Stand-in for AR Engine's ARPoint (com.huawei.hiar, Huawei's AR SDK, not on Maven Central): a feature
 * point. The simulated device finds no feature points, so no hit test returns one.
 */
package com.huawei.hiar;

public class ARPoint implements ARTrackable {
    public enum OrientationMode {
        INITIALIZED_TO_IDENTITY,
        ESTIMATED_SURFACE_NORMAL
    }

    private final OrientationMode mMode;

    public ARPoint(OrientationMode mode) {
        mMode = mode;
    }

    public OrientationMode getOrientationMode() {
        return mMode;
    }

    @Override
    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }

    @Override
    public ARAnchor createAnchor(ARPose pose) {
        return new ARAnchor(pose);
    }
}
