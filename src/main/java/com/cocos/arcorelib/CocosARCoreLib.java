/*
 * Adapts Google ARCore to the engine's AR interface. configSession checks whether ARCore is
 * available and picks features from a bitmask; startSession creates, configures and resumes a
 * shared-camera Session. updateSession, meant to run once per rendered frame, pulls a Frame and
 * refreshes the camera pose, the background texture coordinates, the light estimate and every
 * feature in mFeatures. Getters and raycast read state written by the latest updateSession, so
 * they need a session that has produced a frame. Trackables found by features get small integer
 * refs that are reused after recycling.
 */
package com.cocos.arcorelib;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.widget.Toast;

import com.cocos.arbase.ARFeatureBase;
import com.cocos.arbase.CocosARCameraPermissionHelper;
import com.cocos.arbase.CocosARDisplayRotationHelper;
import com.cocos.arbase.CocosARLibBase;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.GlobalObject;
import com.google.ar.core.Anchor;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Camera;
import com.google.ar.core.Config;
import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.LightEstimate;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 使用 Google ARCore 实现的 AR 功能类
 */

public class CocosARCoreLib extends CocosARLibBase {

    private static final String TAG = CocosARLibBase.class.getSimpleName();
    /**
     * Next fresh trackable ref; it only grows, and refs freed by recycleTrackableRef are handed
     * out again before it is used.
     */
    private int mTrackableTag = 0;
    /**
     * Ref-to-trackable and trackable-to-ref maps are kept as mirrors by addTrackableRef and
     * recycleTrackableRef, so lookups work in both directions.
     */
    private final HashMap<Integer, Trackable> mTrackablesMap = new HashMap<>();
    private final HashMap<Trackable, Integer> mTrackablesIndexMap = new HashMap<>();
    /**
     * Freed refs, reused oldest first because addTrackableRef always takes index 0.
     */
    private final List<Integer> mRecycledRefs = new ArrayList<>();

    private Session mSession;
    private Config mConfig;
    private Camera mCamera;
    private Frame mFrame;
    private CocosARDisplayRotationHelper mDisplayRotationHelper;
    private boolean mUserRequestedInstall = true;
    private Pose mCameraOrientedPose;

    private final ArrayList<Anchor> anchors = new ArrayList<>();

    /**
     * Holds the pose of the last accepted hit as tx, ty, tz, qx, qy, qz, qw, the layout written by
     * copyPoseToArray.
     */
    private float[] mHitResult = new float[7];
    private int mHitTrackable;
    private int mHitTrackableType;

    /**
     * Four corners of the screen in normalized device coordinates as x,y pairs: (-1,-1), (-1,+1),
     * (+1,-1), (+1,+1); updateCameraTexCoords maps them to camera-image texture coordinates.
     */
    private static final float[] BACKGROUND_COORDS = new float[]{
            -1.0f, -1.0f, -1.0f, +1.0f, +1.0f, -1.0f, +1.0f, +1.0f
    };

    /**
     * Anchors created here are kept in the anchors list, so getAnchorPose indices follow their
     * creation order.
     */
    private Anchor createAnchor(Trackable trackable, Pose pose) {
        Anchor anchor = trackable.createAnchor(pose);
        anchors.add(anchor);
        return anchor;
    }

    /**
     * Detaching stops ARCore from tracking the anchor; removing it from the list shifts the index
     * of every later anchor down by one.
     */
    private void removeAnchor(Anchor anchor) {
        anchor.detach();
        anchors.remove(anchor);
    }

    private int attachAnchor(int trackableRef, Pose pose) {
        return -1;
    }

    @Override
    public int getAPIState() {
        // Returns 1 only once a session exists and updateSession has read a camera from a frame;
        // closeSession nulls mSession, so after closing this is -1 again.
        if (mSession == null || mCamera == null) {
            return -1;
        } else {
            return 1;
        }
    }

    public Session getSession() {
        return mSession;
    }

    public Frame getFrame() {
        return mFrame;
    }

