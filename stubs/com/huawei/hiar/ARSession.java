/*
 * Stand-in for AR Engine's ARSession (com.huawei.hiar, Huawei's AR SDK, not on Maven Central). It opens
 * only when AREngineInput says the AR Engine service is ready, resumes only when the camera is
 * available, and each update() makes a frame from AREngineInput: planes and images under a world
 * tracking config, faces under a face tracking config whose face detect mode is not UNKNOWN_MODE,
 * light under the lighting mode.
 */
package com.huawei.hiar;

import android.content.Context;

import com.huawei.hiar.common.CloudServiceState;
import com.huawei.hiar.exceptions.ARCameraNotAvailableException;
import com.huawei.hiar.exceptions.ARUnSupportedConfigurationException;
import com.huawei.hiar.exceptions.ARUnavailableServiceNotInstalledException;
import com.huawei.hiar.listener.CloudServiceEvent;
import com.huawei.hiar.listener.CloudServiceListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * see() reports a plane or face only when its version differs from the one stored in mVersions, so
 * an unchanged one appears in a single frame. Augmented images are kept per database index in
 * mImages, set to TRACKING at the sighting's pose or to PAUSED at their old pose once unseen, and
 * listed when set() returns true. A database width of 0 takes the sighting's width, and the length
 * passed is width times aspect, so 0.2 m with aspect 1.5 gives 0.3 m. Each frame hit-tests every
 * plane ever reported, even one no longer in the input. Geometry changes stay set until the next
 * update() reports and clears them, and after stop() any resume() throws.
 */
public class ARSession {
    private boolean mFaceMode;
    private boolean mFaceDetect;
    private ARConfigBase.PlaneFindingMode mPlaneFindingMode = ARConfigBase.PlaneFindingMode.DISABLED;
    private int mLightingMode;
    private ARAugmentedImageDatabase mImageDatabase;
    private boolean mResumed;
    private boolean mStopped;
    private int mRotation;
    private int mWidth;
    private int mHeight;
    private boolean mGeometryChanged;
    private int mTextureName;
    private String mCloudAuthInfo;
    private final List<CloudServiceListener> mServiceListeners = new ArrayList<>();
    private final Map<ARTrackable, Integer> mVersions = new LinkedHashMap<>();
    private final Map<Integer, ARAugmentedImage> mImages = new HashMap<>();

    public ARSession(Context context) {
        if (!AREnginesApk.isAREngineApkReady(context)) {
            throw new ARUnavailableServiceNotInstalledException();
        }
    }

    public void configure(ARConfigBase config) {
        mFaceMode = config instanceof ARFaceTrackingConfig;
        if (mFaceMode && !AREngineInput.faceTrackingSupported) {
            throw new ARUnSupportedConfigurationException();
        }
        mFaceDetect = mFaceMode && ((ARFaceTrackingConfig) config).faceDetectMode != ARConfigBase.FaceDetectMode.UNKNOWN_MODE.getEnumValue();
        config.enableItem &= AREngineInput.supportedEnableItems;
        mPlaneFindingMode = config.planeFindingMode;
        mLightingMode = config.lightingMode;
        mImageDatabase = config.augmentedImageDatabase;
    }

    public void resume() {
        if (mStopped) {
            throw new IllegalStateException("session stopped");
        }
        if (!AREngineInput.cameraAvailable) {
            throw new ARCameraNotAvailableException();
        }
        mResumed = true;
    }

    public void pause() {
        mResumed = false;
    }

    public void stop() {
        mResumed = false;
        mStopped = true;
    }

    public void setCameraTextureName(int textureName) {
        mTextureName = textureName;
    }

    public void setDisplayGeometry(int rotation, int width, int height) {
        mGeometryChanged |= rotation != mRotation || width != mWidth || height != mHeight;
        mRotation = rotation;
        mWidth = width;
        mHeight = height;
    }

    public void addServiceListener(CloudServiceListener listener) {
        mServiceListeners.add(listener);
    }

