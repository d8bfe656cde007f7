/*
 * Connects the Cocos engine's AR layer to the Huawei AR Engine. It builds and configures an
 * ARSession from a feature bit mask, advances it once per engine frame, and gives the caller the
 * camera pose, matrices, background texture coordinates, light estimate, raycasts and anchors. The
 * expected order is configSession, then startSession, then updateSession on each frame, with
 * pauseSession, resumeSession and closeSession following the activity life cycle. The session,
 * config, current frame and camera are shared fields, so the per-frame getters see whatever the
 * last updateSession produced. Poses leave the class through copyPoseToArray, which remaps them by
 * the display rotation captured on the first setDisplayGeometry call, while integer refs hand
 * trackables and anchors to the engine.
 */
package com.cocos.arenginelib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.opengl.GLUtils;
import android.view.Surface;
import android.widget.Toast;

import com.cocos.arbase.ARFeatureBase;
import com.cocos.arbase.CocosARDisplayRotationHelper;
import com.cocos.arbase.CocosARLibBase;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.GlobalObject;
import com.huawei.hiar.ARAnchor;
import com.huawei.hiar.ARCamera;
import com.huawei.hiar.ARConfigBase;
import com.huawei.hiar.AREnginesApk;
import com.huawei.hiar.ARFaceTrackingConfig;
import com.huawei.hiar.ARFrame;
import com.huawei.hiar.ARHitResult;
import com.huawei.hiar.ARLightEstimate;
import com.huawei.hiar.ARPlane;
import com.huawei.hiar.ARPoint;
import com.huawei.hiar.ARPose;
import com.huawei.hiar.ARSession;
import com.huawei.hiar.ARTrackable;
import com.huawei.hiar.ARWorldTrackingConfig;
import com.huawei.hiar.common.CloudServiceState;
import com.huawei.hiar.exceptions.ARCameraNotAvailableException;
import com.huawei.hiar.exceptions.ARUnSupportedConfigurationException;
import com.huawei.hiar.exceptions.ARUnavailableClientSdkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableServiceApkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableServiceNotInstalledException;
import com.huawei.hiar.listener.CloudServiceEvent;
import com.huawei.hiar.listener.CloudServiceListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

public class CocosAREngineLib extends CocosARLibBase {
    /**
     * Holds anchors in the order they were created; getAnchorPose looks up an anchor by its
     * position in this list.
     */
    private final ArrayList<ARAnchor> anchors = new ArrayList<>();

    private boolean mActive;
    /**
     * Kept after startSession so that stopTracking and resumeTracking can change it and apply it
     * again with mSession.configure.
     */
    private ARConfigBase mConfig;
    private ARSession mSession;
    /**
     * Holds the last frame returned by mSession.update(). It stays set when a later update throws,
     * so readers then see the previous frame.
     */
    private ARFrame mFrame;
    private ARCamera mCamera;
    private ARPose mCameraOrientedPose;

    private CocosARDisplayRotationHelper mDisplayRotationHelper;

    /**
     * Eight floats that transformDisplayUvCoords reads as four (u, v) corner pairs of the
     * full-screen background quad.
     */
    private static final float[] BACKGROUND_COORDS = new float[]{
            0.0f, 0.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
            1.0f, 1.0f,
    };
    private FloatBuffer mTexCoordsBuffer;
    private FloatBuffer mQuadCoordsBuffer;

    /**
     * Static so that the static copyPoseToArray can read it. Only the first setDisplayGeometry
     * call on an instance whose mInitFlag is still false writes it.
     */
    private static int mInitialDisplayRotation = 0;



    @Override
    public int getAPIState(){
        // Returns 2 only once a session exists and updateSession has fetched a camera from a
        // frame. Before the first update, or after closeSession, the result is -1.
        int state = -1;
        if(mSession != null && mCamera != null) state = 2;
        return state;
    }




    public ARSession getSession(){
        return mSession;
    }


    public ARFrame getFrame(){
        return mFrame;
    }


