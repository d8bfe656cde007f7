/*
 * Stand-in for AR Engine's ARPlane (com.huawei.hiar, Huawei's AR SDK, not on Maven Central). A test or
 * the example builds the planes of the simulated world (AREngineInput.planes) and changes them; a session
 * reports a plane as updated in the first frame after each change.
 */
package com.huawei.hiar;

import java.nio.FloatBuffer;

/**
 * Each setter bumps version, which ARSession compares with the version it last saw to report the
 * plane as updated. The containment tests move a pose into the plane's frame, then check local x
 * and z against the half extents or, by even-odd crossing, against the polygon.
 */
public class ARPlane implements ARTrackable {
    public enum PlaneType {
        HORIZONTAL_UPWARD_FACING,
        HORIZONTAL_DOWNWARD_FACING,
        VERTICAL_FACING,
        UNKNOWN_FACING
    }

    private final PlaneType mType;
    private ARPose mCenterPose;
    private float mExtentX;
    private float mExtentZ;
    private float[] mPolygon;
    private ARPlane mSubsumedBy;
    private TrackingState mState = TrackingState.TRACKING;
    int version;

    /** polygon: x,z pairs in the plane's local frame. */
    public ARPlane(PlaneType type, ARPose centerPose, float extentX, float extentZ, float[] polygon) {
        mType = type;
        set(centerPose, extentX, extentZ, polygon);
    }

    public void set(ARPose centerPose, float extentX, float extentZ, float[] polygon) {
        mCenterPose = centerPose;
        mExtentX = extentX;
        mExtentZ = extentZ;
        mPolygon = polygon.clone();
        version++;
    }

    public void setTrackingState(TrackingState state) {
        mState = state;
        version++;
    }

    public void setSubsumedBy(ARPlane plane) {
        mSubsumedBy = plane;
        version++;
    }

    public PlaneType getType() {
        return mType;
    }

    public ARPose getCenterPose() {
        return mCenterPose;
    }

    public float getExtentX() {
        return mExtentX;
    }

    public float getExtentZ() {
        return mExtentZ;
    }

    public FloatBuffer getPlanePolygon() {
        return FloatBuffer.wrap(mPolygon.clone());
    }

    public ARPlane getSubsumedBy() {
        return mSubsumedBy;
    }

    @Override
    public TrackingState getTrackingState() {
        return mState;
    }

    @Override
    public ARAnchor createAnchor(ARPose pose) {
        return new ARAnchor(pose);
    }

    public boolean isPoseInExtents(ARPose pose) {
        float[] p = mCenterPose.toLocal(pose.translation());
        return Math.abs(p[0]) <= mExtentX / 2 && Math.abs(p[2]) <= mExtentZ / 2;
    }

    public boolean isPoseInPolygon(ARPose pose) {
        float[] p = mCenterPose.toLocal(pose.translation());
        boolean inside = false;
        int n = mPolygon.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            float xi = mPolygon[2 * i], zi = mPolygon[2 * i + 1], xj = mPolygon[2 * j], zj = mPolygon[2 * j + 1];
            if ((zi > p[2]) != (zj > p[2]) && p[0] < (xj - xi) * (p[2] - zi) / (zj - zi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
