package com.cocos.arenginelib;

import com.cocos.arbase.ARFeatureFaceTrackingGeneric;
import com.huawei.hiar.ARFace;
import com.huawei.hiar.ARTrackable;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Faces seen by an AR Engine face tracking session, reported as added, updated or removed by
 * trackable ref, with their blend shapes. A face that stops being tracked is reported removed once,
 * and added again when it is tracked again.
 */
public class AREngineFeatureFaceTracking extends ARFeatureFaceTrackingGeneric<CocosAREngineLib> {
    /** The 12-float layout of planes and images: ref, 0, tracking state, 0, 0, pose; a face has no type or extent. */
    protected static final int FACE_INFOS_SIZE = 12;

    private final List<Integer> mAddedFaces = new ArrayList<>();
    private final List<Integer> mRemovedFaces = new ArrayList<>();
    private final List<Integer> mUpdatedFaces = new ArrayList<>();
    private final List<ARFace> mPreviousRemovedFaces = new ArrayList<>();

    public AREngineFeatureFaceTracking(CocosAREngineLib lib) {
        super(lib);
    }

    @Override
    public void update() {
        mAddedFaces.clear();
        mUpdatedFaces.clear();
        mRemovedFaces.clear();
        if (!mEnable) {
            return;
        }

        Collection<ARFace> faces = mLib.getFrame().getUpdatedTrackables(ARFace.class);
        for (ARFace face : faces) {
            Integer refId = mLib.getTrackableRef(face);
            if (face.getTrackingState() != ARTrackable.TrackingState.TRACKING) {
                if (refId != null && !mPreviousRemovedFaces.contains(face)) {
                    mRemovedFaces.add(refId);
                    mPreviousRemovedFaces.add(face);
                }
            } else if (refId == null) {
                mAddedFaces.add(mLib.addTrackableRef(face));
            } else if (mPreviousRemovedFaces.remove(face)) {
                mAddedFaces.add(refId);
            } else {
                mUpdatedFaces.add(refId);
            }
        }
    }

    @Override
    public float[] getAddedFacesInfo() {
        return getFacesInfoFromList(mAddedFaces);
    }

    @Override
    public float[] getUpdatedFacesInfo() {
        return getFacesInfoFromList(mUpdatedFaces);
    }

    @Override
    public float[] getRemovedFacesInfo() {
        return getFacesInfoFromList(mRemovedFaces);
    }

    @Override
    public float[] getBlendShapesOf(int id) {
        ARTrackable trackable = mLib.getTrackable(id);
        if (!(trackable instanceof ARFace)) {
            return new float[0];
        }
        FloatBuffer data = ((ARFace) trackable).getFaceBlendShapes().getBlendShapeData();
        float[] res = new float[data.remaining()];
        data.get(res);
        return res;
    }

    /** The list is cleared once read. */
    private float[] getFacesInfoFromList(List<Integer> faces) {
        float[] res = new float[faces.size() * FACE_INFOS_SIZE];
        int index = 0;
        for (int trackIdx : faces) {
            ARFace face = (ARFace) mLib.getTrackable(trackIdx);
            res[index] = trackIdx;
            res[index + 2] = face.getTrackingState().ordinal();
            CocosAREngineLib.copyPoseToArray(face.getPose(), res, index + 5);
            index += FACE_INFOS_SIZE;
        }
        faces.clear();
        return res;
    }
}