    /**
     * Resets all feature state, then rebuilds it from the bit mask. Each requested plane, image or
     * face bit gets a feature object in mFeatures and an entry in mFeatureConfig, while light
     * estimation only sets a flag. mFeatureSupportMask starts as the requested mask and loses the
     * bits that cannot be provided; startSession removes more after reading back the applied
     * config. Nothing touches the session here, so this must run before startSession builds one.
     */
    @Override
    public void configSession(int features){
        mFeatureConfig.removeAll(FeatureType.ALL);
        mFeatures.clear();
        mEnableLightEstimate = false;
        mFeatureSupportMask = features;
        // When the AR Engine service is not ready, the support mask becomes 0 and no feature is
        // created. arEngineAbilityCheck may also have started the install screen or finished the
        // activity.
        if(!arEngineAbilityCheck()){
            mFeatureSupportMask = 0;
            return;
        }

        if((features & ARFeatureBase.PLANE_DETECTION) == ARFeatureBase.PLANE_DETECTION){
            mFeatureConfig.add(FeatureType.PlaneDetection);
            AREngineFeaturePlaneDetection feature = new AREngineFeaturePlaneDetection(this);
            mFeatures.put(FeatureType.PlaneDetection, feature);
        }

        // Scene mesh gets no feature object here. Its bit is dropped from the support mask, which
        // also stops raycast from returning mesh hits.
        if((features & ARFeatureBase.SCENE_MESH) == ARFeatureBase.SCENE_MESH){
            mFeatureSupportMask = mFeatureSupportMask & ~ARFeatureBase.SCENE_MESH;
        }
        if((features & ARFeatureBase.IMAGE_TRACKING) == ARFeatureBase.IMAGE_TRACKING){
            mFeatureConfig.add(FeatureType.ImageTracking);
            AREngineFeatureImageTracking feature = new AREngineFeatureImageTracking(this);
            mFeatures.put(FeatureType.ImageTracking, feature);
        }
        if((features & ARFeatureBase.FACE_TRACKING) == ARFeatureBase.FACE_TRACKING){
            mFeatureConfig.add(FeatureType.FaceTracking);
            AREngineFeatureFaceTracking feature = new AREngineFeatureFaceTracking(this); // init feature first
            mFeatures.put(FeatureType.FaceTracking, feature);
        }

        if((features & ARFeatureBase.LIGHT_ESTIMATE) == ARFeatureBase.LIGHT_ESTIMATE){
            mEnableLightEstimate = true;
        }


    }


    /**
     * Builds, configures and resumes the session. A new session is made only when none exists.
     * With an existing session the config step is skipped and enableTracking stays false, so only
     * the display listener, the buffers and the resume run again. A failure while building leaves
     * errorMessage set and ends in closeSession.
     */
    @Override
    public void startSession() {
        if(mActivity==null){
            mActivity = (CocosActivity)GlobalObject.getActivity();
        }

        errorMessage = null;
        boolean enableTracking = false;
        if (mSession == null) {
            try {
                mSession = new ARSession(mActivity);

                // These first two branches are taken only when the set holds exactly one feature.
                // For example, image plus plane tracking falls through to the general
                // world-tracking branch.
                if (mFeatureConfig.equals(EnumSet.of(FeatureType.ImageTracking))) {
                    // 当只启动图像识别的场景
                    AREngineFeatureImageTracking feature = (AREngineFeatureImageTracking)getFeature(FeatureType.ImageTracking);
                    mConfig = new ARWorldTrackingConfig(mSession);
                    feature.configure(mConfig);
                    enableTracking = feature.getUseCloud();
                } else if (mFeatureConfig.equals(EnumSet.of(FeatureType.FaceTracking))) {
                    // Face tracking alone uses its own config type with the front lens. That is
                    // why stopTracking and resumeTracking cast mConfig to ARFaceTrackingConfig for
                    // the face bit.
                    mConfig = new ARFaceTrackingConfig(mSession);
                    ((ARFaceTrackingConfig)mConfig).setCameraLensFacing(ARConfigBase.CameraLensFacing.FRONT);
                    mConfig.setPowerMode(ARConfigBase.PowerMode.POWER_SAVING);

                } else {
                    mConfig = new ARWorldTrackingConfig(mSession);
                    // Collects the enable-item bits for the world config. It is written once,
                    // after every feature has had a chance to add to it.
                    long enableItem = 0;
                    if (mEnableDepth) enableItem |= ARConfigBase.ENABLE_DEPTH;
                    if (mFeatureConfig.contains(FeatureType.PlaneDetection)) {
                        AREngineFeaturePlaneDetection feature = (AREngineFeaturePlaneDetection)getFeature(FeatureType.PlaneDetection);
                        feature.configure((ARWorldTrackingConfig) mConfig);
                    }
                    if(mFeatureConfig.contains(FeatureType.SceneMesh)){
                        enableItem |= 5L;
                    }
                    if (mFeatureConfig.contains(FeatureType.ImageTracking)) {
                        AREngineFeatureImageTracking feature = (AREngineFeatureImageTracking)getFeature(FeatureType.ImageTracking);
                        feature.configure(mConfig);
                        enableTracking = feature.getUseCloud();
                    }
                    ((ARWorldTrackingConfig) mConfig).setEnableItem(enableItem);
                }

                // 设置相机对焦模式
                try {
                    if (mEnableCameraAutoFocus) {
                        mConfig.setFocusMode(ARConfigBase.FocusMode.AUTO_FOCUS);
                    } else {
                        mConfig.setFocusMode(ARConfigBase.FocusMode.FIXED_FOCUS);
                    }
                    if (mEnableLightEstimate) {
                        // Only modes 1 and 2 are passed on; any other mLightingMode leaves the
                        // lighting mode the config was created with.
                        if (mLightingMode == 1) {
                            mConfig.setLightingMode(1);
                        }else if (mLightingMode == 2){
                            mConfig.setLightingMode(2);
                        }
                    }


                    mSession.configure(mConfig);



                    // The applied config may not enable everything that was asked for, so the bits
                    // read back decide what is reported. A missing mesh bit clears scene mesh
                    // support, and a missing depth bit clears both mEnableDepth and scene mesh
                    // support.
                    long enableItem = mConfig.getEnableItem();
                    if((enableItem & ARConfigBase.ENABLE_MESH) == 0){
                        mFeatureSupportMask = mFeatureSupportMask & ~ARFeatureBase.SCENE_MESH;
                    }
                    if((enableItem & ARConfigBase.ENABLE_DEPTH) == 0){
                        mEnableDepth = false;
                        mFeatureSupportMask = mFeatureSupportMask & ~ARFeatureBase.SCENE_MESH;
                    }

                } catch (ARUnavailableServiceNotInstalledException e) {
                }
            }catch (ARUnavailableServiceNotInstalledException e) {
                errorMessage = "Please install HuaweiARService.apk";
            } catch (ARUnavailableServiceApkTooOldException e) {
                errorMessage = "Please update HuaweiARService.apk";
            } catch (ARUnavailableClientSdkTooOldException e) {
                errorMessage = "Please update this app";
            } catch (ARUnSupportedConfigurationException e) {
                errorMessage = "The configuration is not supported by the device!";
            } catch (Exception e) {
                setMessageWhenError(e);
            }
            // Any message means the session cannot be used. Closing it sets mSession to null, so
            // the next start builds a fresh one.
            if (errorMessage != null) {
                this.closeSession();
                return;
            }
        }

        if(mDisplayRotationHelper == null){
            mDisplayRotationHelper = new CocosARDisplayRotationHelper(GlobalObject.getActivity());
        }

        // Registered on every start, matching the unregister in closeSession and pauseSession.
        mDisplayRotationHelper.registerDisplayListener();

        initBuffers();

        try {
            mSession.resume();

            // Hands the current surface size to the rotation helper after the resume;
            // updateSession consults the helper through updateDisplayGeometry before each frame.
            int width = mActivity.getSurfaceView().getWidth();
            int height = mActivity.getSurfaceView().getHeight();
            this.mDisplayRotationHelper.updateViewportChanged(width, height);
        } catch (ARCameraNotAvailableException e) {
            // The session is stopped and set to null, so the next start or resume builds a new
            // session instead of resuming this one.
            closeSession();
            return;
        }

        // Cloud image tracking needs the service listener and the app-id auth info. Both are set
        // up only right after a new session was built with the image feature's cloud option on.
        if (enableTracking) {
            setCloudService();
            signWithAppId();
        }
    }

