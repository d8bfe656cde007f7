/*
 * Plane detection base holding a typed reference to its AR library, given at construction.
 */
package com.cocos.arbase;

public abstract class ARFeaturePlaneDetectionGeneric<T extends CocosARLibBase> extends ARFeaturePlaneDetection {
    protected T mLib;

    public ARFeaturePlaneDetectionGeneric(T lib) {
        mLib = lib;
    }
}
