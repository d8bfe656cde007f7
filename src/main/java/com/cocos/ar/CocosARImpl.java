/*
 * Connects the engine's native AR calls to one Java AR backend, which is held in the static field
 * api. init picks the backend from the device brand and model and from ARCore availability. config
 * can later swap it for a CV backend that is loaded by reflection when the mask has the demotion
 * bit. init must run first, because every entry point calls through api or a cached feature handle
 * without checking api for null. Readiness is reported through CocosXRPermissionHelper, either at
 * once or after an availability recheck on a timer thread.
 */
package com.cocos.ar;

import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;

import com.cocos.arbase.ARFeatureBase;
import com.cocos.arbase.ARFeatureFaceTracking;
import com.cocos.arbase.ARFeatureImageTracking;
import com.cocos.arbase.ARFeatureObjectTracking;
import com.cocos.arbase.ARFeaturePlaneDetection;
import com.cocos.arbase.ARFeatureSceneMesh;
import com.cocos.arbase.CocosARLibBase;
import com.cocos.arcorelib.CocosARCoreLib;
import com.cocos.arenginelib.CocosAREngineLib;
import com.cocos.lib.GlobalObject;
import com.cocos.lib.JsbBridgeWrapper;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Session;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

@Keep
public class CocosARImpl {

    /**
     * The active backend. init sets it, autoChooseARCVLib may replace it, and every static entry
     * point below shares it.
     */
    private static CocosARLibBase api;

    /**
     * Feature handles. config fills them for the bits it is asked for, and getSupportMask nulls
     * the unsupported ones. While a handle is null, that feature's calls do nothing or return
     * null.
     */
    private static ARFeaturePlaneDetection planeDetection;
    private static ARFeatureSceneMesh sceneMesh;
    private static ARFeatureImageTracking imageTracking;
    private static ARFeatureObjectTracking objectTracking;
    private static ARFeatureFaceTracking faceTracking;

    /**
     * Non-null only while a delayed ARCore availability recheck is pending. The ready-request
     * callback reads it to hold back its notification until the recheck has run.
     */
    private static Timer arCheckTimer;

    private static final String LOG_TAG = "CocosARImpl";

