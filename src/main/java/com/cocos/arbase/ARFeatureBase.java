package com.cocos.arbase;

public abstract class ARFeatureBase {
    /**
     * Values are single bits so several features can be OR-ed into one mask; no constant here
     * takes the value 4.
     */
    public static final int FEATURE_NONE = 0;
    // device related capability
    public static final int CAMERA_DEVICE = 1;// enable ar camera features
    public static final int LIGHT_ESTIMATE = 2;// enable light estimation
    public static final int PLANE_DETECTION = 8;// enable plane detections
    public static final int SCENE_MESH = 16;// enable scene mesh
    public static final int IMAGE_TRACKING = 32;// enable image tracking
    public static final int OBJECT_TRACKING = 64;// enable object tracking
    public static final int FACE_TRACKING = 128;// enable face tracking
    public static final int ENABLE_DEMOTION = 256;

    protected boolean mEnable;

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public abstract void update();
}