    /**
     * Stops the session and drops it, so later starts or resumes build a new one. mConfig, the
     * features and the trackable maps stay as they are.
     */
    @Override
    public void closeSession(){
        if (mSession != null) {
            if (mDisplayRotationHelper != null) {
                mDisplayRotationHelper.unregisterDisplayListener();
            }
            mSession.stop();
            mSession = null;
        }
    }

    /**
     * Resumes a paused session, or rebuilds one after closeSession. A rebuilt session gets a plain
     * world-tracking config with auto focus only; the features, depth and lighting that
     * configSession and startSession set up are not applied to it. If the camera is unavailable,
     * the session is closed again.
     */
    @Override
    public void resumeSession(){
        if(mActivity==null){
            mActivity = (CocosActivity)GlobalObject.getActivity();
        }

        errorMessage = null;
        if (mSession == null) {
            try {
                // 启动前检测设备支持
                if(!arEngineAbilityCheck()){
                    mActivity.finish();
                    return;
                }

                mSession = new ARSession(mActivity);

                ARWorldTrackingConfig config = new ARWorldTrackingConfig(mSession);

                config.setFocusMode(ARConfigBase.FocusMode.AUTO_FOCUS);
                mSession.configure(config);
            } catch (Exception capturedException) {
                setMessageWhenError(capturedException);
            }
            if (errorMessage != null) {
                this.closeSession();
                return;
            }
            if(mDisplayRotationHelper == null){
                mDisplayRotationHelper = new CocosARDisplayRotationHelper(GlobalObject.getActivity());
            }
            mDisplayRotationHelper.registerDisplayListener();

            initBuffers();

            try {
                mSession.resume();

                int width = mActivity.getSurfaceView().getWidth();
                int height = mActivity.getSurfaceView().getHeight();
                mDisplayRotationHelper.updateViewportChanged(width, height);
            } catch (ARCameraNotAvailableException e) {
                closeSession();
            }
            // The rebuild path has already registered the listener and resumed, so it returns
            // before the second resume below.
            return;
        }
        try {
            mSession.resume();
        } catch (ARCameraNotAvailableException e) {
            closeSession();
            return;
        }
        // Registered again because pauseSession unregistered it.
        mDisplayRotationHelper.registerDisplayListener();
    }

    /**
     * Pauses the session but keeps it, so resumeSession takes the short path and resumes it
     * instead of rebuilding.
     */
    @Override
    public void pauseSession(){
        if(mSession != null){
            mDisplayRotationHelper.unregisterDisplayListener();
            mSession.pause();
        }
    }

