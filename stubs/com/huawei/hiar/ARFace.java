/*
 * Stand-in for AR Engine's ARFace (com.huawei.hiar, Huawei's AR SDK, not on Maven Central): a face in
 * front of the simulated front camera, at a pose and with blend shape weights a test or the example
 * gives (AREngineInput.faces); a face-tracking session reports it as updated after each change.
 */
package com.huawei.hiar;

public class ARFace implements ARTrackable {
    private ARPose mPose;
    private float[] mBlendShapes;
    private TrackingState mState = TrackingState.TRACKING;
    int version;

    public ARFace(ARPose pose, float[] blendShapes) {
        set(pose, blendShapes);
    }

    public void set(ARPose pose, float[] blendShapes) {
        mPose = pose;
        mBlendShapes = blendShapes.clone();
        version++;
    }

    public void setTrackingState(TrackingState state) {
        mState = state;
        version++;
    }

    public ARPose getPose() {
        return mPose;
    }

    public ARFaceBlendShapes getFaceBlendShapes() {
        return new ARFaceBlendShapes(mBlendShapes.clone());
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
