/*
 * Runs an AR backend on a plain camera feed, with OpenCV image recognition for tracking and a
 * device rotation sensor for camera orientation. configSession narrows the feature set to image
 * tracking. startSession builds the projection from a 67° field of view and starts the sensor and
 * CocosARCVSession. updateSession runs every frame: it first starts the camera once the engine has
 * a texture id, and after that it latches frames, copies the sensor quaternion into the pose and
 * updates the features. setDisplayGeometry recomputes the camera texture crop and the projection
 * when the display rotation changes; the getters return the field arrays themselves, so callers
 * see these in-place updates.
 */
package com.cocos.arcv;

import android.opengl.Matrix;
import android.util.Log;

import com.cocos.arbase.ARFeatureBase;
import com.cocos.arbase.CocosARDisplayRotationHelper;
import com.cocos.arbase.CocosARLibBase;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.GlobalObject;

public class CocosARCVLib extends CocosARLibBase {

    /**
     * Records whether the surface was taller than wide at startSession, so setDisplayGeometry
     * knows which aspect screenWidth/screenHeight hold.
     */
    private boolean isInitializeVertical = false;

    ARSensor sensor;
    /**
     * Field of view in degrees, used as the vertical angle in portrait and as the horizontal angle
     * in landscape, where it is converted to a vertical one.
     */
    final int fov = 67;
    /**
     * Defaults only until startSession reads the real surface size.
     */
    private int screenWidth = 1920;
    private int screenHeight = 1080;

    /**
     * Receives the SurfaceTexture transform each time a frame is latched.
     */
    float[] textureTransformMatrix = new float[16];

    private CocosARDisplayRotationHelper mDisplayRotationHelper;

    protected CocosARCVSession arcvSession = new CocosARCVSession();

    final String TAG = "CocosARCVLib";

    public CocosARCVLib() {
        super();

        // image tracking
        mFeatureSupportMask |= ARFeatureBase.IMAGE_TRACKING;

        // Four (x, y) corners of the camera texture in eight floats; the default samples the full
        // texture uncropped until setDisplayGeometry computes a crop.
        mCameraTexCoords[0] = 0.0f;
        mCameraTexCoords[1] = 0.0f;
        mCameraTexCoords[2] = 0.0f;
        mCameraTexCoords[3] = 1.0f;
        mCameraTexCoords[4] = 1.0f;
        mCameraTexCoords[5] = 0.0f;
        mCameraTexCoords[6] = 1.0f;
        mCameraTexCoords[7] = 1.0f;

        // Position sits in slots 0-2 and the quaternion x, y, z, w in slots 3-6. The quaternion
        // starts at identity and updateSession overwrites it from the sensor, while the position
        // keeps this small z offset.
        mCameraPose[0] = 0.f;
        mCameraPose[1] = 0.f;
        mCameraPose[2] = 0.0001f;
        mCameraPose[3] = 0.f;
        mCameraPose[4] = 0.f;
        mCameraPose[5] = 0.f;
        mCameraPose[6] = 1.0f;

        // Nothing in this class changes the view matrix afterwards, so it stays identity.
        Matrix.setIdentityM(mViewMatrix, 0);

        Log.d(TAG, "construct()");
    }

    public CocosARCVSession getSession() {
        return arcvSession;
    }

    @Override
    public int getAPIState() {
        // Returns 5 while running if no camera texture has been assigned yet or at least one frame
        // has been latched into it; returns -1 when stopped, or when the texture exists but no
        // frame has been latched.
        if (arcvSession.isRunning()) {
            if (mTextureId <= 0 || arcvSession.cameraFrameRefreshed) {
                return 5;
            } else return -1;
        } else {
            return -1;
        }
    }

