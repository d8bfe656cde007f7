/*
 * Prints a whole session as the engine would run it, once on ARCore and once on AR Engine, so the
 * native results can be read, not asserted. Each test fills the simulated inputs, then engine()
 * runs init, the script's camera permission request, config, start and feature switches. frame()
 * updates and prints each getter, raycast() hits the view's center and anchors there, and
 * scriptLog() gathers what reached the script. The AR Engine run then starts a second session on
 * the same handle with face tracking.
 */
package com.cocos.ar;

import com.cocos.game.AppActivity;
import com.cocos.lib.JsbBridgeWrapper;
import com.google.ar.core.ArCoreInput;
import com.google.ar.core.LightEstimate;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.huawei.hiar.AREngineInput;
import com.huawei.hiar.ARFace;
import com.huawei.hiar.ARLightEstimate;
import com.huawei.hiar.ARPlane;
import com.huawei.hiar.ARPose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The engine's part: with AppActivity as the engine's activity, it calls CocosARImpl's JNI statics in
 * the engine's order (init, config, start, a few updates, the getters) and prints what comes back.
 * The simulated devices see a floor 1.5 m below the camera, a poster on it, light and, for AR
 * Engine, a face. Run: mvn -q -B test -Dtest=ARExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ARExample {
    /**
     * A rotation of -90 degrees about x, written as x, y, z, w: -0.70710677 is -sin 45° and the
     * last value is cos 45°, so the camera looks straight down.
     */
    static final float[] DOWN = {-0.70710677f, 0, 0, 0.70710677f};
    /**
     * Four (x, z) corners from -1 to 1, matching the plane's extents of 2 by 2.
     */
    static final float[] SQUARE = {-1, -1, 1, -1, 1, 1, -1, 1};

    @Test
    public void arCore() {
        // setup runs the whole create, so AppActivity.onCreate registers the activity with
        // BaseDeviceModule and starts the SDK and ads.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The simulated inputs are cleared before filling, so sightings from another test do not
        // carry over.
        ArCoreInput.reset();
        ArCoreInput.planes.add(new Plane(Plane.Type.HORIZONTAL_UPWARD_FACING, new Pose(new float[]{0, 0, -2}, new float[]{0, 0, 0, 1}), 2, 2, SQUARE));
        // The sighting's key is the same asset path that engine() adds to the image library.
        ArCoreInput.images.put("ar/poster.png", new ArCoreInput.ImageSighting(new Pose(new float[]{0.3f, 0, -2}, new float[]{0, 0, 0, 1}), 0.5f));
        ArCoreInput.light = new LightEstimate(0.6f, new float[]{1, 0.95f, 0.9f, 1}, new float[27], new float[]{0.2f, 1, 0.3f}, new float[]{1.5f, 1.5f, 1.4f});

        // The support mask printed in engine() shows what the session grants for this config.
        CocosARImpl ar = engine(activity, 0x2A);
        for (int frame = 0; frame < 3; frame++) {
            // The camera is 1.5 above the floor plane at z -2 and moves 0.1 along z each frame:
            // -2, -1.9, -1.8.
            ArCoreInput.cameraPose = new Pose(new float[]{0, 1.5f, -2 + 0.1f * frame}, DOWN);
            frame(ar, frame);
        }
        raycast(activity, ar);
        CocosARImpl.stop(ar);
        System.out.println("script got: " + scriptLog());
    }

    @Test
    public void arEngine() {
        // Set before the activity and the session are made, so the device reads as this brand and
        // model from the start.
        ShadowBuild.setBrand("HUAWEI");
        ShadowBuild.setModel("ELS-AN00");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AREngineInput.reset();
        AREngineInput.planes.add(new ARPlane(ARPlane.PlaneType.HORIZONTAL_UPWARD_FACING, new ARPose(new float[]{0, 0, -2}, new float[]{0, 0, 0, 1}), 2, 2, SQUARE));
        AREngineInput.images.put("ar/poster.png", new AREngineInput.ImageSighting(new ARPose(new float[]{0.3f, 0, -2}, new float[]{0, 0, 0, 1}), 0.5f));
        AREngineInput.light = new ARLightEstimate(0.6f, new float[]{0.2f, -1, 0.3f}, 1.5f, new float[27]);
        CocosARImpl ar = engine(activity, 0x2A);
        for (int frame = 0; frame < 2; frame++) {
            AREngineInput.cameraPose = new ARPose(new float[]{0, 1.5f, -2 + 0.1f * frame}, DOWN);
            frame(ar, frame);
        }
        raycast(activity, ar);
        CocosARImpl.stop(ar);

        // a new session on the same handle, tracking a face in front of the camera
        AREngineInput.faces.add(new ARFace(new ARPose(new float[]{0, 0, -0.4f}, new float[]{0, 0, 0, 1}), new float[]{0.2f, 0.8f}));
        // The face sighting is added before config, so the first update of the new session can
        // report it.
        CocosARImpl.config(ar, 0x80);
        System.out.println("config 80 -> support mask " + Integer.toHexString(CocosARImpl.getSupportMask(ar)));
        CocosARImpl.start(ar);
        CocosARImpl.enableFaceTracking(ar, true);
        CocosARImpl.update(ar);
        float[] faces = CocosARImpl.getAddedFacesInfo(ar);
        // The first float of the added faces info is passed, as an int, to getFaceBlendShapesOf.
        System.out.println("faces added " + Arrays.toString(faces) + " blend shapes " + Arrays.toString(CocosARImpl.getFaceBlendShapesOf(ar, (int) faces[0])));
        System.out.println("script got: " + scriptLog());
    }

    /** init, the script's permission request, config, start and the features turned on. */
    static CocosARImpl engine(AppActivity activity, int cfg) {
        CocosARImpl ar = CocosARImpl.init();
        // The permission request goes through the same bridge event the script would send, before
        // config, as the engine does.
        JsbBridgeWrapper.getInstance().dispatchScriptEvent("xr-permission", "{\"type\":\"requestPermissions\",\"permissions\":[\"android.permission.CAMERA\"]}");
        CocosARImpl.config(ar, cfg);
        System.out.println("config " + Integer.toHexString(cfg) + " -> support mask " + Integer.toHexString(CocosARImpl.getSupportMask(ar)));
        // Registered with size 0.4, while the simulated sighting says 0.5; both figures show in
        // the printed image info.
        CocosARImpl.addImageToLibWithSize(ar, "ar/poster.png", 0.4f);
        CocosARImpl.setCameraClip(ar, 0.1f, 100);
        // Plane, image and light features are switched on only after start, as in the engine's
        // order.
        CocosARImpl.start(ar);
        CocosARImpl.enablePlaneDetection(ar, true);
        CocosARImpl.enableImageTracking(ar, true);
        CocosARImpl.setLightingMode(ar, 2);
        CocosARImpl.enableLightEstimate(ar, true);
        return ar;
    }

    static void frame(CocosARImpl ar, int frame) {
        // update comes first, so every getter below reads this frame.
        CocosARImpl.update(ar);
        System.out.println("frame " + frame + ": state " + CocosARImpl.getAPIState(ar)
                + "\n  camera pose " + Arrays.toString(CocosARImpl.getCameraPose(ar))
                + "\n  view " + Arrays.toString(CocosARImpl.getCameraViewMatrix(ar))
                + "\n  projection " + Arrays.toString(CocosARImpl.getCameraProjectionMatrix(ar))
                + "\n  tex coords " + Arrays.toString(CocosARImpl.getCameraTexCoords(ar))
                + "\n  light " + CocosARImpl.getAmbientIntensity(ar) + " color " + Arrays.toString(CocosARImpl.getAmbientColor(ar))
                + " main light " + Arrays.toString(CocosARImpl.getMainLightDirection(ar)) + " " + Arrays.toString(CocosARImpl.getMainLightIntensity(ar))
                + "\n  planes added " + Arrays.toString(CocosARImpl.getAddedPlanesInfo(ar))
                + " updated " + Arrays.toString(CocosARImpl.getUpdatedPlanesInfo(ar))
                + "\n  images added " + Arrays.toString(CocosARImpl.getAddedImagesInfo(ar))
                + " updated " + Arrays.toString(CocosARImpl.getUpdatedImagesInfo(ar)));
    }

    static void raycast(AppActivity activity, CocosARImpl ar) {
        // The ray starts at the surface view's center, half its width and half its height.
        boolean hit = CocosARImpl.raycast(ar, activity.getSurfaceView().getWidth() / 2f, activity.getSurfaceView().getHeight() / 2f, 2);
        System.out.println("raycast at the view's center: " + hit + " pose " + Arrays.toString(CocosARImpl.getRaycastPose(ar))
                + " trackable " + CocosARImpl.getRaycastTrackableId(ar) + " type " + CocosARImpl.getRaycastTrackableType(ar)
                + "; polygon " + Arrays.toString(CocosARImpl.getPlanePolygon(ar, CocosARImpl.getRaycastTrackableId(ar))));
        int anchor = CocosARImpl.tryHitAttachAnchor(ar, CocosARImpl.getRaycastTrackableId(ar));
        // A negative anchor is printed without a pose, since there is none to read.
        System.out.println("anchor " + anchor + (anchor < 0 ? "" : " pose " + Arrays.toString(CocosARImpl.getAnchorPose(ar, anchor))));
    }

    static String scriptLog() {
        // Runs the main looper's posted work first, so script callbacks queued there have logged
        // before the "CocosJS" entries are read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CocosJS")) {
            sb.append("\n  ").append(item.msg);
        }
        return sb.toString();
    }
}
