/*
 * Adapts ARCore augmented faces to the generic face-tracking feature. update walks every face the
 * session knows and, for each one currently tracking, queries its mesh buffers, its center pose
 * and the forehead and nose-tip region poses. The face info and mesh getters here return null.
 */
package com.cocos.arcorelib;

import com.cocos.arbase.ARFeatureFaceTrackingGeneric;
import com.google.ar.core.AugmentedFace;
import com.google.ar.core.TrackingState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ARCoreFeatureFaceTracking extends ARFeatureFaceTrackingGeneric<CocosARCoreLib> {

    private List<Integer> mAddedFaces = new ArrayList<>();
    private List<Integer> mRemovedFaces = new ArrayList<>();
    private List<Integer> mUpdatedFaces = new ArrayList<>();

    public ARCoreFeatureFaceTracking(CocosARCoreLib lib) {
        super(lib);
    }

    @Override
    public void update() {
        // getAllTrackables returns every face in the session, not only those changed in the latest
        // frame, so each call visits all of them.
        Collection<AugmentedFace> faces = mLib.getSession().getAllTrackables(AugmentedFace.class);
        for (AugmentedFace augmentedFace : faces)
        {
            // Faces that are paused or stopped are skipped before any mesh or pose query.
            if (augmentedFace.getTrackingState() == TrackingState.TRACKING)
            {
                augmentedFace.getMeshTextureCoordinates();
                augmentedFace.getMeshTriangleIndices();
                augmentedFace.getCenterPose();
                augmentedFace.getMeshVertices();
                augmentedFace.getMeshNormals();

                // 左额头
                augmentedFace.getRegionPose(AugmentedFace.RegionType.FOREHEAD_LEFT);
                //右额头
                augmentedFace.getRegionPose(AugmentedFace.RegionType.FOREHEAD_RIGHT);
                // 鼻尖
                augmentedFace.getRegionPose(AugmentedFace.RegionType.NOSE_TIP);
            }
        }
    }

    /**
     * Callers receive null rather than an empty array and must check for it.
     */
    @Override
    public float[] getAddedFacesInfo() {
        return null;
    }

    @Override
    public float[] getUpdatedFacesInfo() {
        return null;
    }

    @Override
    public float[] getRemovedFacesInfo() {
        return null;
    }

    public float[] getMeshVerticesOf(int facePtr) {
        return null;
    }

    public float[] getMeshNormalsOf(int facePtr) {
        return null;
    }

    public float[] getMeshIndicesOf(int facePtr) {
        return null;
    }

    public float[] getMeshTexCoordsOf(int facePtr) {
        return null;
    }

    @Override
    public float[] getBlendShapesOf(int facePtr) {
        return null;
    }

}
