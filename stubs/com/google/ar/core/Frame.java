/*
 * Stand-in for ARCore's Frame (com.google.ar.core, Google's AR SDK, not on Maven Central): one
 * Session.update() of the simulated device. Hit tests cast the screen ray from the camera and meet
 * the planes the session has found.
 */
package com.google.ar.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Frame {
    private final Camera mCamera;
    private final List<Trackable> mUpdated;
    private final List<Plane> mPlanes;
    private final boolean mGeometryChanged;
    private final int mRotation;
    private final int mWidth;
    private final int mHeight;
    private final LightEstimate mLight;

    Frame(Camera camera, List<Trackable> updated, List<Plane> planes, boolean geometryChanged, int rotation,
          int width, int height, LightEstimate light) {
        mCamera = camera;
        mUpdated = updated;
        mPlanes = planes;
        mGeometryChanged = geometryChanged;
        mRotation = rotation;
        mWidth = width;
        mHeight = height;
        mLight = light;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public <T extends Trackable> Collection<T> getUpdatedTrackables(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Trackable t : mUpdated) {
            if (type.isInstance(t)) {
                list.add(type.cast(t));
            }
        }
        return list;
    }

    public boolean hasDisplayGeometryChanged() {
        return mGeometryChanged;
    }

    /**
     * Only the conversion the AR module asks for: NDC (x,y) pairs to texture (u,v), v down, turned
     * with the display rotation.
     */
    public void transformCoordinates2d(Coordinates2d from, float[] in, Coordinates2d to, float[] out) {
        if (from != Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES || to != Coordinates2d.TEXTURE_NORMALIZED) {
            throw new UnsupportedOperationException(from + " to " + to);
        }
        for (int i = 0; i + 1 < in.length; i += 2) {
            float u = (in[i] + 1) / 2, v = (1 - in[i + 1]) / 2;
            for (int r = 0; r < mRotation; r++) {
                float tu = u;
                u = 1 - v;
                v = tu;
            }
            out[i] = u;
            out[i + 1] = v;
        }
    }

    public LightEstimate getLightEstimate() {
        return mLight;
    }

    /** x, y: pixels from the view's top left. Hits on the planes' surfaces, nearest first. */
    public List<HitResult> hitTest(float x, float y) {
        List<HitResult> hits = new ArrayList<>();
        if (mWidth == 0 || mHeight == 0) {
            return hits;
        }
        float t = (float) Math.tan(Math.toRadians(mCamera.fovYDegrees) / 2);
        Pose cam = mCamera.getDisplayOrientedPose();
        float[] dir = Pose.rotate(cam.rotation(), new float[]{(2 * x / mWidth - 1) * t * mCamera.aspect, (1 - 2 * y / mHeight) * t, -1});
        float[] o = cam.translation();
        for (Plane plane : mPlanes) {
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
            hits.add(new HitResult(plane, new Pose(p, plane.getCenterPose().rotation()), s));
        }
        hits.sort((a, b) -> Float.compare(a.getDistance(), b.getDistance()));
        return hits;
    }
}