    /**
     * Advances the session by one frame, then refreshes the camera, the pose array, the light
     * estimate and every feature, in that order.
     */
    @Override
    public void updateSession(){
        if (mSession == null) {
            return;
        }

        // Display geometry and the camera texture must be set before update() so that the new
        // frame uses them. If update throws, the light estimate and the features work on the
        // previous frame; before the first frame there is nothing to update.
        mDisplayRotationHelper.updateDisplayGeometry(this);
        try {
            mSession.setCameraTextureName(mTextureId);
            mFrame = mSession.update();
            //noinspection ConstantConditions
            mCamera = mFrame.getCamera();
            updateCameraPose();
        } catch (ARCameraNotAvailableException e) {
            e.printStackTrace();
        }
        if (mFrame == null) {
            return;
        }
        if(mEnableLightEstimate){
            updateLightEstimate(mFrame);
        }

        // Every feature reads the shared mFrame and mCamera, so features run last, after both are
        // current.
        for(ARFeatureBase feat: mFeatures.values()){
            feat.update();
        }

    }


    /**
     * Turns off one feature on the running session by editing mConfig and applying it again. The
     * feature argument is compared with ==, so it must be a single bit; a combined mask matches no
     * branch and just applies the unchanged config again. The plane and face branches cast
     * mConfig, so they need the world-tracking or face config that startSession chose.
     */
    @Override
    public void stopTracking(int feature) {
        // Read first and written back after the branches, so branches that leave the enable items
        // alone apply the same bits again.
        long mode = mConfig.getEnableItem();
        if(feature == ARFeatureBase.PLANE_DETECTION){
            ((ARWorldTrackingConfig) mConfig).setPlaneFindingMode(ARConfigBase.PlaneFindingMode.DISABLED);


        }else if(feature == ARFeatureBase.SCENE_MESH){
            mode = mode & ~ARConfigBase.ENABLE_MESH;

        }else if(feature == ARFeatureBase.FACE_TRACKING){
            ((ARFaceTrackingConfig) mConfig).setFaceDetectMode(ARConfigBase.FaceDetectMode.UNKNOWN_MODE.getEnumValue());

        }else if(feature == ARFeatureBase.LIGHT_ESTIMATE){
            // Sets lighting mode 0; resumeTracking replaces it with the stored mLightingMode when
            // that is 1 or 2.
            mConfig.setLightingMode(0);
        }
        mConfig.setEnableItem(mode);
        mSession.configure(mConfig);
    }

    /**
     * Reverses stopTracking for one feature bit. Plane detection is applied again from the plane
     * feature's own settings, mesh gets its enable bit back, face detection returns to the default
     * mode, and lighting returns to mLightingMode. The same single-bit and config-type rules as in
     * stopTracking hold.
     */
    @Override
    public void resumeTracking(int feature) {
        long mode = mConfig.getEnableItem();
        if(feature == ARFeatureBase.PLANE_DETECTION){
            // Relies on configSession having put a plane feature into mFeatures.
            AREngineFeaturePlaneDetection feat_plane =  (AREngineFeaturePlaneDetection) getFeature(FeatureType.PlaneDetection);
            feat_plane.configure((ARWorldTrackingConfig) mConfig);

        }else if(feature == ARFeatureBase.SCENE_MESH){
            mode = mode | ARConfigBase.ENABLE_MESH;


        }else if(feature == ARFeatureBase.FACE_TRACKING){
            ARFaceTrackingConfig config = (ARFaceTrackingConfig) mConfig;
            config.setFaceDetectMode(ARConfigBase.FaceDetectMode.FACE_ENABLE_DEFAULT.getEnumValue());

        }else if(feature == ARFeatureBase.LIGHT_ESTIMATE){
            if(mLightingMode == 1){
                mConfig.setLightingMode(1);
            }else if(mLightingMode == 2){
                mConfig.setLightingMode(2);
            }

        }
        mConfig.setEnableItem(mode);
        mSession.configure(mConfig);
    }


    /**
     * Rebuilt on every start or rebuild. transformDisplayUvCoords reads and writes these direct,
     * native-order buffers.
     */
    private void initBuffers(){

        // create buffer for background quad
        ByteBuffer bbCoords = ByteBuffer.allocateDirect(BACKGROUND_COORDS.length * 4); // 8 floats, four bytes per float.
        bbCoords.order(ByteOrder.nativeOrder());
        mQuadCoordsBuffer = bbCoords.asFloatBuffer();

        // After the put the position sits at 8, so it is reset to 0 for the transform to read from
        // the start.
        mQuadCoordsBuffer.put(BACKGROUND_COORDS);
        ((Buffer) mQuadCoordsBuffer).position(0);

        // Output buffer for the transformed coordinates, the same size as the input;
        // updateCameraTexCoords reads it by absolute index.
        ByteBuffer bbTexCoordsTransformed = ByteBuffer.allocateDirect(BACKGROUND_COORDS.length * 4); // 8 floats, four bytes per float.
        bbTexCoordsTransformed.order(ByteOrder.nativeOrder());
        mTexCoordsBuffer = bbTexCoordsTransformed.asFloatBuffer();
    }


    /**
     * Maps a build failure to errorMessage. A not-installed exception opens the server-connect
     * activity and leaves errorMessage as it was, which callers read as no error. Any exception
     * type not listed gets the generic message.
     */
    private void setMessageWhenError(Exception catchException) {
        if (catchException instanceof ARUnavailableServiceNotInstalledException) {
            Intent intent = new Intent(mActivity, CocosAREngineServerConnectActivity.class);
            mActivity.startActivity(intent);
        } else if (catchException instanceof ARUnavailableServiceApkTooOldException) {
            errorMessage = "Please update HuaweiARService.apk";
        } else if (catchException instanceof ARUnavailableClientSdkTooOldException) {
            errorMessage = "Please update this app";
        } else if (catchException instanceof ARUnSupportedConfigurationException) {
            errorMessage = "The configuration is not supported by the device!";
        } else {
            errorMessage = "unknown exception throws!";
        }
    }