    @Override
    public void configSession(int supportMask) {
        Log.d(TAG, "configSession:" + supportMask);
        // The activity and sensor are created on the first configuration and kept for later calls.
        if (mActivity == null) {
            mActivity = (CocosActivity) GlobalObject.getActivity();
        }
        if (sensor == null) {
            sensor = new ARSensor(mActivity.getApplicationContext());
        }

        // Clearing and re-adding means that after every call the config holds exactly image
        // tracking.
        mFeatureConfig.removeAll(FeatureType.ALL);

        mFeatureSupportMask = supportMask;

        // reset supportMask: only image tracking is supported
        if ((supportMask & ARFeatureBase.SCENE_MESH) == ARFeatureBase.SCENE_MESH) {
            mFeatureSupportMask &= ~ARFeatureBase.SCENE_MESH;
        }
        if ((supportMask & ARFeatureBase.PLANE_DETECTION) == ARFeatureBase.PLANE_DETECTION) {
            mFeatureSupportMask &= ~ARFeatureBase.PLANE_DETECTION;
        }
        if ((supportMask & ARFeatureBase.LIGHT_ESTIMATE) == ARFeatureBase.LIGHT_ESTIMATE) {
            mFeatureSupportMask &= ~ARFeatureBase.LIGHT_ESTIMATE;
        }

        if ((supportMask & ARFeatureBase.OBJECT_TRACKING) == ARFeatureBase.OBJECT_TRACKING) {
            mFeatureSupportMask &= ~ARFeatureBase.OBJECT_TRACKING;
        }

        if ((supportMask & ARFeatureBase.FACE_TRACKING) == ARFeatureBase.FACE_TRACKING) {
            mFeatureSupportMask &= ~ARFeatureBase.FACE_TRACKING;
        }

        {
            // A new tracking feature replaces any earlier one on every call, whether or not the
            // caller's mask asked for image tracking.
            ARCVFeatureImageTracking tracking = new ARCVFeatureImageTracking(this);

            mFeatures.put(FeatureType.ImageTracking, tracking);
            mFeatureConfig.add(FeatureType.ImageTracking);
        }
    }

    @Override
    public void startSession() {
        // Requires configSession first, since mActivity and sensor are created there.
        screenWidth = mActivity.getSurfaceView().getWidth();
        screenHeight = mActivity.getSurfaceView().getHeight();
        Log.d(TAG, "startSession:" + screenWidth + "X" + screenHeight);

        // init projection
        if (screenWidth < screenHeight) {
            isInitializeVertical = true;
            // Portrait: fov is used directly as the vertical angle.
            Matrix.perspectiveM(mProjMatrix, 0, fov, 1.0f * screenWidth/ screenHeight,
                    mNearClipPlane, mFarClipPlane);
        } else {
            isInitializeVertical = false;
            // Landscape: fov is taken as horizontal, so fovy = 2·atan(tan(33.5°)/aspect); for
            // 1920x1080, 0.662/1.778 = 0.372 gives fovy ≈ 40.9°.
            float aspectRatio  = 1.0f * screenWidth/ screenHeight;
            float FOVX = fov * 0.5f; // half of fov
            double angle_y = Math.tan(Math.toRadians(FOVX))/aspectRatio;
            float FOVY_RAD = (float) (2.0 * Math.atan(angle_y));
            float FOVY = (float) Math.toDegrees(FOVY_RAD);
            Matrix.perspectiveM(mProjMatrix, 0, FOVY, aspectRatio,
                    mNearClipPlane, mFarClipPlane);
        }

        // init display
        if (mDisplayRotationHelper == null) {
            mDisplayRotationHelper = new CocosARDisplayRotationHelper(mActivity);
        }
        // Registered here and unregistered in closeSession.
        mDisplayRotationHelper.registerDisplayListener();
        mDisplayRotationHelper.updateViewportChanged(screenWidth, screenHeight);
        // The sensor gets the current display rotation now, before any setDisplayGeometry call
        // arrives.
        sensor.updateDisplayRotation(mActivity.getWindowManager().getDefaultDisplay().getRotation());

        // load OpenCV and the reference image database
        if (mFeatureConfig.contains(FeatureType.ImageTracking)) {
            // The native OpenCV library is loaded before the feature loads its database, because
            // OpenCV's Java classes call into it.
            System.loadLibrary("opencv_java4");

            ((ARCVFeatureImageTracking)getFeature(FeatureType.ImageTracking)).loadImageDatabase();
        }

        sensor.enable();

        // Only resets the session flags; the camera itself starts later, in updateSession.
        arcvSession.start();
    }

