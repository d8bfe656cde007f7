/*
 * Stand-in for ARCore's HitResult (com.google.ar.core, Google's AR SDK, not on Maven Central): where
 * a screen ray meets a tracked plane.
 */
package com.google.ar.core;

public class HitResult {
    private final Trackable mTrackable;
    private final Pose mHitPose;
    private final float mDistance;

    HitResult(Trackable trackable, Pose hitPose, float distance) {
        mTrackable = trackable;
        mHitPose = hitPose;
        mDistance = distance;
    }

    public Trackable getTrackable() {
        return mTrackable;
    }

    public Pose getHitPose() {
        return mHitPose;
    }

    public float getDistance() {
        return mDistance;
    }
}