    public ARPose getCameraOrientedPose() {
        return mCameraOrientedPose;
    }

    @Override
    public float[] getCameraPose(){
        return mCameraPose;
    }

    /**
     * Fills the shared mViewMatrix from the current camera. Unlike the projection getter it has no
     * null check, so updateSession must have set mCamera first.
     */
    @Override
    public float[] getCameraViewMatrix(){
        mCamera.getViewMatrix(mViewMatrix, 0);
        return mViewMatrix;
    }

    /**
     * Uses the base class's clip planes. Without a camera it returns the last matrix computed, or
     * the array as first created.
     */
    @Override
    public float[] getCameraProjectionMatrix(){
        if(mCamera != null){
            mCamera.getProjectionMatrix(mProjMatrix, 0, mNearClipPlane, mFarClipPlane);
        }
        return mProjMatrix;
    }

    /**
     * Recomputed only when the current frame reports a display geometry change; otherwise the
     * previous eight values are returned.
     */
    @Override
    public float[] getCameraTexCoords(){
        updateCameraTexCoords();
        return mCameraTexCoords;
    }


    /**
     * Stores the first rotation seen for copyPoseToArray, and later rotations do not change it, so
     * poses keep the mapping of the orientation the app started in. Needs a live session.
     */
    @Override
    public void setDisplayGeometry(int rotation, int width, int height){
        if(!mInitFlag){
            mInitialDisplayRotation = rotation;
            mInitFlag = true;
        }
        mSession.setDisplayGeometry(rotation, width, height);
    }


    /**
     * Copies the display-oriented camera pose into mCameraPose through copyPoseToArray, so
     * getCameraPose returns the rotation-adjusted seven floats.
     */
    private void updateCameraPose() {
        if (mCamera == null) {
            return;
        }
        mCameraOrientedPose = mCamera.getDisplayOrientedPose();
        copyPoseToArray(mCameraOrientedPose, mCameraPose);
    }

    private void updateCameraTexCoords(){
        if(mFrame == null){
            return;
        }
        // Copies the eight transformed values into mCameraTexCoords only when the frame flags a
        // change, such as after a new rotation or size is passed to setDisplayGeometry.
        if(mFrame.hasDisplayGeometryChanged()){
            mFrame.transformDisplayUvCoords(mQuadCoordsBuffer, mTexCoordsBuffer);
            mCameraTexCoords[0] = mTexCoordsBuffer.get(0);
            mCameraTexCoords[1] = mTexCoordsBuffer.get(1);
            mCameraTexCoords[2] = mTexCoordsBuffer.get(2);
            mCameraTexCoords[3] = mTexCoordsBuffer.get(3);
            mCameraTexCoords[4] = mTexCoordsBuffer.get(4);
            mCameraTexCoords[5] = mTexCoordsBuffer.get(5);
            mCameraTexCoords[6] = mTexCoordsBuffer.get(6);
            mCameraTexCoords[7] = mTexCoordsBuffer.get(7);
        }

    }

    public void setDepthTextureName(int depthTextureId){
        SurfaceTexture mDepthSurfaceTexture = new SurfaceTexture(depthTextureId);

    }

    @Override
    public byte[] getDepthTextureBuffer(){
        Image frame = mFrame.acquireDepthImage();
        int width = frame.getWidth();
        int height = frame.getHeight();
        int format = frame.getFormat();

        return null;
    }

    private void updateDepth(){
        Image frame = mFrame.acquireDepthImage();
        Image.Plane plane = frame.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        byte[] byteArray = buffer.array();

        Bitmap map = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        GLUtils.texImage2D(3414, 0, map, 0);
    }


    /**
     * With a NOT_VALID estimate, all light fields keep their previous values. mMainLightDirection
     * is replaced by the array the estimate returns and then changed in place. Only the first
     * element of mMainLightIntensity is written.
     */
    private void updateLightEstimate(ARFrame frame){
        ARLightEstimate lightEst = frame.getLightEstimate();
        if(lightEst.getState() == ARLightEstimate.State.NOT_VALID){
            return;
        }

        mAmbientIntensity = lightEst.getPixelIntensity();
        mMainLightDirection = lightEst.getPrimaryLightDirection();
        // 翻转主光源方向的x、y分量
        mMainLightDirection[0] = -mMainLightDirection[0];
        mMainLightDirection[1] = -mMainLightDirection[1];
        mMainLightIntensity[0] = lightEst.getPrimaryLightIntensity();
        mSphericalHarmonics = lightEst.getSphericalHarmonicCoefficients();

    }







    /**
     * Writes seven floats starting at index 0: translation x, y, z, then quaternion x, y, z, w.
     */
    public static void copyPoseToArray(ARPose poseIn, float[] poseOutArr) {
        copyPoseToArray(poseIn, poseOutArr, 0);
    }