    @Override
    public void configSession(int featureSupportMask) {
        // Clears earlier choices first, so each call starts from this mask alone rather than
        // adding to the previous one.
        mFeatureConfig.removeAll(FeatureType.ALL);
        mFeatures.clear();
        mEnableLightEstimate = false;
        mFeatureSupportMask = featureSupportMask;
        // A result of -1 means unsupported and 0 means an install flow was started without
        // waiting; in both cases no feature is enabled and configSession has to be called again
        // later.
        if (checkSupportAndUpdate() <= 0) {
            mFeatureSupportMask = 0;
            return;
        }

        // 平面检测
        if ((featureSupportMask & ARFeatureBase.PLANE_DETECTION) == ARFeatureBase.PLANE_DETECTION) {
            mFeatureConfig.add(FeatureType.PlaneDetection);
            ARCoreFeaturePlaneDetection planeFeature = new ARCoreFeaturePlaneDetection(this);
            mFeatures.put(FeatureType.PlaneDetection, planeFeature);
        }
        // There is no feature object for this bit; it is only cleared from the reported support
        // mask.
        if ((featureSupportMask & ARFeatureBase.SCENE_MESH) == ARFeatureBase.SCENE_MESH) {
            // ARCore 目前不支持物体识别功能
            mFeatureSupportMask &= (~ARFeatureBase.SCENE_MESH);
        }
        // 图像跟踪
        if ((featureSupportMask & ARFeatureBase.IMAGE_TRACKING) == ARFeatureBase.IMAGE_TRACKING) {
            mFeatureConfig.add(FeatureType.ImageTracking);
            ARCoreFeatureImageTracking imageTrackingFeature = new ARCoreFeatureImageTracking(this);
            mFeatures.put(FeatureType.ImageTracking, imageTrackingFeature);
        }
        // 光照估计
        if ((featureSupportMask & ARFeatureBase.LIGHT_ESTIMATE) == ARFeatureBase.LIGHT_ESTIMATE) {
            mEnableLightEstimate = true;
        }
    }

    @Override
    public void startSession() {
        if (mActivity == null) {
            mActivity = (CocosActivity) GlobalObject.getActivity();
        }

        // The session and its config are created only once; a later call with a live session skips
        // straight to registering the display listener and resuming.
        if (mSession == null) {
            try {
                HashSet<Session.Feature> sessionFeatures = new HashSet<>();
                sessionFeatures.add(Session.Feature.SHARED_CAMERA);
                mSession = new Session(mActivity, sessionFeatures);
                // 基于获得的 session 实例化 config，然后根据需要调整该 config
                mConfig = new Config(mSession);

                // 配置 ARCore session
                if (mFeatureConfig.contains(FeatureType.PlaneDetection)) {
                    ARCoreFeaturePlaneDetection feature = (ARCoreFeaturePlaneDetection) getFeature(FeatureType.PlaneDetection);
                    feature.configure(mConfig);
                }
                if (mFeatureConfig.contains(FeatureType.ImageTracking)) {
                    ARCoreFeatureImageTracking feature = (ARCoreFeatureImageTracking) getFeature(FeatureType.ImageTracking);
                    feature.configure(mConfig);
                }
                if (mEnableLightEstimate) {
                    // Mode 1 selects ambient intensity and mode 2 environmental HDR; any other
                    // value leaves the config's default light estimation mode.
                    if (mLightingMode == 1) {
                        mConfig.setLightEstimationMode(Config.LightEstimationMode.AMBIENT_INTENSITY);
                    } else if (mLightingMode == 2) {
                        mConfig.setLightEstimationMode(Config.LightEstimationMode.ENVIRONMENTAL_HDR);
                    }
                }
                mSession.configure(mConfig);

            } catch (UnavailableArcoreNotInstalledException e) {
                e.printStackTrace();
            } catch (UnavailableApkTooOldException e) {
                e.printStackTrace();
            } catch (UnavailableSdkTooOldException e) {
                e.printStackTrace();
            } catch (UnavailableDeviceNotCompatibleException e) {
                e.printStackTrace();
            }
        }
        if (mDisplayRotationHelper == null) {
            mDisplayRotationHelper = new CocosARDisplayRotationHelper(mActivity);
        }
        // Registered on each start and unregistered by pauseSession and closeSession, so each
        // start is paired with one of those.
        mDisplayRotationHelper.registerDisplayListener();

        try {
            mSession.resume();

            // 当使用 ARCore 纹理而并非表面渲染时，必须在调用 Session.resume() 之后手动为 session 提供视口尺寸：
            int width = mActivity.getSurfaceView().getWidth();
            int height = mActivity.getSurfaceView().getHeight();
            mDisplayRotationHelper.updateViewportChanged(width, height);

            // 设置相机对焦模式
            if (mEnableCameraAutoFocus) {
                // Focus and update mode are set after resume and applied with a second configure
                // call on the same config object.
                mConfig.setFocusMode(Config.FocusMode.AUTO);
            } else {
                mConfig.setFocusMode(Config.FocusMode.FIXED);
            }

            // With this update mode Session.update returns at once with the latest camera image
            // instead of blocking until a new one arrives.
            mConfig.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
            mSession.configure(mConfig);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Session.resume failed !!!");
            // Closing releases the session; the null check below then reports no supported
            // features.
            closeSession();
        }

        if (mSession == null) {
            mFeatureSupportMask = 0;
            mFeatures.clear();
        }
    }

