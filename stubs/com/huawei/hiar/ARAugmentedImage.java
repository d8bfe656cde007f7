/*
 * Stand-in for AR Engine's ARAugmentedImage (com.huawei.hiar, Huawei's AR SDK, not on Maven Central):
 * an image of the session's ARAugmentedImageDatabase that the simulated camera sees
 * (AREngineInput.images); it is PAUSED while out of view.
 */
package com.huawei.hiar;

import java.util.Arrays;

public class ARAugmentedImage implements ARTrackable {
    private final int mIndex;
    private TrackingState mState = TrackingState.STOPPED;
    private ARPose mPose;
    private float mExtentX;
    private float mExtentZ;

    ARAugmentedImage(int index) {
        mIndex = index;
    }

    /** Returns whether anything changed. */
    boolean set(TrackingState state, ARPose pose, float extentX, float extentZ) {
        boolean changed = state != mState || extentX != mExtentX || extentZ != mExtentZ || mPose == null
                || !Arrays.equals(pose.translation(), mPose.translation()) || !Arrays.equals(pose.rotation(), mPose.rotation());
        mState = state;
        mPose = pose;
        mExtentX = extentX;
        mExtentZ = extentZ;
        return changed;
    }

    public int getIndex() {
        return mIndex;
    }

    public float getExtentX() {
        return mExtentX;
    }

    public float getExtentZ() {
        return mExtentZ;
    }

    public ARPose getCenterPose() {
        return mPose;
    }

    @Override
    public TrackingState getTrackingState() {
        return mState;
    }

    @Override
    public ARAnchor createAnchor(ARPose pose) {
        return new ARAnchor(pose);
    }
}
