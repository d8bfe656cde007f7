/*
 * Generic base that keeps a typed reference to its owning AR library.
 */
package com.cocos.arbase;

public abstract class ARFeatureBaseGeneric<T extends CocosARLibBase> {
    protected T mLib;

    public ARFeatureBaseGeneric(T lib) {
        mLib = lib;
    }
}
