/*
 * Stand-in for ARCore's Camera (com.google.ar.core, Google's AR SDK, not on Maven Central): the
 * simulated camera of one frame, at the pose and with the field of view of ArCoreInput, its display
 * orientation and aspect from the session's display geometry.
 */
package com.google.ar.core;

public class Camera {
    private final Pose mPose;
    private final Pose mDisplayOrientedPose;
    final float fovYDegrees;
    final float aspect;

    Camera(Pose pose, int displayRotation, float fovYDegrees, float aspect) {
        mPose = pose;
        mDisplayOrientedPose = pose.turnedAboutZ(displayRotation * Math.PI / 2);
        this.fovYDegrees = fovYDegrees;
        this.aspect = aspect;
    }

    public Pose getPose() {
        return mPose;
    }

    public Pose getDisplayOrientedPose() {
        return mDisplayOrientedPose;
    }

    public void getViewMatrix(float[] viewMatrix, int offset) {
        mDisplayOrientedPose.toInverseMatrix(viewMatrix, offset);
    }

    /** OpenGL perspective projection, column-major. */
    public void getProjectionMatrix(float[] m, int offset, float near, float far) {
        float f = (float) (1 / Math.tan(Math.toRadians(fovYDegrees) / 2));
        for (int i = 0; i < 16; i++) {
            m[offset + i] = 0;
        }
        m[offset] = f / aspect;
        m[offset + 5] = f;
        m[offset + 10] = (far + near) / (near - far);
        m[offset + 11] = -1;
        m[offset + 14] = 2 * far * near / (near - far);
    }
}