    @Override
    public void closeSession() {
        Log.d(TAG, "closeSession");

        sensor.disable();

        arcvSession.close();

        // Assumes startSession ran, since the rotation helper is created there.
        mDisplayRotationHelper.unregisterDisplayListener();
    }

    @Override
    public void resumeSession() {
        Log.d(TAG, "resumeSession");
        arcvSession.resume();
    }

    @Override
    public void pauseSession() {
        Log.d(TAG, "pauseSession");
        arcvSession.pause();
    }

    @Override
    public void updateSession() {
        // The camera starts on the first update that sees a valid texture, and that frame does
        // nothing else. Before a texture exists the else branch still runs, and update changes
        // only its frame flags because no SurfaceTexture exists yet.
        if (mTextureId > 0 && !arcvSession.isCameraStarted()) {
            // Capture size is fixed at 1280x720 whatever the screen size.
            arcvSession.startCamera(mTextureId, 1280, 720);
        } else {
            mDisplayRotationHelper.updateDisplayGeometry(this);
            arcvSession.update(textureTransformMatrix);

            // get imu data
            float[] quat = sensor.getQuat();
            // Only the orientation is refreshed; position slots 0-2 keep their constructor values.
            mCameraPose[3] = quat[0];
            mCameraPose[4] = quat[1];
            mCameraPose[5] = quat[2];
            mCameraPose[6] = quat[3];

            for (ARFeatureBase feature : mFeatures.values()) {
                feature.update();
            }
        }
    }

    @Override
    public void stopTracking(int type) {
        // Tracking types other than image tracking are ignored.
        Log.d(TAG, "stopTracking:" + type);
        // image tracking
        if (type == ARFeatureBase.IMAGE_TRACKING) {
            arcvSession.pauseImageTracking();
        }
    }

    @Override
    public void resumeTracking(int type) {
        Log.d(TAG, "resumeTracking:" + type);
        // image tracking
        if (type == ARFeatureBase.IMAGE_TRACKING) {
            arcvSession.resumeImageTracking();
        }
    }

    @Override
    public int tryHitAttachAnchor(int trackableId) {
        return 0;
    }

    @Override
    public int hitAttachAnchor(int type) {
        return 0;
    }

    @Override
    public float[] getCameraPose() {
        return mCameraPose;        
    }

    @Override
    public float[] getCameraViewMatrix() {
        return mViewMatrix;
    }

    @Override
    public float[] getCameraProjectionMatrix() {
        return mProjMatrix;
    }

    @Override
    public float[] getCameraTexCoords() {
        return mCameraTexCoords;
    }