    @Keep
    public static CocosARImpl init() {

        Log.d(LOG_TAG, "init()");
        // Routes script events carrying the helper's event name to the permission helper, so
        // script requests reach it only after init has registered this listener.
        JsbBridgeWrapper.getInstance().addScriptEventListener(CocosXRPermissionHelper.EVENT_NAME, CocosXRPermissionHelper::onScriptEvent);
        // When script asks whether AR is ready, this answers at once only if no recheck is
        // pending. Otherwise the timer task sends the notification when it finishes.
        CocosXRPermissionHelper.setARReadyRequestCallback(new CocosXRPermissionHelper.ARReadyRequestCallback() {
            @Override
            public void onRequestCheckARReady() {
                Log.d(LOG_TAG, "onRequestCheckARReady:" + (arCheckTimer == null));
                if (arCheckTimer == null) {
                    CocosXRPermissionHelper.notifyARReady();
                }
            }
        });
        CocosARImpl ret = new CocosARImpl();
        // Matching devices use the AREngine backend and are ready at once. arCoreAvailability
        // stays null, which config logs as AREngine and which keeps autoChooseARCVLib from
        // switching backends.
        if (ret.isAREngineDevice()) {
            api = new CocosAREngineLib();
            CocosXRPermissionHelper.notifyARReady();
            arCoreAvailability = null;
            Log.d(LOG_TAG, "init:AREngineLib");
        } else {
            // Any result other than SUPPORTED_INSTALLED schedules one recheck 100 ms later instead
            // of reporting ready now.
            arCoreAvailability = ArCoreApk.getInstance().checkAvailability(GlobalObject.getActivity());
            if (arCoreAvailability != ArCoreApk.Availability.SUPPORTED_INSTALLED) {
                Log.d(LOG_TAG, "init schedule checkAvailability");
                // A recheck left over from an earlier init is cancelled, so only one timer is ever
                // pending.
                if (arCheckTimer != null) {
                    arCheckTimer.cancel();
                }
                arCheckTimer = new Timer();
                arCheckTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        // The recheck overwrites the stored availability that autoChooseARCVLib
                        // later decides on. Ready is notified whatever the new result is.
                        arCoreAvailability = ArCoreApk.getInstance().checkAvailability(GlobalObject.getActivity());
                        CocosXRPermissionHelper.notifyARReady();
                        Log.d(LOG_TAG, "schedule task ArCoreApk.checkAvailability:" + arCoreAvailability.name());
                        // Clearing the timer lets later ready requests be answered at once by the
                        // callback registered above.
                        arCheckTimer = null;
                    }
                }, 100);
            } else {
                // ARCore is already installed, so any pending recheck is dropped and ready is
                // reported immediately.
                if (arCheckTimer != null) {
                    arCheckTimer.cancel();
                    arCheckTimer = null;
                }
                CocosXRPermissionHelper.notifyARReady();
            }
            Log.d(LOG_TAG, "init:" + arCoreAvailability.name());
            // The ARCore backend is chosen even when ARCore is not installed. A later config with
            // the demotion bit may replace it through autoChooseARCVLib.
            api = new CocosARCoreLib();
        }
        return ret;
    }

    /**
     * The last ARCore availability result. It is null on the AREngine path, and the timer task may
     * overwrite it after init returns.
     */
    static ArCoreApk.Availability arCoreAvailability = null;

    /**
     * Probes ARCore by creating a session on the current activity, and any exception counts as
     * failure. A session that was created is closed in finally, so the probe keeps nothing open.
     */
    public static boolean isARCoreSessionStartSuccess() {
        Session session = null;
        try {
            session = new Session(GlobalObject.getActivity());
            return true;
        } catch (Exception e) {
            Log.d(LOG_TAG, "ARCore Session create failed !!!");
            return false;
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * Models of the two checked brands that are excluded from the AREngine backend.
     */
    private final static String[] SpecialDeviceModels = {"PAR-AL00", "INE-TL00", "LYA-AL00", "LYA-AL00P", "LYA-TL00", "SNE-AL00", "TNY-AL00", "COL-AL10"};
    /**
     * True only when Build.BRAND exactly equals one of the two checked strings and Build.MODEL is
     * not in SpecialDeviceModels. The comparisons are exact and case-sensitive, so every other
     * brand gets false and takes the ARCore path.
     */
    public boolean isAREngineDevice() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        if (!brand.equals("HONOR") && !brand.equals("HUAWEI")) {
            return false;
        } else {
            return (Arrays.stream(SpecialDeviceModels).noneMatch(item -> item.equals(model)));
        }
    }

    /**
     * Switches to the CV backend when availability is known and either is not SUPPORTED_INSTALLED,
     * or is installed but isARCoreSessionStartSuccess fails. A null availability, as on the
     * AREngine path, changes nothing.
     */
    public static void autoChooseARCVLib() {
        if (arCoreAvailability != null && (arCoreAvailability != ArCoreApk.Availability.SUPPORTED_INSTALLED || (arCoreAvailability == ArCoreApk.Availability.SUPPORTED_INSTALLED && !isARCoreSessionStartSuccess()))) {
            // use CocosARCVLib
            Log.d(LOG_TAG, "Ready use CocosARCVLib.......");
            CocosARLibBase tmpAPI = null;
            try {
                // The CV library is looked up by class name and built with its first declared
                // constructor. Each reflection failure caught below logs and returns, leaving the
                // current backend in place.
                Class<?> arcvlibCls = Class.forName("com.cocos.arcv.CocosARCVLib");
                Constructor<?>[] cons = arcvlibCls.getDeclaredConstructors();
                tmpAPI = (CocosARLibBase) cons[0].newInstance();
                if (tmpAPI == null) {
                    return;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Log.d(LOG_TAG, e.getLocalizedMessage());
                return;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Log.d(LOG_TAG, e.getLocalizedMessage());
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.d(LOG_TAG, e.getLocalizedMessage());
                return;
            } catch (InstantiationException e) {
                e.printStackTrace();
                Log.d(LOG_TAG, e.getLocalizedMessage());
                return;
            }
            // The old backend's session is closed before the swap, so only the new backend keeps a
            // session.
            if (api != null) {
                api.closeSession();
            }
            api = tmpAPI;
        }
    }

    @Keep
    public static void onDestroy(CocosARImpl nativeAR) {
    }

    @Keep
    public static void onBeforeRenderARBackground(CocosARImpl nativeAR) {
        // Calls go straight to api with no null check, so init must have run before the first
        // frame.
        api.onBeforeRenderARBackground();
    }

    /**
     * Applies a feature bit mask. The demotion bit is handled first, so configSession and
     * getFeature reach the backend that will actually run. Only set bits replace a handle, and
     * unset bits leave earlier handles as they were. For example, a mask with PLANE_DETECTION and
     * IMAGE_TRACKING refreshes only planeDetection and imageTracking.
     */
    @Keep
    public static void config(CocosARImpl nativeAR, int cfg) {
        Log.d(LOG_TAG, "config:" + (arCoreAvailability != null ? arCoreAvailability.name() : "AREngine") + "," + cfg);
        if ((cfg & ARFeatureBase.ENABLE_DEMOTION) == ARFeatureBase.ENABLE_DEMOTION) {
            autoChooseARCVLib();
        }
        api.configSession(cfg);
        if ((cfg & ARFeatureBase.PLANE_DETECTION) == ARFeatureBase.PLANE_DETECTION) {
            planeDetection = (ARFeaturePlaneDetection) api.getFeature(CocosARLibBase.FeatureType.PlaneDetection);
        }
        if ((cfg & ARFeatureBase.SCENE_MESH) == ARFeatureBase.SCENE_MESH) {
            sceneMesh = (ARFeatureSceneMesh) api.getFeature(CocosARLibBase.FeatureType.SceneMesh);
        }
        if ((cfg & ARFeatureBase.IMAGE_TRACKING) == ARFeatureBase.IMAGE_TRACKING) {
            imageTracking = (ARFeatureImageTracking) api.getFeature(CocosARLibBase.FeatureType.ImageTracking);
        }
        if ((cfg & ARFeatureBase.OBJECT_TRACKING) == ARFeatureBase.OBJECT_TRACKING) {
            objectTracking = (ARFeatureObjectTracking) api.getFeature(CocosARLibBase.FeatureType.ObjectTracking);
        }
        if ((cfg & ARFeatureBase.FACE_TRACKING) == ARFeatureBase.FACE_TRACKING) {
            faceTracking = (ARFeatureFaceTracking) api.getFeature(CocosARLibBase.FeatureType.FaceTracking);
        }
    }

    /**
     * Returns the backend's support mask and nulls each cached handle whose bit is 0. For example,
     * a mask without SCENE_MESH makes getAddedSceneMesh return null afterwards. A set bit never
     * restores a handle; only config does that.
     */
    @Keep
    public static int getSupportMask(CocosARImpl nativeAR) {
        int maskValue = api.getSupportMask();
        if ((maskValue & ARFeatureBase.PLANE_DETECTION) == 0) {
            planeDetection = null;
        }
        if ((maskValue & ARFeatureBase.SCENE_MESH) == 0) {
            sceneMesh = null;
        }
        if ((maskValue & ARFeatureBase.IMAGE_TRACKING) == 0) {
            imageTracking = null;
        }
        if ((maskValue & ARFeatureBase.OBJECT_TRACKING) == 0) {
            objectTracking = null;
        }
        if ((maskValue & ARFeatureBase.FACE_TRACKING) == 0) {
            faceTracking = null;
        }
        return maskValue;
    }

    @Keep
    public static void start(CocosARImpl nativeAR) {
        api.startSession();
    }

    @Keep
    public static void stop(CocosARImpl nativeAR) {
        api.closeSession();
    }

    @Keep
    public static void resume(CocosARImpl nativeAR) {
        api.resumeSession();
    }

    @Keep
    public static void pause(CocosARImpl nativeAR) {
        api.pauseSession();
    }

    @Keep
    public static void update(CocosARImpl nativeAR) {
        api.updateSession();
    }

    @Keep
    public static int getAPIState(CocosARImpl nativeAR) {
        return api.getAPIState();
    }

    @Keep
    public static float[] getCameraPose(CocosARImpl nativeAR) {
        return api.getCameraPose();
    }

    @Keep
    public static float[] getCameraViewMatrix(CocosARImpl nativeAR) {
        return api.getCameraViewMatrix();
    }

    @Keep
    public static float[] getCameraProjectionMatrix(CocosARImpl nativeAR) {
        return api.getCameraProjectionMatrix();
    }

    @Keep
    public static float[] getCameraTexCoords(CocosARImpl nativeAR) {
        return api.getCameraTexCoords();
    }

    @Keep
    public static void enableCameraAutoFocus(CocosARImpl nativeAR, boolean enable) {
        api.enableCameraAutoFocus(enable);
    }

    @Keep
    public static void enableCameraDepth(CocosARImpl nativeAR, boolean enable) {
        api.enableCameraDepth(enable);
    }

    @Keep
    public static void setDisplayGeometry(CocosARImpl nativeAR, int displayRotation, int width, int height) {
        api.setDisplayGeometry(displayRotation, width, height);
    }

    @Keep
    public static void setCameraClip(CocosARImpl nativeAR, float nearClip, float farClip) {
        api.setCameraClip(nearClip, farClip);
    }

    @Keep
    public static void setCameraTextureName(CocosARImpl nativeAR, int textureId) {
        api.setCameraTextureName(textureId);
    }

    @Keep
    public static byte[] getDepthTextureBuffer(CocosARImpl nativeAR) {
        return api.getDepthTextureBuffer();
    }

    /**
     * Light estimation has no cached handle, so this both sets the backend flag and resumes or
     * stops its tracking bit.
     */
    @Keep
    public static void enableLightEstimate(CocosARImpl nativeAR, boolean enable) {
        api.enableLightEstimate(enable);
        if (enable) {
            api.resumeTracking(ARFeatureBase.LIGHT_ESTIMATE);
        } else {
            api.stopTracking(ARFeatureBase.LIGHT_ESTIMATE);
        }
    }

    @Keep
    public static void setLightingMode(CocosARImpl nativeAR, int lightingModeInt) {
        api.setLightingMode(lightingModeInt);
    }

    @Keep
    public static float getAmbientIntensity(CocosARImpl nativeAR) {
        return api.getAmbientIntensity();
    }

    @Keep
    public static float[] getAmbientColor(CocosARImpl nativeAR) {
        return api.getAmbientColor();
    }

    @Keep
    public static float[] getSphericalHarmonics(CocosARImpl nativeAR) {
        return api.getSphericalHarmonics();
    }

    @Keep
    public static float[] getMainLightDirection(CocosARImpl nativeAR) {
        return api.getMainLightDirection();
    }

    @Keep
    public static float[] getMainLightIntensity(CocosARImpl nativeAR) {
        return api.getMainLightIntensity();
    }

    /**
     * The anchor id returned by the backend is the id that getAnchorPose expects.
     */
    @Keep
    public static int tryHitAttachAnchor(CocosARImpl nativeAR, int trackableId) {
        return api.hitAttachAnchor(trackableId);
    }

    @Keep
    public static float[] getAnchorPose(CocosARImpl nativeAR, int hitAnchorId) {
        return api.getAnchorPose(hitAnchorId);
    }

    @Keep
    public static boolean raycast(CocosARImpl nativeAR, float range, float mouseX, int filterTypeInt) {
        return api.raycast(range, mouseX, filterTypeInt);
    }

    @Keep
    public static float[] getRaycastPose(CocosARImpl nativeAR) {
        return api.getRaycastPose();
    }

    @Keep
    public static int getRaycastTrackableId(CocosARImpl nativeAR) {
        return api.getRaycastTrackableId();
    }

    @Keep
    public static int getRaycastTrackableType(CocosARImpl nativeAR) {
        return api.getRaycastTrackableType();
    }

    /**
     * Acts only when config requested plane detection and getSupportMask kept it. Backend tracking
     * is resumed or stopped before the feature's own enable flag is set.
     */
    @Keep
    public static void enablePlaneDetection(CocosARImpl nativeAR, boolean enable) {
        if (planeDetection != null) {
            if (enable) {
                api.resumeTracking(ARFeatureBase.PLANE_DETECTION);
            } else {
                api.stopTracking(ARFeatureBase.PLANE_DETECTION);
            }
            planeDetection.setEnable(enable);
        }
    }

    @Keep
    public static void setPlaneDetectionMode(CocosARImpl nativeAR, int mask) {
        if (planeDetection != null) {
            planeDetection.setPlaneDetectionMode(mask);
        }
    }

    /**
     * Returns null when plane detection is not configured or not supported; the other plane
     * getters below use the same guard.
     */
    @Keep
    public static float[] getAddedPlanesInfo(CocosARImpl nativeAR) {
        if (planeDetection == null) {
            return null;
        }
        return planeDetection.getAddedPlanesInfo();
    }

    @Keep
    public static float[] getUpdatedPlanesInfo(CocosARImpl nativeAR) {
        if (planeDetection == null) {
            return null;
        }
        return planeDetection.getUpdatedPlanesInfo();
    }

    @Keep
    public static float[] getRemovedPlanesInfo(CocosARImpl nativeAR) {
        if (planeDetection == null) {
            return null;
        }
        return planeDetection.getRemovedPlanesInfo();
    }

    @Keep
    public static float[] getPlanePolygon(CocosARImpl nativeAR, int id) {
        if (planeDetection == null) {
            return null;
        }
        return planeDetection.getPolygonOf(id);
    }

    /**
     * Follows the same order as plane detection: backend tracking first, then the feature's flag.
     */
    @Keep
    public static void enableSceneMesh(CocosARImpl nativeAR, boolean enable) {
        if (sceneMesh != null) {
            if (enable) {
                api.resumeTracking(ARFeatureBase.SCENE_MESH);
            } else {
                api.stopTracking(ARFeatureBase.SCENE_MESH);
            }
            sceneMesh.setEnable(enable);
        }
    }

    @Keep
    public static float[] getAddedSceneMesh(CocosARImpl nativeAR) {
        if (sceneMesh == null) {
            return null;
        }
        return sceneMesh.getAddedSceneMesh();
    }

    @Keep
    public static float[] getUpdatedSceneMesh(CocosARImpl nativeAR) {
        if (sceneMesh == null) {
            return null;
        }
        return sceneMesh.getUpdatedSceneMesh();
    }

    @Keep
    public static float[] getRemovedSceneMesh(CocosARImpl nativeAR) {
        if (sceneMesh == null) {
            return null;
        }
        return sceneMesh.getRemovedSceneMesh();
    }

    /**
     * requireSceneMesh, the vertex and index getters and endRequireSceneMesh all use the same
     * cached handle, and each returns null or does nothing when it is absent.
     */
    @Keep
    public static int[] requireSceneMesh(CocosARImpl nativeAR) {
        if (sceneMesh == null) {
            return null;
        }
        return sceneMesh.requireSceneMesh();
    }

    @Keep
    public static float[] getSceneMeshVertices(CocosARImpl nativeAR, int meshId) {
        if (sceneMesh == null) {
            return null;
        }
        return sceneMesh.getSceneMeshVertices(meshId);
    }

    @Keep
    public static int[] getSceneMeshTriangleIndices(CocosARImpl nativeAR, int meshId) {
        if (sceneMesh == null) {
            return null;
        }
        return sceneMesh.getSceneMeshTriangleIndices(meshId);
    }

    @Keep
    public static void endRequireSceneMesh(CocosARImpl nativeAR) {
        if (sceneMesh == null) {
            return;
        }
        sceneMesh.endRequireSceneMesh();
    }

    @Keep
    public static void enableImageTracking(CocosARImpl nativeAR, boolean enable) {
        if (imageTracking != null) {
            if (enable) {
                api.resumeTracking(ARFeatureBase.IMAGE_TRACKING);
            } else {
                api.stopTracking(ARFeatureBase.IMAGE_TRACKING);
            }
            imageTracking.setEnable(enable);
        }
    }

    @Keep
    public static void addImageToLib(CocosARImpl nativeAR, String imgPath) {
        if (imageTracking != null) {
            // Passes 0 as the width, whereas addImageToLibWithSize passes the caller's physical
            // width in meters.
            imageTracking.addImageToLib(imgPath, 0.f);
        }
    }

    @Keep
    public static void addImageToLibWithSize(CocosARImpl nativeAR, String imgPath, float widthInMeters) {
        if (imageTracking != null) {
            imageTracking.addImageToLib(imgPath, widthInMeters);
        }
    }

    @Keep
    public static void setMaxTrackingNumber(CocosARImpl nativeAR, int maxNumber) {
        if (imageTracking != null) {
            imageTracking.setMaxTrackingNumber(maxNumber);
        }
    }

    @Keep
    public static float[] getAddedImagesInfo(CocosARImpl nativeAR) {
        if (imageTracking == null) {
            return null;
        }
        return imageTracking.getAddedImagesInfo();
    }

    @Keep
    public static float[] getUpdatedImagesInfo(CocosARImpl nativeAR) {
        if (imageTracking == null) {
            return null;
        }
        return imageTracking.getUpdatedImagesInfo();
    }

    @Keep
    public static float[] getRemovedImagesInfo(CocosARImpl nativeAR) {
        if (imageTracking == null) {
            return null;
        }
        return imageTracking.getRemovedImagesInfo();
    }

    /**
     * Unlike planes, scene mesh and images, object tracking only sets the feature flag and never
     * calls resumeTracking or stopTracking on the backend.
     */
    @Keep
    public static void enableObjectTracking(CocosARImpl nativeAR, boolean enable) {
        if (objectTracking != null) {
            objectTracking.setEnable(enable);
        }
    }

    @Keep
    public static void addObjectToLib(CocosARImpl nativeAR, String objPath) {
        if (objectTracking != null) {
            objectTracking.addObjectToLib(objPath);
        }
    }

    @Keep
    public static float[] getAddedObjectsInfo(CocosARImpl nativeAR) {
        if (objectTracking == null) {
            return null;
        }
        return objectTracking.getAddedObjectsInfo();
    }

    @Keep
    public static float[] getUpdatedObjectsInfo(CocosARImpl nativeAR) {
        if (objectTracking == null) {
            return null;
        }
        return objectTracking.getUpdatedObjectsInfo();
    }

    @Keep
    public static float[] getRemovedObjectsInfo(CocosARImpl nativeAR) {
        if (objectTracking == null) {
            return null;
        }
        return objectTracking.getRemovedObjectsInfo();
    }

    /**
     * Like object tracking, this only sets the feature flag, with no backend tracking call.
     */
    @Keep
    public static void enableFaceTracking(CocosARImpl nativeAR, boolean enable) {
        if (faceTracking != null) {
            faceTracking.setEnable(enable);
        }
    }

    @Keep
    public static float[] getAddedFacesInfo(CocosARImpl nativeAR) {
        if (faceTracking == null) {
            return null;
        }
        return faceTracking.getAddedFacesInfo();
    }

    @Keep
    public static float[] getUpdatedFacesInfo(CocosARImpl nativeAR) {
        if (faceTracking == null) {
            return null;
        }
        return faceTracking.getUpdatedFacesInfo();
    }

    @Keep
    public static float[] getRemovedFacesInfo(CocosARImpl nativeAR) {
        if (faceTracking == null) {
            return null;
        }
        return faceTracking.getRemovedFacesInfo();
    }

    /**
     * Returns null without a face tracking handle; otherwise the face id is passed through
     * unchanged.
     */
    @Keep
    public static float[] getFaceBlendShapesOf(CocosARImpl nativeAR, int faceId) {
        if (faceTracking == null) {
            return null;
        }
        return faceTracking.getBlendShapesOf(faceId);
    }
}
