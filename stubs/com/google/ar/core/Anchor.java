/*
 * Stand-in for ARCore's Anchor (com.google.ar.core, Google's AR SDK, not on Maven Central): a fixed
 * pose in the world that the device keeps until it is detached.
 */
package com.google.ar.core;

public class Anchor {
    private final Pose mPose;
    private TrackingState mState = TrackingState.TRACKING;

    Anchor(Pose pose) {
        mPose = pose;
    }

    public Pose getPose() {
        return mPose;
    }

    public TrackingState getTrackingState() {
        return mState;
    }

    public void detach() {
        mState = TrackingState.STOPPED;
    }
}
