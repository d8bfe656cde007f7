/*
 * Stand-in for AR Engine's ARHitResult (com.huawei.hiar, Huawei's AR SDK, not on Maven Central): where
 * a screen ray meets a tracked plane.
 */
package com.huawei.hiar;

public class ARHitResult {
    private final ARTrackable mTrackable;
    private final ARPose mHitPose;
    private final float mDistance;

    ARHitResult(ARTrackable trackable, ARPose hitPose, float distance) {
        mTrackable = trackable;
        mHitPose = hitPose;
        mDistance = distance;
    }

    public ARTrackable getTrackable() {
        return mTrackable;
    }

    public ARPose getHitPose() {
        return mHitPose;
    }

    public float getDistance() {
        return mDistance;
    }
}
