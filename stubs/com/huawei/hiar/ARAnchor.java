/*
 * Stand-in for AR Engine's ARAnchor (com.huawei.hiar, Huawei's AR SDK, not on Maven Central): a fixed
 * pose in the world that the device keeps until it is detached.
 */
package com.huawei.hiar;

public class ARAnchor {
    private final ARPose mPose;
    private ARTrackable.TrackingState mState = ARTrackable.TrackingState.TRACKING;

    ARAnchor(ARPose pose) {
        mPose = pose;
    }

    public ARPose getPose() {
        return mPose;
    }

    public ARTrackable.TrackingState getTrackingState() {
        return mState;
    }

    public void detach() {
        mState = ARTrackable.TrackingState.STOPPED;
    }
}
