/*
 * Stand-in for ARCore's LightEstimate (com.google.ar.core, Google's AR SDK, not on Maven Central). A
 * test or the example gives the scene's light (ArCoreInput.light); each frame reports it as far as the
 * session's light estimation mode reaches: nothing when disabled, intensity and color in the ambient
 * mode, everything in the HDR mode.
 */
package com.google.ar.core;

public class LightEstimate {
    public enum State {
        NOT_VALID,
        VALID
    }

    private final State mState;
    private final float mPixelIntensity;
    private final float[] mColorCorrection;
    private final float[] mHarmonics;
    private final float[] mMainLightDirection;
    private final float[] mMainLightIntensity;

    public LightEstimate(float pixelIntensity, float[] colorCorrection, float[] harmonics, float[] mainLightDirection,
                         float[] mainLightIntensity) {
        this(State.VALID, pixelIntensity, colorCorrection, harmonics, mainLightDirection, mainLightIntensity);
    }

    private LightEstimate(State state, float pixelIntensity, float[] colorCorrection, float[] harmonics,
                          float[] mainLightDirection, float[] mainLightIntensity) {
        mState = state;
        mPixelIntensity = pixelIntensity;
        mColorCorrection = colorCorrection;
        mHarmonics = harmonics;
        mMainLightDirection = mainLightDirection;
        mMainLightIntensity = mainLightIntensity;
    }

    static LightEstimate of(LightEstimate scene, Config.LightEstimationMode mode) {
        if (scene == null || mode == Config.LightEstimationMode.DISABLED) {
            return new LightEstimate(State.NOT_VALID, 0, new float[4], new float[27], new float[3], new float[3]);
        }
        if (mode == Config.LightEstimationMode.AMBIENT_INTENSITY) {
            return new LightEstimate(State.VALID, scene.mPixelIntensity, scene.mColorCorrection, new float[27], new float[3], new float[3]);
        }
        return scene;
    }

    public State getState() {
        return mState;
    }

    public float getPixelIntensity() {
        return mPixelIntensity;
    }

    public void getColorCorrection(float[] out, int offset) {
        System.arraycopy(mColorCorrection, 0, out, offset, 4);
    }

    public float[] getEnvironmentalHdrAmbientSphericalHarmonics() {
        return mHarmonics.clone();
    }

    public float[] getEnvironmentalHdrMainLightDirection() {
        return mMainLightDirection.clone();
    }

    public float[] getEnvironmentalHdrMainLightIntensity() {
        return mMainLightIntensity.clone();
    }
}