    /**
     * Converts an AR Engine pose into the engine's frame according to mInitialDisplayRotation,
     * writing tx, ty, tz, qx, qy, qz, qw from offset to offset + 6. ROTATION_90 applies a half
     * turn about y, ROTATION_0 a quarter turn and ROTATION_180 the opposite quarter turn, to both
     * position and orientation. Any other rotation copies the pose as is, and the identity pose is
     * copied unchanged under every rotation.
     */
    public static void copyPoseToArray(ARPose poseIn, float[] poseOutArr, int offset) {

        if (poseIn.tx() == 0 && poseIn.ty() == 0 && poseIn.tz() == 0 &&
                poseIn.qx() == 0 && poseIn.qy() == 0 && poseIn.qz() == 0 && poseIn.qw() == 1) {
            // identity pose则直接赋值
            poseOutArr[offset] = poseIn.tx();
            poseOutArr[offset + 1] = poseIn.ty();
            poseOutArr[offset + 2] = poseIn.tz();
            poseOutArr[offset + 3] = poseIn.qx();
            poseOutArr[offset + 4] = poseIn.qy();
            poseOutArr[offset + 5] = poseIn.qz();
            poseOutArr[offset + 6] = poseIn.qw();
            return;
        }

        float tx = poseIn.tx();
        float ty = poseIn.ty();
        float tz = poseIn.tz();
        float qx = poseIn.qx();
        float qy = poseIn.qy();
        float qz = poseIn.qz();
        float qw = poseIn.qw();

        // Half turn about y. The position's x and z are negated, and the quaternion is
        // premultiplied by (0, 1, 0, 0), giving (qz, qw, -qx, -qy).
        if (mInitialDisplayRotation == Surface.ROTATION_90) {
            poseOutArr[offset] = -tx;
            poseOutArr[offset + 1] = ty;
            poseOutArr[offset + 2] = -tz;
            poseOutArr[offset + 3] = qz;
            poseOutArr[offset + 4] = qw;
            poseOutArr[offset + 5] = -qx;
            poseOutArr[offset + 6] = -qy;
        } else if (mInitialDisplayRotation == Surface.ROTATION_0) {
            // Premultiplies by a quaternion built from the sin and cos of pi/4, which is a 90
            // degree turn about y. Example: tx = 1 with identity orientation becomes position (0,
            // 0, -1), and qw = 1 becomes the quaternion (0, 0.7071, 0, 0.7071).
            poseOutArr[offset] = tz;
            poseOutArr[offset + 1] = ty;
            poseOutArr[offset + 2] = -tx;
            float sinA = (float) Math.sin(Math.PI / 4);
            float cosA = (float) Math.cos(Math.PI / 4);
            poseOutArr[offset + 3] = qx * cosA + qz * sinA;
            poseOutArr[offset + 4] = qy * cosA + qw * sinA;
            poseOutArr[offset + 5] = qz * cosA - qx * sinA;
            poseOutArr[offset + 6] = qw * cosA - qy * sinA;
        } else if (mInitialDisplayRotation == Surface.ROTATION_180) {
            // Same as ROTATION_0 with angle -pi/4, a quarter turn the other way about y, so
            // position (tx, ty, tz) becomes (-tz, ty, tx).
            poseOutArr[offset] = -tz;
            poseOutArr[offset + 1] = ty;
            poseOutArr[offset + 2] = tx;
            float sinA = (float) Math.sin(-(Math.PI / 4));
            float cosA = (float) Math.cos(-(Math.PI / 4));
            poseOutArr[offset + 3] = qx * cosA + qz * sinA;
            poseOutArr[offset + 4] = qy * cosA + qw * sinA;
            poseOutArr[offset + 5] = qz * cosA - qx * sinA;
            poseOutArr[offset + 6] = qw * cosA - qy * sinA;
        } else {
            poseOutArr[offset] = tx;
            poseOutArr[offset + 1] = ty;
            poseOutArr[offset + 2] = tz;
            poseOutArr[offset + 3] = qx;
            poseOutArr[offset + 4] = qy;
            poseOutArr[offset + 5] = qz;
            poseOutArr[offset + 6] = qw;
        }
    }


    /**
     * Set after the first install prompt, so that a later failed check finishes the activity.
     */
    private boolean isRemindInstall = false;
    /**
     * Returns whether the AR Engine service is ready, asking again after any prompt. The first
     * time the service is missing, the server-connect activity is started. A later check that
     * still finds it missing shows a toast and finishes the activity, and it also starts the
     * connect activity again, because both checks run.
     */
    private boolean arEngineAbilityCheck() {
        Activity activity = GlobalObject.getActivity();
        boolean isInstalled = AREnginesApk.isAREngineApkReady(activity);
        // 已提示过安装但仍未就绪时，弹出Toast提示并结束Activity
        if (!isInstalled && isRemindInstall) {
            Toast.makeText(activity,"Please agree to install.", Toast.LENGTH_LONG).show();
            activity.finish();
        }

        if (!isInstalled) {
            Intent intent = new Intent(activity, CocosAREngineServerConnectActivity.class);
            activity.startActivity(intent);
            isRemindInstall = true;
        }

        return AREnginesApk.isAREngineApkReady(activity);
    }


