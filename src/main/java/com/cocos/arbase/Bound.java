package com.cocos.arbase;

import java.nio.FloatBuffer;

public class Bound {
    Vector3 mCenter;
    /**
     * Full size on each axis; getMin and getMax apply half of it.
     */
    Vector3 mExtents;

    public Bound(Vector3 center, Vector3 extents) {
        mCenter = center;
        mExtents = extents;
    }

    public Vector3 getCenter() {
        return mCenter;
    }

    public Vector3 getExtents() {
        return mExtents;
    }

    /**
     * Example: center (0,0,0) with extents (2,4,6) gives min (-1,-2,-3).
     */
    public Vector3 getMin() {
        return mCenter.subtract(mExtents.multiply(0.5f));
    }

    public Vector3 getMax() {
        return mCenter.add(mExtents.multiply(0.5f));
    }

    /// <summary>
    /// Is the size of this bound is greater than the other one.
    /// </summary>
    /// <param name="other">Another bound</param>
    /// <returns>Is the size of this bound is greater than the other one</returns>
    public boolean compareTo(Bound other) {
        // Compares volumes only and returns a boolean, so it is not a Comparable ordering.
        return mExtents.volume() > other.getExtents().volume();
    }

    public static Bound getBoundFrom(FloatBuffer floatBuffer) {
        // Reads the whole backing array, ignoring position and limit; direct or read-only buffers
        // throw here.
        float[] vertices = floatBuffer.array();
        // Trailing floats that do not complete a vertex are skipped.
        int vertexCount = vertices.length / 3;
        Vector3 min = new Vector3(Float.POSITIVE_INFINITY);
        Vector3 max = new Vector3(Float.NEGATIVE_INFINITY);

        for (int i = 0; i < vertexCount; ++i) {
            int index = i * 3;
            Vector3 vertex = new Vector3(vertices[index], vertices[index + 1], vertices[index + 2]);
            min = Vector3.min(min, vertex);
            max = Vector3.max(max, vertex);
        }
        // With no complete vertex the infinite seeds stay, so center and extents are not finite.
        Vector3 center = min.add(max).multiply(0.5f);
        Vector3 extents = max.subtract(min);

        return new Bound(center, extents);
    }
}