    @Override
    public void resumeSession() {
        // Resuming reuses startSession: with an existing session it only re-registers the display
        // listener, resumes and reapplies focus and update mode.
        startSession();
    }

    @Override
    public void closeSession() {
        if (mSession != null) {
            mDisplayRotationHelper.unregisterDisplayListener();
            mSession.close();
            // Nulling the session makes the next startSession build a new session and config.
            mSession = null;
        }
    }

    @Override
    public void pauseSession() {
        if (mSession != null) {
            mDisplayRotationHelper.unregisterDisplayListener();
            mSession.pause();
        }
    }

    @Override
    public void onBeforeRenderARBackground() {
        // A texture id of 0 is treated as not yet assigned, so nothing is bound.
        if (mTextureId > 0) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        }
    }

    @Override
    public void updateSession() {
        if (mSession == null) {
            return;
        }

        // Display rotation and viewport are pushed to the session before update so the new frame's
        // transforms use the current geometry.
        mDisplayRotationHelper.updateDisplayGeometry(this);

        try {
            if(mTextureId>0){
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
                // The camera texture name must be set before update, since update writes the
                // camera image into that texture.
                mSession.setCameraTextureName(mTextureId);
            }
            // If the camera is unavailable, mFrame keeps the previous frame. Before the first
            // successful update it is still null, and there is nothing to update.
            mFrame = mSession.update();
        } catch (CameraNotAvailableException e) {
            e.printStackTrace();
        }
        if (mFrame == null) {
            return;
        }

        // Camera, pose, texture coordinates and light are refreshed before the features update, so
        // features reading this class see the current frame.
        mCamera = mFrame.getCamera();
        updateCameraPose();
        updateCameraTexCoords();

        if (mEnableLightEstimate) {
            updateLightEstimate(mFrame);
        }

        for(ARFeatureBase feature : mFeatures.values()) {
            feature.update();
        }
    }

    @Override
    public void stopTracking(int featureType) {
        // Only these three types change the config; any other value still reconfigures the session
        // with the config unchanged. mConfig and mSession must exist, so startSession must have
        // run.
        switch (featureType) {
            case ARFeatureBase.PLANE_DETECTION:
                mConfig.setPlaneFindingMode(Config.PlaneFindingMode.DISABLED);
                break;
            case ARFeatureBase.LIGHT_ESTIMATE:
                mConfig.setLightEstimationMode(Config.LightEstimationMode.DISABLED);
                break;
            case ARFeatureBase.FACE_TRACKING:
                mConfig.setAugmentedFaceMode(Config.AugmentedFaceMode.DISABLED);
                break;
        }

        mSession.configure(mConfig);
    }

    @Override
    public void resumeTracking(int featureType) {

        switch (featureType) {
            case ARFeatureBase.PLANE_DETECTION: {
                // The plane feature reapplies its own config settings, undoing the DISABLED mode
                // set by stopTracking.
                ARCoreFeaturePlaneDetection feature = (ARCoreFeaturePlaneDetection) getFeature(FeatureType.PlaneDetection);
                feature.configure(mConfig);
                break;
            }
            case ARFeatureBase.LIGHT_ESTIMATE: {
                if (mLightingMode == 1) {
                    mConfig.setLightEstimationMode(Config.LightEstimationMode.AMBIENT_INTENSITY);
                } else if (mLightingMode == 2) {
                    mConfig.setLightEstimationMode(Config.LightEstimationMode.ENVIRONMENTAL_HDR);
                }
                break;
            }
            case ARFeatureBase.FACE_TRACKING: {
                mConfig.setAugmentedFaceMode(Config.AugmentedFaceMode.DISABLED);
                break;
            }
        }

        mSession.configure(mConfig);
    }

    @Override
    public float[] getCameraPose() {
        // Returns the shared array written by updateCameraPose, so callers see it change on every
        // update and should copy it if they need a snapshot.
        return mCameraPose;
    }

    public Pose getCameraOrientedPose() {
        return mCameraOrientedPose;
    }

    @Override
    public float[] getCameraViewMatrix() {
        // Needs mCamera, which is only set once updateSession has received a frame.
        mCamera.getViewMatrix(mViewMatrix, 0);
        return mViewMatrix;
    }

    @Override
    public float[] getCameraProjectionMatrix() {
        // Without a camera the array is returned unchanged, holding whatever the last projection
        // filled in.
        if (mCamera != null) {
            mCamera.getProjectionMatrix(mProjMatrix, 0, mNearClipPlane, mFarClipPlane);
        }
        return mProjMatrix;
    }

    @Override
    public float[] getCameraTexCoords() {
        return mCameraTexCoords;
    }

    @Override
    public void setDisplayGeometry(int rotation, int width, int height) {
        // Needs a live session; calling it after closeSession or before startSession has no
        // session to act on.
        mSession.setDisplayGeometry(rotation, width, height);
    }

    private void updateCameraPose() {
        if (mCamera == null) {
            return;
        }
        // The display-oriented pose is used so the engine camera follows the screen's rotation
        // rather than the sensor's.
        mCameraOrientedPose = this.mCamera.getDisplayOrientedPose();
        copyPoseToArray(mCameraOrientedPose, mCameraPose);
    }

    private void updateCameraTexCoords() {
        if (mFrame == null) {
            return;
        }
        // 查看 ARCore 设备的旋转或视口是否发生了变化。为响应这些更改，将构建一个变换矩阵（它将 NDC 坐标中的纹理坐标映射到视口空间）
        if (mFrame.hasDisplayGeometryChanged()) {
            mFrame.transformCoordinates2d(Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES, BACKGROUND_COORDS, Coordinates2d.TEXTURE_NORMALIZED, mCameraTexCoords);
        }
    }

    private float[] lookRotation(float x, float y, float z) {
        // Element 0 is the angle between the vector and the horizontal x-z plane in degrees; for
        // (0,-1,0) the ratio is 0, acos(0) gives 90, and y is not positive, so it stays 90. A zero
        // vector gives 0/0, and the result is NaN.
        mMainLightDirection[0] = (float) (Math.acos(Math.sqrt((x * x + z * z) / (x * x + y * y + z * z))) / Math.PI * 180);
        // Positive y, light pointing up, maps the angle to 360 minus it, so a vector of (0,1,0)
        // gives 270.
        if (y > 0) {
            mMainLightDirection[0] = 360 - mMainLightDirection[0];
        }
        // Element 1 is the heading from atan2(x, z); for (1,0,1) it is 45, and for (-1,0,1) it is
        // -45, raised to 135 and then to 315 by the two corrections below.
        mMainLightDirection[1] = (float) (Math.atan2(x, z) / Math.PI * 180);
        if (mMainLightDirection[1] < 0) {
            mMainLightDirection[1] += 180;
        }
        if (x < 0) {
            mMainLightDirection[1] += 180;
        }
        mMainLightDirection[2] = 0;
        return mMainLightDirection;
    }

    /**
     * 启用光照估计并且 ARCore 可用时更新环境光的信息
     */
    private void updateLightEstimate(Frame frame) {
        // The light estimate comes from the same frame that updateSession just received.
        LightEstimate lightEstimate = frame.getLightEstimate();
        // An invalid estimate returns early, so the last valid light values stay in place.
        if (lightEstimate.getState() == LightEstimate.State.NOT_VALID) {
            return;
        }

        mAmbientIntensity = lightEstimate.getPixelIntensity();
        // Writes the color correction into mAmbientColor starting at index 0.
        lightEstimate.getColorCorrection(mAmbientColor, 0);

        mSphericalHarmonics = lightEstimate.getEnvironmentalHdrAmbientSphericalHarmonics();
        mMainLightDirection = lightEstimate.getEnvironmentalHdrMainLightDirection();
        // The three direction components are passed by value before lookRotation overwrites the
        // same array with its angles, so mMainLightDirection ends up holding the angles, not the
        // direction.
        lookRotation(mMainLightDirection[0], mMainLightDirection[1], mMainLightDirection[2]);
        mMainLightIntensity = lightEstimate.getEnvironmentalHdrMainLightIntensity();
    }

    // region 跟踪对象的引用索引管理

    /**
     * 添加检测到的 ARCore 跟踪对象引用
     * @param trackable ARCore 跟踪的对象
     * @return 添加到跟踪对象数组中的索引
     */
    public int addTrackableRef(Trackable trackable) {
        int added;
        // Reuses the oldest freed ref first. Adding A, B, recycling 0, then adding C and D gives
        // A=0, B=1, C=0, D=2.
        if (mRecycledRefs.size() > 0) {
            added = mRecycledRefs.get(0);
            mRecycledRefs.remove(0);
        } else {
            added = mTrackableTag;
            mTrackableTag++;
        }
        // Adding a trackable that already has a ref gives it a second ref; the reverse map then
        // points only to the newer one.
        mTrackablesMap.put(added, trackable);
        mTrackablesIndexMap.put(trackable, added);
        return added;
    }

    /**
     * 获取检测到的 ARCore 跟踪对象的 Ref 索引
     * @param trackable ARCore 跟踪的对象
     * @return 该跟踪对象在跟踪对象数组中的索引
     */
    public Integer getTrackableRef(Trackable trackable) {
        // Returns null for a trackable that was never added or has been recycled.
        return mTrackablesIndexMap.get(trackable);
    }

    /**
     * 获取检测到的 ARCore 跟踪对象
     * @param trackableRef 跟踪对象的引用索引
     * @return ARCore 跟踪的对象
     */
    public Trackable getTrackable(int trackableRef){
        return mTrackablesMap.get(trackableRef);
    }

    public void recycleTrackableRef(int trackableRef) {
        // An unknown or already recycled ref is ignored, so a ref is never put in the free list
        // twice.
        Trackable trackableToRemove = mTrackablesMap.get(trackableRef);
        if (trackableToRemove != null) {
            mTrackablesIndexMap.remove(trackableToRemove);
            mTrackablesMap.remove(trackableRef);
            mRecycledRefs.add(trackableRef);
        }
    }

    // endregion

    // region Helper class for onsurface touch

    private int checkSupportAndUpdate() {
        Activity activity = GlobalObject.getActivity();
        ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(activity);
        // UNKNOWN_CHECKING is counted as unsupported too, so a check still in progress makes
        // configSession disable all features.
        switch (availability) {
            case UNKNOWN_CHECKING:
            case UNKNOWN_TIMED_OUT:
            case UNKNOWN_ERROR:
            case UNSUPPORTED_DEVICE_NOT_CAPABLE:
                Log.e(TAG, "ARCore is not supported on this device, ArCoreApk.checkAvailability() returned "
                        + availability);
                return -1;
            case SUPPORTED_APK_TOO_OLD:
            case SUPPORTED_NOT_INSTALLED:

                // The install activity is started on the UI thread while this method returns 0 at
                // once without waiting for the outcome.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(TAG, "ready to startActivity ARCoreServerConnectActivity!");
                            Intent intent = new Intent(activity, ARCoreServerConnectActivity.class);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "ARCoreServerConnectActivity jump failed !!!");
                        }
                    }
                });
                return 0;
            default:
                // Any other result, such as already installed, is treated as supported.
                return 1;
        }
    }

    /**
     * Helper to check permission response result to open camera
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // The request code, permission names and results are not read; only the current camera
        // permission state decides what to show.
        Activity activity = GlobalObject.getActivity();
        if (!CocosARCameraPermissionHelper.hasCameraPermission(activity)) {
            Toast.makeText(activity, "Camera permission is needed to run this application",
                    Toast.LENGTH_LONG).show();
            // When the rationale may not be shown, the system settings page is opened so the user
            // can grant the permission there.
            if (!CocosARCameraPermissionHelper.shouldShowRequestPermissionRationale(activity)) {
                // Permission denied with checking "Do not ask again".
                CocosARCameraPermissionHelper.launchPermissionSettings(activity);
            }
        }
    }

    // endregion

    // region ARMessager

    /**
     * @param trackableRef 检测到的平面的 ref 索引
     * @return 目前始终返回 -1
     */
    @Override
    public int hitAttachAnchor(int trackableRef) {
        return -1;
    }

    @Override
    public int tryHitAttachAnchor(int flags) {
        return -1;
    }

    @Override
    public float[] getAnchorPose(int index) {
        // A new 7-element array is returned each call; the index is a position in anchors, and an
        // index out of range throws IndexOutOfBoundsException.
        float[] outPose = new float[7];
        copyPoseToArray(anchors.get(index).getPose(), outPose);
        return outPose;
    }

    /**
     * 前向射线交互（Raycast）
     * @param xPx 屏幕坐标 x
     * @param yPx 屏幕坐标 y
     * @param rayCastTypeMask 射线检测类型掩码：1 所有平面，2 平面包围盒内，4 平面多边形内
     * @return hit 到 trackable 则返回 true，否则返回 false
     */
    @Override
    public boolean raycast(float xPx, float yPx, int rayCastTypeMask) {
        // ARCore takes y from the top of the view while the caller's y is flipped, so y is
        // mirrored: with a height of 1920, yPx 100 becomes 1820.
        int viewHeight = mActivity.getSurfaceView().getHeight();

        List<HitResult> hitResultList = mFrame.hitTest(xPx, viewHeight - yPx);
        if (hitResultList.size() == 0) {
            return false;
        }

        // 遍历 HitResultList，查找 Trackable
        for (HitResult hitItem : hitResultList) {
            Trackable trackable = hitItem.getTrackable();
            Pose hitPose = hitItem.getHitPose();

            // This branch sets the type and pose but not mHitTrackable, which keeps its value from
            // an earlier raycast.
            if (((rayCastTypeMask & RAYCAST_ANCHOR) == RAYCAST_ANCHOR) && trackable instanceof Plane
                    && ARCoreFeaturePlaneDetection.calculateDistanceToPlane(hitPose, mCamera.getPose()) > 0) {
                mHitTrackableType = RAYCAST_ANCHOR;
                copyPoseToArray(hitPose, mHitResult);
                return true;
            }
            if (((rayCastTypeMask & RAYCAST_PLANE_EXTENT) == RAYCAST_PLANE_EXTENT) && trackable instanceof Plane) {
                if (((Plane) trackable).isPoseInExtents(hitPose)                                                    // 在 BoundingBox 范围内
                        && ARCoreFeaturePlaneDetection.calculateDistanceToPlane(hitPose, mCamera.getPose()) > 0     // 射线方向朝着平面法线的正向起射（认为不在平面背面）
                        && (trackable.getTrackingState() == TrackingState.TRACKING))                                // 射线第一次点击到的平面状态为正在监测
                {
                    // A plane without a ref leaves mHitTrackable unchanged as well.
                    if (mTrackablesIndexMap.containsKey(trackable)) {
                        mHitTrackable = mTrackablesIndexMap.get(trackable);
                    }
                    mHitTrackableType = RAYCAST_PLANE_EXTENT;
                    copyPoseToArray(hitPose, mHitResult);
                    return true;
                }
            }
            if (((rayCastTypeMask & RAYCAST_PLANE_POLYGON) == RAYCAST_PLANE_POLYGON) && trackable instanceof Plane) {
                if (((Plane) trackable).isPoseInPolygon(hitPose)                                                    // 在 Polygon 范围内
                        && ARCoreFeaturePlaneDetection.calculateDistanceToPlane(hitPose, mCamera.getPose()) > 0     // 射线方向朝着平面法线的正向起射（认为不在平面背面）
                        && (trackable.getTrackingState() == TrackingState.TRACKING))                                // 射线第一次点击到的平面状态为正在检测
                {
                    if (mTrackablesIndexMap.containsKey(trackable)) {
                        mHitTrackable = mTrackablesIndexMap.get(trackable);
                    }
                    mHitTrackableType = RAYCAST_PLANE_POLYGON;
                    copyPoseToArray(hitPose, mHitResult);
                    return true;
                }
            }
        }
        // On a miss the stored hit pose, type and ref keep their previous values.
        return false;
    }

    @Override
    public int getRaycastTrackableId() {
        // Valid only after raycast returned true; the three getters report the last accepted hit.
        return mHitTrackable;
    }

    @Override
    public int getRaycastTrackableType() {
        return mHitTrackableType;
    }

    @Override
    public float[] getRaycastPose() {
        // Returns the shared array that the next successful raycast overwrites.
        return mHitResult;
    }

    private static void copyPoseToArray(Pose pose, float[] target) {
        copyPoseToArray(pose, target, 0);
    }

    /**
     * Writes seven floats from offset on: translation x, y, z then quaternion x, y, z, w, so
     * target needs at least offset + 7 elements.
     */
    public static void copyPoseToArray(Pose pose, float[] target, int offset) {
        target[offset] = pose.tx();
        target[offset + 1] = pose.ty();
        target[offset + 2] = pose.tz();
        target[offset + 3] = pose.qx();
        target[offset + 4] = pose.qy();
        target[offset + 5] = pose.qz();
        target[offset + 6] = pose.qw();
    }
    // endregion
}