    /**
     * Takes the cloud service state out of events; events of other types, or events without a
     * state, are ignored.
     */
    private static class ARCloudServiceListener implements CloudServiceListener {

        @Override
        public void handleEvent(EventObject event) {
            CloudServiceState serviceState =  null;
            if (event instanceof CloudServiceEvent) {
                CloudServiceEvent cloudServiceEvent = (CloudServiceEvent) event;
                serviceState = cloudServiceEvent.getCloudServiceState();
            }

            if (serviceState == null) {
                return;
            }

            switch (serviceState) {
                case CLOUD_SERVICE_ERROR_NETWORK_UNAVAILABLE:
                    break;
                case CLOUD_SERVICE_ERROR_CLOUD_SERVICE_UNAVAILABLE:
                    break;
                case CLOUD_SERVICE_ERROR_NOT_AUTHORIZED:
                    break;
                case CLOUD_SERVICE_ERROR_SERVER_VERSION_TOO_OLD:
                    break;
                case CLOUD_SERVICE_ERROR_TIME_EXHAUSTED:
                    break;
                case CLOUD_SERVICE_ERROR_INTERNAL:
                    break;
                case CLOUD_OBJECT_ERROR_OBJECT_MODEL_INVALID:
                    break;
                case CLOUD_OBJECT_ERROR_OBJECT_RECOGNIZE_FAILE:
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Reads appid.json through JsonUtil and passes the text as the session's cloud auth info;
     * startSession calls this after registering the listener.
     */
    private void signWithAppId() {
        String env = JsonUtil.getJson("appid.json", mActivity);
        mSession.setCloudServiceAuthInfo(env);
    }

    private void setCloudService() {
        mSession.addServiceListener(new ARCloudServiceListener());
    }


    public void checkAvailable() {
    }


    @Override
    public int tryHitAttachAnchor(int trackRef){
        return -1;
    }

    /**
     * Next anchor id. It grows by one for each anchor made through a ref and is never reused.
     */
    private int anchorTag  = 0;

    /**
     * Anchors on the trackable with this ref at mHitPose, the pose left by the last raycast, so
     * raycast must run first. The trackable is cast to ARPlane. Returns the new id, or -1 for an
     * unknown ref.
     */
    @Override
    public int hitAttachAnchor(int trackRef) {
        ARTrackable trackable = this.mTrackablesMap.get(trackRef);
        if(trackable != null){
            ARPlane plane = (ARPlane) trackable;
            ARAnchor anchor = plane.createAnchor(this.mHitPose);
            anchors.add(anchor);
            return anchorTag++;
        }
        return -1;
    }

    private int attachAnchor(int trackRef, ARPose pose){
        ARTrackable trackable = this.mTrackablesMap.get(trackRef);
        if(trackable != null){
            ARPlane plane = (ARPlane) trackable;
            ARAnchor anchor = plane.createAnchor(pose);
            anchors.add(anchor);
            return anchorTag++;
        }
        return -1;
    }

    /**
     * Unlike the two ref-based methods, this adds to anchors without taking an id from anchorTag.
     */
    private ARAnchor createAnchor(ARTrackable trackable, ARPose pose){
        ARAnchor anchor = trackable.createAnchor(pose);
        anchors.add(anchor);
        return anchor;
    }
    /**
     * Uses the id as a list index into anchors and returns a fresh seven-float array on each call.
     */
    @Override
    public float[] getAnchorPose(int anchorId){
        float[] result = new float[7];

        ARAnchor anchor = anchors.get(anchorId);
        copyPoseToArray(anchor.getPose(), result);
        return result;
    }

    /**
     * Detaches the anchor from the session before taking it out of the list; anchors after it move
     * down one index.
     */
    private void removeAnchor(ARAnchor anchor){
        anchor.detach();
        anchors.remove(anchor);
    }









// =========================================================== 3D Feature Separator ===========================================================
    private int mTrackableTag = 0;
    /**
     * Ref-to-trackable and trackable-to-ref maps; addTrackableRef and recycleTrackableRef keep the
     * pair in step.
     */
    private final HashMap<Integer, ARTrackable> mTrackablesMap = new HashMap<>();
    private final HashMap<ARTrackable, Integer> mTrackablesIndexMap = new HashMap<>();

    /**
     * Freed refs, reused first in, first out, before a new number is taken.
     */
    private final List<Integer> mRecycledRefs = new ArrayList<>();

    /**
     * Issues a ref for a trackable, preferring a recycled one. Example: adding A and B gives 0 and
     * 1; after 0 is recycled, adding C gives 0 again and D gives 2. Adding the same trackable
     * twice gives two refs, and the reverse map then holds only the newer one.
     */
    public int addTrackableRef(ARTrackable trackable) {

        int trackableTag;

        if (mRecycledRefs.size() > 0) {
            trackableTag = mRecycledRefs.get(0);
            mRecycledRefs.remove(0);
        } else {
            trackableTag = mTrackableTag++;
        }

        mTrackablesMap.put(trackableTag, trackable);
        mTrackablesIndexMap.put(trackable, trackableTag);
        return trackableTag;
    }

    /**
     * Returns null when the trackable has no ref.
     */
    public Integer getTrackableRef(ARTrackable trackable) {
        return mTrackablesIndexMap.get(trackable);
    }

    public ARTrackable getTrackable(int trackableRef) {
        return mTrackablesMap.get(trackableRef);
    }

    /**
     * Unknown or already recycled refs are ignored, so a ref cannot enter the recycle list twice.
     */
    public void recycleTrackableRef(int trackableRef) {
        ARTrackable trackable = mTrackablesMap.get(trackableRef);
        if (trackable != null) {
            mTrackablesIndexMap.remove(trackable);
            mTrackablesMap.remove(trackableRef);
            mRecycledRefs.add(trackableRef);
        }
    }

    /**
     * Reused for every successful hit. getRaycastPose hands out this same array, so callers see it
     * overwritten by the next hit.
     */
    private float[] mHitResult = new float[7];
    private int mHitTrackable;
    private int mHitTrackableType;
    private ARPose mHitPose;

    /**
     * Hit-tests the current frame and keeps the first result that matches the flag bits. Each hit,
     * in the order returned, is checked for anchor, plane extent, plane polygon and then mesh; the
     * first check that passes stores the pose and type and returns true. Plane checks also need a
     * positive calculateDistanceToPlane result against the camera pose. Needs mFrame and mCamera
     * from updateSession.
     */
    @Override
    public boolean raycast(float clientX, float clientY, int flag){
        // 华为的y轴是反的，左下角是原点
        float height = mActivity.getSurfaceView().getHeight();
        // Screen y is flipped against the view height; for example, a height of 2000 and clientY
        // 500 test at y 1500.
        List<ARHitResult> hitResults = mFrame.hitTest(clientX, height - clientY);

        if(hitResults.size()==0){
            return false;
        }
        for (ARHitResult hitResult : hitResults) {
            ARTrackable trackable = hitResult.getTrackable();

            // Written for every hit examined, so after a false result it holds the pose of the
            // last hit, which hitAttachAnchor would then use.
            mHitPose = hitResult.getHitPose();
            if((flag & RAYCAST_ANCHOR) == RAYCAST_ANCHOR && trackable instanceof ARPlane
                    && AREngineFeaturePlaneDetection.calculateDistanceToPlane(mHitPose, mCamera.getPose()) > 0){
                mHitTrackableType = RAYCAST_ANCHOR;
                copyPoseToArray(mHitPose, mHitResult);
                return true;
            }


            if((flag & RAYCAST_PLANE_EXTENT) == RAYCAST_PLANE_EXTENT){
                if (trackable instanceof ARPlane && ((ARPlane) trackable).isPoseInExtents(mHitPose) ) {
                    float distanceToPlane = AREngineFeaturePlaneDetection.calculateDistanceToPlane(mHitPose, mCamera.getPose());
                    if(distanceToPlane > 0){
                        // Only bits 2 and 4 update mHitTrackable; bits 1 and 8 leave the earlier
                        // value, and so does a plane with no ref.
                        if (mTrackablesIndexMap.containsKey(trackable)) {
                            mHitTrackable = mTrackablesIndexMap.get(trackable);
                        }
                        mHitTrackableType = RAYCAST_PLANE_EXTENT;
                        copyPoseToArray(mHitPose, mHitResult);
                        return true;
                    }
                }
            }

            if((flag & RAYCAST_PLANE_POLYGON) == RAYCAST_PLANE_POLYGON){
                if (trackable instanceof ARPlane && ((ARPlane) trackable).isPoseInPolygon(mHitPose)) {
                    float distanceToPlane = AREngineFeaturePlaneDetection.calculateDistanceToPlane(mHitPose, mCamera.getPose());
                    if(distanceToPlane > 0){
                        if (mTrackablesIndexMap.containsKey(trackable)) {
                            mHitTrackable = mTrackablesIndexMap.get(trackable);
                        }
                        mHitTrackableType = RAYCAST_PLANE_POLYGON;
                        copyPoseToArray(mHitPose, mHitResult);
                        return true;
                    }
                }
            }

            // Mesh hits count only while scene mesh support is still in the mask and the point has
            // an estimated surface normal.
            if((flag & RAYCAST_MESH) == RAYCAST_MESH){
                if ((mFeatureSupportMask & ARFeatureBase.SCENE_MESH) == ARFeatureBase.SCENE_MESH
                        && trackable instanceof ARPoint
                        && ((ARPoint) trackable).getOrientationMode() == ARPoint.OrientationMode.ESTIMATED_SURFACE_NORMAL) {
                    mHitTrackableType = RAYCAST_MESH;
                    copyPoseToArray(mHitPose, mHitResult);
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Results remain from the last raycast that returned true.
     */
    @Override
    public float[] getRaycastPose(){
        return mHitResult;
    }
    @Override
    public int getRaycastTrackableId(){
        return mHitTrackable;
    }
    @Override
    public int getRaycastTrackableType(){
        return mHitTrackableType;
    }

// =========================================================== 3D Feature Separator ===========================================================
    private String errorMessage = null;
    private boolean mUserRequestedInstall = true;

    /**
     * Lets setDisplayGeometry capture the rotation only once per instance.
     */
    private boolean mInitFlag = false;

}
