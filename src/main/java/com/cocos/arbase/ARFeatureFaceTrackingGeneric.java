/*
 * Face tracking base that keeps a typed reference to its AR library, set once in the constructor.
 */
package com.cocos.arbase;

public abstract class ARFeatureFaceTrackingGeneric<T extends CocosARLibBase> extends ARFeatureFaceTracking {
    protected T mLib;

    public ARFeatureFaceTrackingGeneric(T lib) {
        mLib = lib;
    }
}
