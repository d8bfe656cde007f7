/*
 * Stand-in for AR Engine's ARFaceBlendShapes (com.huawei.hiar, Huawei's AR SDK, not on Maven Central):
 * the expression weights of one face.
 */
package com.huawei.hiar;

import java.nio.FloatBuffer;

public class ARFaceBlendShapes {
    private final float[] mData;

    ARFaceBlendShapes(float[] data) {
        mData = data;
    }

    public FloatBuffer getBlendShapeData() {
        return FloatBuffer.wrap(mData);
    }
}
