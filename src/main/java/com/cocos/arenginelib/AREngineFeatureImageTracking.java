/*
 * configure fills an image database from the base class's image library for the session config.
 * Each frame, update sorts the changed images into three ref lists, and each getter turns one list
 * into a flat float array and empties it. mPreviousRemovedImages holds the images behind the
 * once-only removal. It grows when an image stops tracking and shrinks when that image is added
 * back. Per frame, added plus updated images stay within mMaxTrackingNumber.
 */
package com.cocos.arenginelib;

import android.graphics.Bitmap;

import com.cocos.arbase.ARFeatureImageTrackingGeneric;
import com.huawei.hiar.ARAugmentedImage;
import com.huawei.hiar.ARAugmentedImageDatabase;
import com.huawei.hiar.ARConfigBase;
import com.huawei.hiar.ARTrackable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * AR Engine twin of ARCoreFeatureImageTracking: the image library goes into the session's config,
 * and tracked images are reported as added, updated or removed by trackable ref. An image that
 * stops being tracked is reported removed once, and added again when it is tracked again.
 */
public class AREngineFeatureImageTracking extends ARFeatureImageTrackingGeneric<CocosAREngineLib> {

    private final List<Integer> mAddedImages = new ArrayList<>();
    private final List<Integer> mRemovedImages = new ArrayList<>();
    private final List<Integer> mUpdatedImages = new ArrayList<>();
    /**
     * Images already reported removed and not yet added back; keeps repeats out of mRemovedImages.
     */
    private final List<ARAugmentedImage> mPreviousRemovedImages = new ArrayList<>();
    /**
     * This frame's tracked images that are new or returning, held until the known ones have been
     * counted.
     */
    private final List<ARAugmentedImage> mPreparedAddedImages = new ArrayList<>();

    public AREngineFeatureImageTracking(CocosAREngineLib lib) {
        super(lib);
    }

    public void configure(ARConfigBase config) {
        ARAugmentedImageDatabase imageDatabase = new ARAugmentedImageDatabase(mLib.getSession());
        for (ImageData image : mImagesLib) {
            Bitmap bitmap = loadAugmentedImageBitmap(image.getPath());
            // An image whose bitmap fails to load is left out of the database, and configure goes
            // on with the rest.
            if (bitmap == null) {
                continue;
            }
            // A positive width gives AR Engine the image's physical width; otherwise the image is
            // added without one.
            if (image.getWidth() > 0) {
                imageDatabase.addImage(image.getPath(), bitmap, image.getWidth());
            } else {
                imageDatabase.addImage(image.getPath(), bitmap);
            }
        }
        config.setAugmentedImageDatabase(imageDatabase);
    }

    @Override
    public void update() {
        if (!mEnable) {
            return;
        }

        Collection<ARAugmentedImage> updatedTrackables = mLib.getFrame().getUpdatedTrackables(ARAugmentedImage.class);
        mAddedImages.clear();
        mUpdatedImages.clear();
        mRemovedImages.clear();
        mPreparedAddedImages.clear();

        int countAdd = 0;
        int countUpdate = 0;
        for (ARAugmentedImage image : updatedTrackables) {
            Integer refId = mLib.getTrackableRef(image);
            if (image.getTrackingState() != ARTrackable.TrackingState.TRACKING) {
                if (refId != null && !mPreviousRemovedImages.contains(image)) {
                    mRemovedImages.add(refId);
                    mPreviousRemovedImages.add(image);
                }
                continue;
            }
            // Once updates alone reach the limit, further tracked images are skipped this frame,
            // but the loop goes on so later non-tracking images still record their removal.
            if (countUpdate >= mMaxTrackingNumber) {
                continue;
            }
            if (refId == null || mPreviousRemovedImages.contains(image)) {
                mPreparedAddedImages.add(image);
            } else {
                mUpdatedImages.add(refId);
                ++countUpdate;
            }
        }

        // Known images come first; new ones take the slots left under mMaxTrackingNumber.
        for (ARAugmentedImage image : mPreparedAddedImages) {
            // Example: limit 3, two known images updated, three prepared. The first is added
            // (2+0<3) and the loop stops at the second (2+1>=3); the rest wait for a later frame.
            if (countUpdate + countAdd >= mMaxTrackingNumber) {
                break;
            }
            Integer refId = mLib.getTrackableRef(image);
            if (refId == null) {
                refId = mLib.addTrackableRef(image);
            } else {
                // A returning image keeps its ref and leaves the removed set, so it can be
                // reported removed again later.
                mPreviousRemovedImages.remove(image);
            }
            mAddedImages.add(refId);
            ++countAdd;
        }
    }

    @Override
    public float[] getAddedImagesInfo() {
        return getImagesInfoFromList(mAddedImages);
    }

    @Override
    public float[] getUpdatedImagesInfo() {
        return getImagesInfoFromList(mUpdatedImages);
    }

    @Override
    public float[] getRemovedImagesInfo() {
        return getImagesInfoFromList(mRemovedImages);
    }

    /**
     * 12 floats an image, as ARCore's twin: ref, library index, tracking state, extent X, extent Z,
     * center pose. The list is cleared once read.
     */
    private float[] getImagesInfoFromList(List<Integer> imagesList) {
        float[] res = new float[imagesList.size() * IMAGE_INFOS_SIZE];
        int index = 0;
        for (int trackIdx : imagesList) {
            ARAugmentedImage image = (ARAugmentedImage) mLib.getTrackable(trackIdx);
            res[index] = trackIdx;
            res[index + 1] = image.getIndex();
            res[index + 2] = image.getTrackingState().ordinal();
            res[index + 3] = image.getExtentX();
            res[index + 4] = image.getExtentZ();
            CocosAREngineLib.copyPoseToArray(image.getCenterPose(), res, index + 5);
            index += IMAGE_INFOS_SIZE;
        }
        imagesList.clear();
        return res;
    }
}
