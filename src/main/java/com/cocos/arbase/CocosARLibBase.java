/*
 * Abstract AR backend that holds the camera, clipping, lighting and feature state used by the rest
 * of the AR code. Its setters only store flags and values. Subclasses implement the session
 * lifecycle, the per-frame update, camera matrices, raycasts and anchors. They also fill the
 * lighting arrays and the feature map that getFeature reads.
 */
package com.cocos.arbase;

import com.cocos.lib.CocosActivity;

import java.util.EnumSet;
import java.util.HashMap;

public abstract class CocosARLibBase {

    public static enum FeatureType {
        None,
        PlaneDetection,
        SceneMesh,
        ImageTracking,
        ObjectTracking,
        FaceTracking;

        public static final EnumSet<FeatureType> ALL = EnumSet.allOf(FeatureType.class);
    }

    /**
     * Bit flags that can be ORed into the type passed to raycast; for example, RAYCAST_ANCHOR |
     * RAYCAST_PLANE_POLYGON is 5.
     */
    public static final int RAYCAST_ANCHOR = 1;
    public static final int RAYCAST_PLANE_EXTENT = 1 << 1;
    public static final int RAYCAST_PLANE_POLYGON = 1 << 2;
    public static final int RAYCAST_MESH = 1 << 3;

    protected CocosActivity mActivity;
    protected int mTextureId = 0;
    protected float mNearClipPlane = 0.01f;
    protected float mFarClipPlane = 1000f;
    /**
     * Fixed-size output buffers allocated once here: seven pose floats, two 4x4 matrices of 16
     * floats each, and eight texture coordinate floats.
     */
    protected float[] mCameraPose = new float[7];
    protected float[] mViewMatrix = new float[16];
    protected float[] mProjMatrix = new float[16];
    protected float[] mCameraTexCoords = new float[8];
    protected boolean mEnableCameraAutoFocus = true;
    protected boolean mEnableDepth = false;
    protected boolean mEnableLightEstimate = false;
    /**
     * The lighting mode defaults to 2, and setLightingMode stores new values unchecked.
     */
    protected int mLightingMode = 2;
    protected float mAmbientIntensity = 0;
    /**
     * Lighting outputs are four ambient color floats, 27 spherical harmonics floats, and three
     * floats each for main light direction and intensity. The getters below return these same
     * arrays, so a caller holding one sees later in-place writes to it.
     */
    protected float[] mAmbientColor = new float[4];
    protected float[] mSphericalHarmonics = new float[27];
    protected float[] mMainLightDirection = new float[3];
    protected float[] mMainLightIntensity = new float[3];
    protected EnumSet<FeatureType> mFeatureConfig = EnumSet.of(FeatureType.None);
    /**
     * getFeature returns null for any type that has no entry in this map.
     */
    protected HashMap<FeatureType, ARFeatureBase> mFeatures = new HashMap<>();
    protected int mFeatureSupportMask = 0;

    /**
     * Returns whatever activity a subclass stored, or null until one is assigned.
     */
    public CocosActivity getActivity() {
        return mActivity;
    }

    public abstract void startSession();

    public abstract void configSession(int mask);

    public abstract void setDisplayGeometry(int display, int width, int height);

    public abstract void closeSession();

    public abstract void resumeSession();

    public abstract void pauseSession();

    public abstract void stopTracking(int trackId);

    public abstract void resumeTracking(int trackId);

    public abstract void updateSession();

    // called on before render AR background
    public void onBeforeRenderARBackground() {
    }

    public void enableCameraAutoFocus(boolean enable) {
        mEnableCameraAutoFocus = enable;
    }

    public void enableCameraDepth(boolean enable) {
        mEnableDepth = enable;
    }

    public void setCameraTextureName(int id) {
        mTextureId = id;
    }

    /**
     * Both values are stored without validation, so nothing here requires nearClip to be below
     * farClip.
     */
    public void setCameraClip(float nearClip, float farClip) {
        mNearClipPlane = nearClip;
        mFarClipPlane = farClip;
    }

    public abstract float[] getCameraPose();

    public abstract float[] getCameraViewMatrix();

    public abstract float[] getCameraProjectionMatrix();

    public abstract float[] getCameraTexCoords();

    public int getSupportMask() {
        return mFeatureSupportMask;
    }

    public ARFeatureBase getFeature(FeatureType type) {
        return mFeatures.get(type);
    }

    public void enableLightEstimate(boolean enable) {
        mEnableLightEstimate = enable;
    }

    public void setLightingMode(int mode) {
        mLightingMode = mode;
    }

    public float getAmbientIntensity() {
        return mAmbientIntensity;
    }

    public float[] getAmbientColor() {
        return mAmbientColor;
    }

    public float[] getSphericalHarmonics() {
        return mSphericalHarmonics;
    }

    public float[] getMainLightDirection() {
        return mMainLightDirection;
    }

    public float[] getMainLightIntensity() {
        return mMainLightIntensity;
    }

    // return null when no depth texture
    public byte[] getDepthTextureBuffer() {
        return null;
    }

    public abstract boolean raycast(float x, float y, int type);

    public abstract float[] getRaycastPose();

    public abstract int getRaycastTrackableId();

    public abstract int getRaycastTrackableType();

    public abstract float[] getAnchorPose(int anchorId);

    public abstract int hitAttachAnchor(int id);

    public abstract int tryHitAttachAnchor(int id);

    public abstract int getAPIState();
}
