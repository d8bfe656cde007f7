/*
 * Object tracking contract: objects are registered by path, then added, updated and removed
 * objects are read as float arrays.
 */
package com.cocos.arbase;

public abstract class ARFeatureObjectTracking extends ARFeatureBase {
    public abstract void addObjectToLib(String path);

    public abstract float[] getAddedObjectsInfo();

    public abstract float[] getUpdatedObjectsInfo();

    public abstract float[] getRemovedObjectsInfo();
}
