/*
 * Stand-in for ARCore's Plane (com.google.ar.core, Google's AR SDK, not on Maven Central). A test or
 * the example builds the planes of the simulated world (ArCoreInput.planes) and changes them; a session
 * reports a plane as updated in the first frame after each change.
 */
package com.google.ar.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Plane implements Trackable {
    public enum Type {
        HORIZONTAL_UPWARD_FACING,
        HORIZONTAL_DOWNWARD_FACING,
        VERTICAL
    }

    private final Type mType;
    private Pose mCenterPose;
    private float mExtentX;
    private float mExtentZ;
    private float[] mPolygon;
    private Plane mSubsumedBy;
    private TrackingState mState = TrackingState.TRACKING;
    int version;

    /** polygon: x,z pairs in the plane's local frame. */
    public Plane(Type type, Pose centerPose, float extentX, float extentZ, float[] polygon) {
        mType = type;
        set(centerPose, extentX, extentZ, polygon);
    }

    public void set(Pose centerPose, float extentX, float extentZ, float[] polygon) {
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

    public void setSubsumedBy(Plane plane) {
        mSubsumedBy = plane;
        version++;
    }

    public Type getType() {
        return mType;
    }

    public Pose getCenterPose() {
        return mCenterPose;
    }

    public float getExtentX() {
        return mExtentX;
    }

    public float getExtentZ() {
        return mExtentZ;
    }

    /** Like ARCore's, a direct buffer in native order: it has no backing array. */
    public FloatBuffer getPolygon() {
        FloatBuffer polygon = ByteBuffer.allocateDirect(mPolygon.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        polygon.put(mPolygon).rewind();
        return polygon;
    }

    public Plane getSubsumedBy() {
        return mSubsumedBy;
    }

    @Override
    public TrackingState getTrackingState() {
        return mState;
    }

    @Override
    public Anchor createAnchor(Pose pose) {
        return new Anchor(pose);
    }

    public boolean isPoseInExtents(Pose pose) {
        float[] p = mCenterPose.toLocal(pose.translation());
        return Math.abs(p[0]) <= mExtentX / 2 && Math.abs(p[2]) <= mExtentZ / 2;
    }

    public boolean isPoseInPolygon(Pose pose) {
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
