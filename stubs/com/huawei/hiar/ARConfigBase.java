/*
 * Stand-in for AR Engine's ARConfigBase (com.huawei.hiar, Huawei's AR SDK, not on Maven Central): the
 * settings a session takes in ARSession.configure(), which also clears the enable items the device
 * cannot give.
 */
package com.huawei.hiar;

/**
 * Setters store their argument unchecked in package fields that ARSession.configure() reads
 * directly; the defaults are auto focus, rear lens, no plane finding and lighting mode 1.
 */
public abstract class ARConfigBase {
    public static final long ENABLE_DEPTH = 1L;
    public static final long ENABLE_MESH = 4L;

    public enum FocusMode {
        AUTO_FOCUS,
        FIXED_FOCUS
    }

    public enum PowerMode {
        NORMAL,
        POWER_SAVING
    }

    public enum CameraLensFacing {
        REAR,
        FRONT
    }

    public enum PlaneFindingMode {
        DISABLED,
        ENABLE,
        HORIZONTAL_ONLY,
        VERTICAL_ONLY
    }

    public enum FaceDetectMode {
        UNKNOWN_MODE(0),
        FACE_ENABLE_DEFAULT(1);

        private final int mValue;

        FaceDetectMode(int value) {
            mValue = value;
        }

        public int getEnumValue() {
            return mValue;
        }
    }

    FocusMode focusMode = FocusMode.AUTO_FOCUS;
    PowerMode powerMode = PowerMode.NORMAL;
    CameraLensFacing lensFacing = CameraLensFacing.REAR;
    PlaneFindingMode planeFindingMode = PlaneFindingMode.DISABLED;
    int lightingMode = 1;
    long enableItem = 0;
    ARAugmentedImageDatabase augmentedImageDatabase;

    public void setFocusMode(FocusMode mode) {
        focusMode = mode;
    }

    public void setPowerMode(PowerMode mode) {
        powerMode = mode;
    }

    public void setLightingMode(int mode) {
        lightingMode = mode;
    }

    public void setEnableItem(long item) {
        enableItem = item;
    }

    public long getEnableItem() {
        return enableItem;
    }

    public void setAugmentedImageDatabase(ARAugmentedImageDatabase database) {
        augmentedImageDatabase = database;
    }
}
