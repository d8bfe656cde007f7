/*
 * Stand-in for AR Engine's ARFaceTrackingConfig (com.huawei.hiar, Huawei's AR SDK, not on Maven
 * Central): tracking of faces in front of the camera.
 */
package com.huawei.hiar;

public class ARFaceTrackingConfig extends ARConfigBase {
    int faceDetectMode = FaceDetectMode.FACE_ENABLE_DEFAULT.getEnumValue();

    public ARFaceTrackingConfig(ARSession session) {
    }

    public void setCameraLensFacing(CameraLensFacing facing) {
        lensFacing = facing;
    }

    public void setFaceDetectMode(int mode) {
        faceDetectMode = mode;
    }
}
