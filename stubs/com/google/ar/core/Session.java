/*
 * Stand-in for ARCore's Session (com.google.ar.core, Google's AR SDK, not on Maven Central). It opens
 * only when ArCoreInput.availability says ARCore is installed, resumes only when the camera is
 * available, and each update() makes a frame from ArCoreInput under the configured plane finding,
 * image database and light estimation modes.
 */
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike ARCore's session, which starts with a default configuration, this one keeps plane finding
 * and light estimation off until configure() runs. It also ignores the requested features, never
 * throws UnavailableSdkTooOldException, and update() returns at once instead of waiting for a
 * camera image.
 */
public class Session {
    public enum Feature {
        FRONT_CAMERA,
        SHARED_CAMERA
    }

    private Config.PlaneFindingMode mPlaneFindingMode = Config.PlaneFindingMode.DISABLED;
    private Config.LightEstimationMode mLightMode = Config.LightEstimationMode.DISABLED;
    private AugmentedImageDatabase mImageDatabase;
    private boolean mResumed;
    private boolean mClosed;
    private int mRotation;
    private int mWidth;
    private int mHeight;
    private boolean mGeometryChanged;
    private int mTextureName;
    private final Map<Plane, Integer> mPlaneVersions = new LinkedHashMap<>();
    private final Map<Integer, AugmentedImage> mImages = new HashMap<>();

    public Session(Context context) throws UnavailableArcoreNotInstalledException, UnavailableApkTooOldException,
            UnavailableSdkTooOldException, UnavailableDeviceNotCompatibleException {
        this(context, Collections.emptySet());
    }

    public Session(Context context, Set<Feature> features) throws UnavailableArcoreNotInstalledException,
            UnavailableApkTooOldException, UnavailableSdkTooOldException, UnavailableDeviceNotCompatibleException {
        switch (ArCoreApk.getInstance().checkAvailability(context)) {
            case SUPPORTED_INSTALLED:
                break;
            case SUPPORTED_NOT_INSTALLED:
                throw new UnavailableArcoreNotInstalledException();
            case SUPPORTED_APK_TOO_OLD:
                throw new UnavailableApkTooOldException();
            default:
                throw new UnavailableDeviceNotCompatibleException();
        }
    }

    /**
     * Focus, update and face modes are dropped without any check. ARCore instead rejects a
     * configuration it cannot support.
     */
    public void configure(Config config) {
        mPlaneFindingMode = config.planeFindingMode;
        mLightMode = config.lightEstimationMode;
        mImageDatabase = config.augmentedImageDatabase;
    }

    public void resume() throws CameraNotAvailableException {
        if (mClosed) {
            throw new IllegalStateException("session closed");
        }
        if (!ArCoreInput.cameraAvailable) {
            throw new CameraNotAvailableException();
        }
        mResumed = true;
    }

    public void pause() {
        mResumed = false;
    }

    public void close() {
        mResumed = false;
        mClosed = true;
    }

    /**
     * The name is only stored and nothing is ever drawn into it, whereas ARCore writes each camera
     * image into this texture on update().
     */
    public void setCameraTextureName(int textureName) {
        mTextureName = textureName;
    }

    public void setDisplayGeometry(int rotation, int width, int height) {
        mGeometryChanged |= rotation != mRotation || width != mWidth || height != mHeight;
        mRotation = rotation;
        mWidth = width;
        mHeight = height;
    }

    public Frame update() throws CameraNotAvailableException {
        if (!mResumed) {
            throw new IllegalStateException("session not resumed");
        }
        if (!ArCoreInput.cameraAvailable) {
            throw new CameraNotAvailableException();
        }
        List<Trackable> updated = new ArrayList<>();
        for (Plane plane : ArCoreInput.planes) {
            Integer seen = mPlaneVersions.get(plane);
            if (finds(plane.getType()) && (seen == null || seen != plane.version)) {
                mPlaneVersions.put(plane, plane.version);
                updated.add(plane);
            }
        }
        for (int i = 0; mImageDatabase != null && i < mImageDatabase.names.size(); i++) {
            String name = mImageDatabase.names.get(i);
            ArCoreInput.ImageSighting sighting = ArCoreInput.images.get(name);
            AugmentedImage image = mImages.get(i);
            if (sighting != null) {
                float width = mImageDatabase.widths.get(i) > 0 ? mImageDatabase.widths.get(i) : sighting.widthInMeters;
                if (image == null) {
                    image = new AugmentedImage(i);
                    mImages.put(i, image);
                }
                if (image.set(AugmentedImage.TrackingMethod.FULL_TRACKING, sighting.pose, width, width * mImageDatabase.aspects.get(i))) {
                    updated.add(image);
                }
            } else if (image != null && image.set(AugmentedImage.TrackingMethod.LAST_KNOWN_POSE, image.getCenterPose(),
                    image.getExtentX(), image.getExtentZ())) {
                updated.add(image);
            }
        }
        boolean geometryChanged = mGeometryChanged;
        mGeometryChanged = false;
        float aspect = mHeight == 0 ? 1 : (float) mWidth / mHeight;
        Camera camera = new Camera(ArCoreInput.cameraPose, mRotation, ArCoreInput.verticalFovDegrees, aspect);
        return new Frame(camera, updated, new ArrayList<>(mPlaneVersions.keySet()), geometryChanged, mRotation, mWidth, mHeight,
                LightEstimate.of(ArCoreInput.light, mLightMode));
    }

    private boolean finds(Plane.Type type) {
        switch (mPlaneFindingMode) {
            case HORIZONTAL_AND_VERTICAL:
                return true;
            case HORIZONTAL:
                return type != Plane.Type.VERTICAL;
            case VERTICAL:
                return type == Plane.Type.VERTICAL;
            default:
                return false;
        }
    }

    public <T extends Trackable> Collection<T> getAllTrackables(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Trackable t : mPlaneVersions.keySet()) {
            if (type.isInstance(t)) {
                list.add(type.cast(t));
            }
        }
        for (Trackable t : mImages.values()) {
            if (type.isInstance(t)) {
                list.add(type.cast(t));
            }
        }
        return list;
    }
}
