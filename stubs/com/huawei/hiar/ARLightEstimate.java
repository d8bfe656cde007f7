/*
 * Stand-in for AR Engine's ARLightEstimate (com.huawei.hiar, Huawei's AR SDK, not on Maven Central). A
 * test or the example gives the scene's light (AREngineInput.light); each frame reports it as far as
 * the configured lighting mode reaches: nothing for 0, the intensity for 1, everything for 2.
 */
package com.huawei.hiar;

public class ARLightEstimate {
    public enum State {
        NOT_VALID,
        VALID
    }

    private final State mState;
    private final float mPixelIntensity;
    private final float[] mPrimaryLightDirection;
    private final float mPrimaryLightIntensity;
    private final float[] mHarmonics;

    public ARLightEstimate(float pixelIntensity, float[] primaryLightDirection, float primaryLightIntensity, float[] harmonics) {
        this(State.VALID, pixelIntensity, primaryLightDirection, primaryLightIntensity, harmonics);
    }

    private ARLightEstimate(State state, float pixelIntensity, float[] primaryLightDirection, float primaryLightIntensity,
                            float[] harmonics) {
        mState = state;
        mPixelIntensity = pixelIntensity;
        mPrimaryLightDirection = primaryLightDirection;
        mPrimaryLightIntensity = primaryLightIntensity;
        mHarmonics = harmonics;
    }

    static ARLightEstimate of(ARLightEstimate scene, int lightingMode) {
        if (scene == null || lightingMode == 0) {
            return new ARLightEstimate(State.NOT_VALID, 0, new float[3], 0, new float[27]);
        }
        if (lightingMode == 1) {
            return new ARLightEstimate(State.VALID, scene.mPixelIntensity, new float[3], 0, new float[27]);
        }
        return scene;
    }

    public State getState() {
        return mState;
    }

    public float getPixelIntensity() {
        return mPixelIntensity;
    }

    public float[] getPrimaryLightDirection() {
        return mPrimaryLightDirection.clone();
    }

    public float getPrimaryLightIntensity() {
        return mPrimaryLightIntensity;
    }

    public float[] getSphericalHarmonicCoefficients() {
        return mHarmonics.clone();
    }
}