    /** The simulated device has no cloud: empty auth info is refused, any other is kept. */
    public void setCloudServiceAuthInfo(String authInfo) {
        mCloudAuthInfo = authInfo;
        if (authInfo == null || authInfo.isEmpty()) {
            for (CloudServiceListener listener : mServiceListeners) {
                listener.handleEvent(new CloudServiceEvent(this, CloudServiceState.CLOUD_SERVICE_ERROR_NOT_AUTHORIZED));
            }
        }
    }

    public ARFrame update() {
        if (!mResumed) {
            throw new IllegalStateException("session not resumed");
        }
        if (!AREngineInput.cameraAvailable) {
            throw new ARCameraNotAvailableException();
        }
        List<ARTrackable> updated = new ArrayList<>();
        if (mFaceMode) {
            for (ARFace face : AREngineInput.faces) {
                if (mFaceDetect) {
                    see(face, face.version, updated);
                }
            }
        } else {
            for (ARPlane plane : AREngineInput.planes) {
                if (finds(plane.getType())) {
                    see(plane, plane.version, updated);
                }
            }
            for (int i = 0; mImageDatabase != null && i < mImageDatabase.names.size(); i++) {
                String name = mImageDatabase.names.get(i);
                AREngineInput.ImageSighting sighting = AREngineInput.images.get(name);
                ARAugmentedImage image = mImages.get(i);
                if (sighting != null) {
                    float width = mImageDatabase.widths.get(i) > 0 ? mImageDatabase.widths.get(i) : sighting.widthInMeters;
                    if (image == null) {
                        image = new ARAugmentedImage(i);
                        mImages.put(i, image);
                    }
                    if (image.set(ARTrackable.TrackingState.TRACKING, sighting.pose, width, width * mImageDatabase.aspects.get(i))) {
                        updated.add(image);
                    }
                } else if (image != null && image.set(ARTrackable.TrackingState.PAUSED, image.getCenterPose(),
                        image.getExtentX(), image.getExtentZ())) {
                    updated.add(image);
                }
            }
        }
        List<ARPlane> planes = new ArrayList<>();
        for (ARTrackable t : mVersions.keySet()) {
            if (t instanceof ARPlane) {
                planes.add((ARPlane) t);
            }
        }
        boolean geometryChanged = mGeometryChanged;
        mGeometryChanged = false;
        float aspect = mHeight == 0 ? 1 : (float) mWidth / mHeight;
        ARCamera camera = new ARCamera(AREngineInput.cameraPose, mRotation, AREngineInput.verticalFovDegrees, aspect);
        return new ARFrame(camera, updated, planes, geometryChanged, mRotation, mWidth, mHeight,
                ARLightEstimate.of(AREngineInput.light, mLightingMode));
    }

    private void see(ARTrackable trackable, int version, List<ARTrackable> updated) {
        Integer seen = mVersions.get(trackable);
        if (seen == null || seen != version) {
            mVersions.put(trackable, version);
            updated.add(trackable);
        }
    }

    private boolean finds(ARPlane.PlaneType type) {
        switch (mPlaneFindingMode) {
            case ENABLE:
                return true;
            case HORIZONTAL_ONLY:
                return type == ARPlane.PlaneType.HORIZONTAL_UPWARD_FACING || type == ARPlane.PlaneType.HORIZONTAL_DOWNWARD_FACING;
            case VERTICAL_ONLY:
                return type == ARPlane.PlaneType.VERTICAL_FACING;
            default:
                return false;
        }
    }

    public <T extends ARTrackable> Collection<T> getAllTrackables(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (ARTrackable t : mVersions.keySet()) {
            if (type.isInstance(t)) {
                list.add(type.cast(t));
            }
        }
        for (ARTrackable t : mImages.values()) {
            if (type.isInstance(t)) {
                list.add(type.cast(t));
            }
        }
        return list;
    }
}