    @Override
    public void setDisplayGeometry(int rotate, int width, int height){
        // The first if/else-if handles rotations 0 and 1 and the second if handles 2 and 3, so any
        // other value only updates the sensor. The null check allows calls that arrive before
        // configSession has created the sensor.
        Log.d(TAG, "setDisplayGeometry:" + rotate + " | size:" + width + " x " + height + "|"+ screenWidth + "X" +screenHeight);
        if (sensor != null) {
            sensor.updateDisplayRotation(rotate);
        }
        if (rotate == 0) { // portrait mode
            // Portrait crop: ratio = (w/h)/(9/16), capped at 1, and y is inset by half the
            // remainder at each end. For 1080x2340, 0.4615/0.5625 = 0.82, so individualDx = 0.09
            // and y spans 0.09 to 0.91; screens wider than 9:16 are not cropped. The projection
            // keeps fov vertical with the portrait aspect, whichever orientation the session
            // started in.
            float xposRatio = (width * 1.0f)/height;
            final float ratio9by16 = 9f/16f;

            float ratio = xposRatio / ratio9by16;
            if(ratio > 1) {ratio = 1;}

            float dx = 1 - ratio;
            float individualDx = dx * 0.5f;

            // Without a crop these corners are the constructor defaults turned a quarter turn,
            // while rotation 1 keeps the defaults' orientation.
            mCameraTexCoords[0] = 0f; // x
            mCameraTexCoords[1] = 1 - individualDx; // y

            mCameraTexCoords[2] = 1f; // x
            mCameraTexCoords[3] = 1 - individualDx; // y

            mCameraTexCoords[4] = 0f; // x
            mCameraTexCoords[5] = individualDx; // y

            mCameraTexCoords[6] = 1f; // x
            mCameraTexCoords[7] = individualDx; // y

            // update projection matrix
            Matrix.perspectiveM(mProjMatrix, 0, fov, isInitializeVertical ? 1.0f * screenWidth/ screenHeight : 1.0f * screenHeight/ screenWidth, mNearClipPlane, mFarClipPlane);

        } else if (rotate == 1) { // landscape mode
            final float ratio16by9 = 16f/9f;
            // The landscape formulas need width as the long side, so the values are swapped if
            // they arrive portrait-first.
            if (width < height) {
                int temp = width;
                width = height;
                height = temp;
            }
            float xposRatio = (width * 1.0f)/height;

            // Equivalent to (16/9)/(w/h), capped at 1 as in portrait. 2340x1080 gives 0.82, so y
            // runs from 0.09 to 0.91. A screen narrower than 16:9 is not cropped.
            float ratio = 1 / (xposRatio / ratio16by9);
            if(ratio > 1) {ratio = 1;}

            float dx = 1 - ratio;
            float individualDx = dx * 0.5f;

            // y runs from individualDx to individualDx + ratio, which equals 1 − individualDx.
            mCameraTexCoords[0] = 0f; // x
            mCameraTexCoords[1] = individualDx; // y

            mCameraTexCoords[2] = 0f; // x
            mCameraTexCoords[3] = individualDx + ratio; // y

            mCameraTexCoords[4] = 1f; // x
            mCameraTexCoords[5] = individualDx; // y

            mCameraTexCoords[6] = 1f; // x
            mCameraTexCoords[7] = individualDx + ratio; // y

            // The projection was built with vertical fov at start, and screenWidth/screenHeight
            // still hold the portrait aspect. The tangent is therefore multiplied by it, and the
            // landscape aspect is its inverse. For example, 0.662 * 0.5625 = 0.372, giving fovy ≈
            // 40.9°.
            if (isInitializeVertical) {
                // update projection matrix
                float aspectRatio  = 1.0f * screenWidth/ screenHeight;
                float FOVX = fov * 0.5f; // half of fov
                double angle_y = Math.tan(Math.toRadians(FOVX)) * aspectRatio;
                float FOVY_RAD = (float) (2.0 * Math.atan(angle_y));
                float FOVY = (float) Math.toDegrees(FOVY_RAD);

                Matrix.perspectiveM(mProjMatrix, 0, FOVY,
                        1.0f * screenHeight/ screenWidth, mNearClipPlane,
                        mFarClipPlane);
            } else {
                // update projection matrix
                float aspectRatio  = 1.0f * screenWidth/ screenHeight;
                // Started in landscape, so screenWidth/screenHeight already give the landscape
                // aspect and the same horizontal-to-vertical conversion as startSession applies.
                float FOVX = fov * 0.5f; // half of fov
                double angle_y = Math.tan(Math.toRadians(FOVX))/aspectRatio;
                float FOVY_RAD = (float) (2.0 * Math.atan(angle_y));
                float FOVY = (float) Math.toDegrees(FOVY_RAD);
                Matrix.perspectiveM(mProjMatrix, 0, FOVY, aspectRatio, mNearClipPlane, mFarClipPlane);
            }
        }

        if (rotate == 2) { // portrait mode inverted
            // Same crop as rotation 0, with both coordinates of every corner mirrored, which is a
            // half turn of the portrait mapping.
            float xposRatio = (width * 1.0f)/height;
            final float ratio9by16 = 9f/16f;

            float ratio = xposRatio / ratio9by16;
            if(ratio > 1) {ratio = 1;}

            float dx = 1 - ratio;
            float individualDx = dx * 0.5f;

            mCameraTexCoords[0] = 1f; // x
            mCameraTexCoords[1] = individualDx; // y

            mCameraTexCoords[2] = 0f; // x
            mCameraTexCoords[3] = individualDx; // y

            mCameraTexCoords[4] = 1f; // x
            mCameraTexCoords[5] = 1 - individualDx; // y

            mCameraTexCoords[6] = 0f; // x
            mCameraTexCoords[7] = 1 - individualDx; // y

            // update projection matrix
            Matrix.perspectiveM(mProjMatrix, 0, fov, isInitializeVertical ? 1.0f * screenWidth/ screenHeight : 1.0f * screenHeight/ screenWidth, mNearClipPlane, mFarClipPlane);

        } else if (rotate == 3) { // landscape mode inverted
            final float ratio16by9 = 16f/9f;
            // Same crop and projection as rotation 1, with every corner mirrored in both x and y.
            if (width < height) {
                int temp = width;
                width = height;
                height = temp;
            }
            float xposRatio = (width * 1.0f)/height;

            float ratio = 1 / (xposRatio / ratio16by9);
            if(ratio > 1) {ratio = 1;}

            float dx = 1 - ratio;
            float individualDx = dx * 0.5f;

            mCameraTexCoords[0] = 1f; // x
            mCameraTexCoords[1] = individualDx + ratio; // y

            mCameraTexCoords[2] = 1f; // x
            mCameraTexCoords[3] = individualDx; // y

            mCameraTexCoords[4] = 0f; // x
            mCameraTexCoords[5] = individualDx + ratio; // y

            mCameraTexCoords[6] = 0f; // x
            mCameraTexCoords[7] = individualDx; // y

            if (isInitializeVertical) {
                // update projection matrix
                float aspectRatio  = 1.0f * screenWidth/ screenHeight;
                float FOVX = fov * 0.5f; // half of fov
                double angle_y = Math.tan(Math.toRadians(FOVX)) * aspectRatio;
                float FOVY_RAD = (float) (2.0 * Math.atan(angle_y));
                float FOVY = (float) Math.toDegrees(FOVY_RAD);

                Matrix.perspectiveM(mProjMatrix, 0, FOVY,
                         1.0f * screenHeight/ screenWidth, mNearClipPlane,
                        mFarClipPlane);
            } else {
                // update projection matrix
                float aspectRatio  = 1.0f * screenWidth/ screenHeight;
                float FOVX = fov * 0.5f; // half of fov
                double angle_y = Math.tan(Math.toRadians(FOVX))/aspectRatio;
                float FOVY_RAD = (float) (2.0 * Math.atan(angle_y));
                float FOVY = (float) Math.toDegrees(FOVY_RAD);
                Matrix.perspectiveM(mProjMatrix, 0, FOVY, aspectRatio, mNearClipPlane, mFarClipPlane);
            }
        }
    }

    @Override
    public float[] getAnchorPose(int anchorId) {
        return new float[0];
    }

    @Override
    public float[] getRaycastPose() {
        return new float[0];
    }

    public float[] getCenterSize(float boxDepth) {
        // Half the visible height at distance |boxDepth| under a 67° vertical fov, that is
        // tan(33.5°)·|depth|: a depth of 1 or −1 gives 0.662. The returned width equals the
        // height.
        float fov = 67;
        float boxHeight = (float) (Math.tan(Math.toRadians(fov * 0.5f))*2*Math.abs(boxDepth))*0.5f;
        float boxWidth = boxHeight;

        return new float[]{boxHeight, boxWidth};
    }

    @Override
    public boolean raycast(float xPx, float yPx, int raycastType) {
        return false;
    }

    @Override
    public int getRaycastTrackableId() {
        return 0;
    }

    @Override
    public int getRaycastTrackableType() {
        return 0;
    }
}
