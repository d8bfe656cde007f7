/*
 * Stand-in for AR Engine's ARFrame (com.huawei.hiar, Huawei's AR SDK, not on Maven Central): one
 * ARSession.update() of the simulated device. Hit tests cast the screen ray from the camera and meet
 * the planes the session has found. Depth images are not simulated: acquireDepthImage() refuses.
 */
package com.huawei.hiar;

import android.media.Image;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ARFrame {
    private final ARCamera mCamera;
    private final List<ARTrackable> mUpdated;
    private final List<ARPlane> mPlanes;
    private final boolean mGeometryChanged;
    private final int mRotation;
    private final int mWidth;
    private final int mHeight;
    private final ARLightEstimate mLight;

    ARFrame(ARCamera camera, List<ARTrackable> updated, List<ARPlane> planes, boolean geometryChanged, int rotation,
            int width, int height, ARLightEstimate light) {
        mCamera = camera;
        mUpdated = updated;
        mPlanes = planes;
        mGeometryChanged = geometryChanged;
        mRotation = rotation;
        mWidth = width;
        mHeight = height;
        mLight = light;
    }

    public ARCamera getCamera() {
        return mCamera;
    }

    public <T extends ARTrackable> Collection<T> getUpdatedTrackables(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (ARTrackable t : mUpdated) {
            if (type.isInstance(t)) {
                list.add(type.cast(t));
            }
        }
        return list;
    }

    public boolean hasDisplayGeometryChanged() {
        return mGeometryChanged;
    }

    /** Display (u,v) pairs to camera texture (u,v), turned with the display rotation. */
    public void transformDisplayUvCoords(FloatBuffer in, FloatBuffer out) {
        for (int i = 0; i + 1 < in.limit(); i += 2) {
            float u = in.get(i), v = in.get(i + 1);
            for (int r = 0; r < mRotation; r++) {
                float tu = u;
                u = 1 - v;
                v = tu;
            }
            out.put(i, u);
            out.put(i + 1, v);
        }
    }

    public Image acquireDepthImage() {
        throw new IllegalStateException("no depth image on this device");
    }

    public ARLightEstimate getLightEstimate() {
        return mLight;
    }

    /** x, y: pixels from the view's top left. Hits on the planes' surfaces, nearest first. */
    public List<ARHitResult> hitTest(float x, float y) {
        List<ARHitResult> hits = new ArrayList<>();
        if (mWidth == 0 || mHeight == 0) {
            return hits;
        }
        float t = (float) Math.tan(Math.toRadians(mCamera.fovYDegrees) / 2);
        ARPose cam = mCamera.getDisplayOrientedPose();
        float[] dir = ARPose.rotate(cam.rotation(), new float[]{(2 * x / mWidth - 1) * t * mCamera.aspect, (1 - 2 * y / mHeight) * t, -1});
        float[] o = cam.translation();
        for (ARPlane plane : mPlanes) {
            float[] n = new float[3];
            plane.getCenterPose().getTransformedAxis(1, 1, n, 0);
            float[] c = plane.getCenterPose().translation();
            float denom = n[0] * dir[0] + n[1] * dir[1] + n[2] * dir[2];
            if (Math.abs(denom) < 1e-6f) {
                continue;
            }
            float s = (n[0] * (c[0] - o[0]) + n[1] * (c[1] - o[1]) + n[2] * (c[2] - o[2])) / denom;
            if (s <= 0) {
                continue;
            }
            float[] p = {o[0] + s * dir[0], o[1] + s * dir[1], o[2] + s * dir[2]};
            hits.add(new ARHitResult(plane, new ARPose(p, plane.getCenterPose().rotation()), s));
        }
        hits.sort((a, b) -> Float.compare(a.getDistance(), b.getDistance()));
        return hits;
    }
}
