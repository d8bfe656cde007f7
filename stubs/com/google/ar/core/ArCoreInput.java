/*
 * Part of the ARCore stand-in (com.google.ar.core): what the simulated device sees. The device sees
 * nothing by itself; a test or the example puts here the ARCore app's availability, whether the
 * camera opens, the camera's pose and field of view, the planes in the world, the images in view and
 * the light. Session.update() turns it into frames.
 */
package com.google.ar.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ArCoreInput {
    public static ArCoreApk.Availability availability;
    public static boolean cameraAvailable;
    public static Pose cameraPose;
    public static float verticalFovDegrees;
    public static final List<Plane> planes = new ArrayList<>();
    /** Image name to the pose and physical width at which the camera sees it; absent when out of view. */
    public static final Map<String, ImageSighting> images = new HashMap<>();
    /** Null when the scene gives no light to estimate. */
    public static LightEstimate light;

    static {
        reset();
    }

    public static void reset() {
        availability = ArCoreApk.Availability.SUPPORTED_INSTALLED;
        cameraAvailable = true;
        cameraPose = new Pose(new float[3], new float[]{0, 0, 0, 1});
        verticalFovDegrees = 60;
        planes.clear();
        images.clear();
        light = null;
    }

    public static class ImageSighting {
        final Pose pose;
        final float widthInMeters;

        public ImageSighting(Pose pose, float widthInMeters) {
            this.pose = pose;
            this.widthInMeters = widthInMeters;
        }
    }
}
