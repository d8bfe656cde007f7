/*
 * Stand-in for ARCore's AugmentedFace (com.google.ar.core, Google's AR SDK, not on Maven Central): a
 * face mesh given as input. A session reports faces only in the front-camera face mode, which the AR
 * module never turns on.
 */
package com.google.ar.core;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class AugmentedFace implements Trackable {
    public enum RegionType {
        NOSE_TIP,
        FOREHEAD_LEFT,
        FOREHEAD_RIGHT
    }

    private final Pose mCenterPose;
    private final float[] mVertices;
    private final float[] mNormals;
    private final float[] mTexCoords;
    private final short[] mIndices;
    private final Pose[] mRegionPoses;

    /** regionPoses: one per RegionType, in its order. */
    public AugmentedFace(Pose centerPose, float[] vertices, float[] normals, float[] texCoords, short[] indices, Pose[] regionPoses) {
        mCenterPose = centerPose;
        mVertices = vertices;
        mNormals = normals;
        mTexCoords = texCoords;
        mIndices = indices;
        mRegionPoses = regionPoses;
    }

    public FloatBuffer getMeshVertices() {
        return FloatBuffer.wrap(mVertices.clone());
    }

    public FloatBuffer getMeshNormals() {
        return FloatBuffer.wrap(mNormals.clone());
    }

    public FloatBuffer getMeshTextureCoordinates() {
        return FloatBuffer.wrap(mTexCoords.clone());
    }

    public ShortBuffer getMeshTriangleIndices() {
        return ShortBuffer.wrap(mIndices.clone());
    }

    public Pose getCenterPose() {
        return mCenterPose;
    }

    public Pose getRegionPose(RegionType type) {
        return mRegionPoses[type.ordinal()];
    }

    @Override
    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }

    @Override
    public Anchor createAnchor(Pose pose) {
        return new Anchor(pose);
    }
}
