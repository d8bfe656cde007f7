/*
 * Stand-in for AR Engine's ARPose (com.huawei.hiar, Huawei's AR SDK, not on Maven Central): a rigid
 * transform, translation (tx, ty, tz) then unit quaternion (qx, qy, qz, qw), with the math the AR
 * module and this stand-in use.
 */
package com.huawei.hiar;

public class ARPose {
    private final float[] t;
    private final float[] q;

    public ARPose(float[] translation, float[] rotation) {
        t = translation.clone();
        q = rotation.clone();
    }

    public float tx() { return t[0]; }
    public float ty() { return t[1]; }
    public float tz() { return t[2]; }
    public float qx() { return q[0]; }
    public float qy() { return q[1]; }
    public float qz() { return q[2]; }
    public float qw() { return q[3]; }

    /** Writes this pose's local axis (0 x, 1 y, 2 z), rotated to world and scaled, into dest. */
    public void getTransformedAxis(int axis, float scale, float[] dest, int offset) {
        float[] v = new float[3];
        v[axis] = scale;
        float[] r = rotate(q, v);
        System.arraycopy(r, 0, dest, offset, 3);
    }

    /** Rotates v by the unit quaternion q. */
    static float[] rotate(float[] q, float[] v) {
        float tx = 2 * (q[1] * v[2] - q[2] * v[1]);
        float ty = 2 * (q[2] * v[0] - q[0] * v[2]);
        float tz = 2 * (q[0] * v[1] - q[1] * v[0]);
        return new float[]{
                v[0] + q[3] * tx + (q[1] * tz - q[2] * ty),
                v[1] + q[3] * ty + (q[2] * tx - q[0] * tz),
                v[2] + q[3] * tz + (q[0] * ty - q[1] * tx)};
    }

    /** This pose turned about its own z (view) axis by the given angle. */
    ARPose turnedAboutZ(double radians) {
        float s = (float) Math.sin(radians / 2), c = (float) Math.cos(radians / 2);
        return new ARPose(t, new float[]{q[0] * c + q[1] * s, q[1] * c - q[0] * s, q[2] * c + q[3] * s, q[3] * c - q[2] * s});
    }

    float[] translation() { return t.clone(); }

    float[] rotation() { return q.clone(); }

    /** World point to this pose's local frame. */
    float[] toLocal(float[] p) {
        return rotate(new float[]{-q[0], -q[1], -q[2], q[3]}, new float[]{p[0] - t[0], p[1] - t[1], p[2] - t[2]});
    }

    /** Column-major 4x4 matrix of the inverse transform (world to local), as a view matrix is. */
    void toInverseMatrix(float[] m, int offset) {
        float[] c = {-q[0], -q[1], -q[2], q[3]};
        float[] it = rotate(c, new float[]{-t[0], -t[1], -t[2]});
        for (int i = 0; i < 3; i++) {
            float[] axis = new float[3];
            axis[i] = 1;
            float[] col = rotate(c, axis);
            m[offset + i * 4] = col[0];
            m[offset + i * 4 + 1] = col[1];
            m[offset + i * 4 + 2] = col[2];
            m[offset + i * 4 + 3] = 0;
        }
        m[offset + 12] = it[0];
        m[offset + 13] = it[1];
        m[offset + 14] = it[2];
        m[offset + 15] = 1;
    }
}
