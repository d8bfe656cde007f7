/*
 * Face tracking contract: added, updated and removed faces come back as float arrays, and blend
 * shapes are fetched per face id.
 */
package com.cocos.arbase;

public abstract class ARFeatureFaceTracking extends ARFeatureBase {
    public abstract float[] getAddedFacesInfo();

    public abstract float[] getUpdatedFacesInfo();

    public abstract float[] getRemovedFacesInfo();

    public abstract float[] getBlendShapesOf(int id);
}
