/*
 * Part of the AR Engine stand-in (com.huawei.hiar): what the simulated device sees. The device sees
 * nothing by itself; a test or the example puts here whether the AR Engine service app is ready,
 * whether the camera opens, which enable items and face tracking the device supports, the camera's
 * pose and field of view, the planes, images and faces in view and the light. ARSession.update()
 * turns it into frames.
 */
package com.huawei.hiar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AREngineInput {
    public static boolean serviceReady;
    public static boolean cameraAvailable;
    public static boolean faceTrackingSupported;
    /** Enable items (ARConfigBase.ENABLE_*) the device can give. */
    public static long supportedEnableItems;
    public static ARPose cameraPose;
    public static float verticalFovDegrees;
    public static final List<ARPlane> planes = new ArrayList<>();
    /** Image name to the pose and physical width at which the camera sees it; absent when out of view. */
    public static final Map<String, ImageSighting> images = new HashMap<>();
    public static final List<ARFace> faces = new ArrayList<>();
    /** Null when the scene gives no light to estimate. */
    public static ARLightEstimate light;

    static {
        reset();
    }

    public static void reset() {
        serviceReady = true;
        cameraAvailable = true;
        faceTrackingSupported = true;
        supportedEnableItems = 0;
        cameraPose = new ARPose(new float[3], new float[]{0, 0, 0, 1});
        verticalFovDegrees = 60;
        planes.clear();
        images.clear();
        faces.clear();
        light = null;
    }

    public static class ImageSighting {
        final ARPose pose;
        final float widthInMeters;

        public ImageSighting(ARPose pose, float widthInMeters) {
            this.pose = pose;
            this.widthInMeters = widthInMeters;
        }
    }
}
