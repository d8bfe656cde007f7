/*
 * Stand-in for ARCore's AugmentedImage (com.google.ar.core, Google's AR SDK, not on Maven Central): an
 * image of the session's AugmentedImageDatabase that the simulated camera sees (ArCoreInput.images).
 */
package com.google.ar.core;

import java.util.Arrays;

/**
 * Unlike ARCore's AugmentedImage, this one has no getName(), so callers can match an image to its
 * database entry only through getIndex().
 */
public class AugmentedImage implements Trackable {
    public enum TrackingMethod {
        NOT_TRACKING,
        FULL_TRACKING,
        LAST_KNOWN_POSE
    }

    private final int mIndex;
    private TrackingMethod mMethod = TrackingMethod.NOT_TRACKING;
    private Pose mPose;
    private float mExtentX;
    private float mExtentZ;

    AugmentedImage(int index) {
        mIndex = index;
    }

    /** Returns whether anything changed. */
    boolean set(TrackingMethod method, Pose pose, float extentX, float extentZ) {
        boolean changed = method != mMethod || extentX != mExtentX || extentZ != mExtentZ || mPose == null
                || !Arrays.equals(pose.translation(), mPose.translation()) || !Arrays.equals(pose.rotation(), mPose.rotation());
        mMethod = method;
        mPose = pose;
        mExtentX = extentX;
        mExtentZ = extentZ;
        return changed;
    }

    public TrackingMethod getTrackingMethod() {
        return mMethod;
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

    public Pose getCenterPose() {
        return mPose;
    }

    @Override
    public TrackingState getTrackingState() {
        return mMethod == TrackingMethod.NOT_TRACKING ? TrackingState.STOPPED : TrackingState.TRACKING;
    }

    @Override
    public Anchor createAnchor(Pose pose) {
        return new Anchor(pose);
    }
}
