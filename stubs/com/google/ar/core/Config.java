/*
 * Stand-in for ARCore's Config (com.google.ar.core, Google's AR SDK, not on Maven Central): the
 * settings a session takes in Session.configure().
 */
package com.google.ar.core;

/**
 * Unlike ARCore's Config, this one has no getters, and its constructor ignores the session it is
 * given. Only Session in this package reads the chosen modes.
 */
public class Config {
    public enum PlaneFindingMode {
        DISABLED,
        HORIZONTAL,
        VERTICAL,
        HORIZONTAL_AND_VERTICAL
    }

    public enum LightEstimationMode {
        DISABLED,
        AMBIENT_INTENSITY,
        ENVIRONMENTAL_HDR
    }

    public enum FocusMode {
        FIXED,
        AUTO
    }

    public enum UpdateMode {
        BLOCKING,
        LATEST_CAMERA_IMAGE
    }

    public enum AugmentedFaceMode {
        DISABLED,
        MESH3D
    }

    PlaneFindingMode planeFindingMode = PlaneFindingMode.HORIZONTAL;
    LightEstimationMode lightEstimationMode = LightEstimationMode.AMBIENT_INTENSITY;
    FocusMode focusMode = FocusMode.FIXED;
    UpdateMode updateMode = UpdateMode.BLOCKING;
    AugmentedFaceMode augmentedFaceMode = AugmentedFaceMode.DISABLED;
    AugmentedImageDatabase augmentedImageDatabase;

    public Config(Session session) {
    }

    public Config setPlaneFindingMode(PlaneFindingMode mode) {
        planeFindingMode = mode;
        return this;
    }

    public Config setLightEstimationMode(LightEstimationMode mode) {
        lightEstimationMode = mode;
        return this;
    }

    public Config setFocusMode(FocusMode mode) {
        focusMode = mode;
        return this;
    }

    public Config setUpdateMode(UpdateMode mode) {
        updateMode = mode;
        return this;
    }

    public Config setAugmentedFaceMode(AugmentedFaceMode mode) {
        augmentedFaceMode = mode;
        return this;
    }

    public Config setAugmentedImageDatabase(AugmentedImageDatabase database) {
        augmentedImageDatabase = database;
        return this;
    }
}
