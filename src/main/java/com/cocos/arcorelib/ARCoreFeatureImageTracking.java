/*
 * Connects ARCore augmented images to the generic image-tracking feature. configure builds an
 * image database from the configured image list and attaches it to the session config. Each update
 * then sorts the frame's changed images into added, updated and removed reference id lists, capped
 * at mMaxTrackingNumber, and the info getters pack each list into a float array and empty it.
 * mPreviousRemovedImages carries over between frames, so an image is reported removed once and is
 * re-added when tracking resumes.
 */
package com.cocos.arcorelib;

import android.graphics.Bitmap;

import com.cocos.arbase.ARFeatureImageTracking;
import com.cocos.arbase.ARFeatureImageTrackingGeneric;
import com.google.ar.core.AugmentedImage;
import com.google.ar.core.AugmentedImageDatabase;
import com.google.ar.core.Config;
import com.google.ar.core.Session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ARCoreFeatureImageTracking extends ARFeatureImageTrackingGeneric<CocosARCoreLib> {

    private final List<Integer> mAddedImages = new ArrayList<>();
    private final List<Integer> mRemovedImages = new ArrayList<>();
    private final List<Integer> mUpdatedImages = new ArrayList<>();
    private final List<AugmentedImage> mPreviousRemovedImages = new ArrayList<>();
    private final List<AugmentedImage> mPreparedAddedImages = new ArrayList<>();

    public ARCoreFeatureImageTracking(CocosARCoreLib lib) {
        super(lib);
    }

    public void configure(Config config) {
        AugmentedImageDatabase imageDatabase = loadImageDatabase(mLib.getSession());
        config.setAugmentedImageDatabase(imageDatabase);
    }

    @Override
    public void update() {
        // Returns without clearing, so entries the getters have not read yet stay available.
        if (!mEnable) {
            return;
        }

        Collection<AugmentedImage> updatedTrackables = mLib.getFrame().getUpdatedTrackables(AugmentedImage.class);

        mAddedImages.clear();
        mUpdatedImages.clear();
        mRemovedImages.clear();
        mPreparedAddedImages.clear();

        int countAdd = 0;
        int countUpdate = 0;
        // Categorize all images for each case of updating
        for (AugmentedImage augmentedImage : updatedTrackables) {
            Integer refId = mLib.getTrackableRef(augmentedImage);
            // LAST_KNOWN_POSE means the image is no longer tracked live. An image without a
            // reference id was never reported, so it is not reported as removed either.
            if (augmentedImage.getTrackingMethod() == AugmentedImage.TrackingMethod.LAST_KNOWN_POSE) {
                // If the image tracking is not reliable and this image has not been removed
                // add it to removed images list and previous removed images list
                if (refId != null && !mPreviousRemovedImages.contains(augmentedImage)) {
                    mRemovedImages.add(refId);
                    mPreviousRemovedImages.add(augmentedImage);
                }
                continue;
            }
            // Only known images raise countUpdate; once it reaches the cap, later images, new ones
            // included, are not even staged.
            if (countUpdate >= mMaxTrackingNumber)
                continue;
            if (refId == null) {
                // This image has no reference yet, add it to preparedAddedImages first
                mPreparedAddedImages.add(augmentedImage);
            } else if (mPreviousRemovedImages.contains(augmentedImage)) {
                // This image was removed, but now is tracked again, also add it to preparedAddedImages
                mPreparedAddedImages.add(augmentedImage);
            } else {
                // This image is already known, add to updated list
                mUpdatedImages.add(refId);
                ++countUpdate;
            }
        }

        for (AugmentedImage augmentedImage : mPreparedAddedImages) {
            // If the number of total images exceeds mMaxTrackingNumber
            // do not process the rest images
            if (countUpdate + countAdd >= mMaxTrackingNumber) {
                break;
            }

            Integer refId = mLib.getTrackableRef(augmentedImage);
            if (refId == null) {
                refId = mLib.addTrackableRef(augmentedImage);
                mAddedImages.add(refId);
            } else if (mPreviousRemovedImages.contains(augmentedImage)){
                mAddedImages.add(refId);
                mPreviousRemovedImages.remove(augmentedImage);
            }
            else continue;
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

    public AugmentedImageDatabase loadImageDatabase(Session session) {
        AugmentedImageDatabase imageDatabase = new AugmentedImageDatabase(session);

        for (ARFeatureImageTracking.ImageData image : mImagesLib) {
            Bitmap bitmap = loadAugmentedImageBitmap(image.getPath());
            // Images whose bitmap fails to load are skipped, so database indices, as later read by
            // getIndex, shift relative to positions in mImagesLib.
            if (bitmap == null) {
                continue;
            }

            float width = image.getWidth();
            // A positive width is passed to ARCore as the physical width in meters; otherwise the
            // image is added without a size.
            if (width > 0) {
                imageDatabase.addImage(image.getPath(), bitmap, width);
            } else {
                imageDatabase.addImage(image.getPath(), bitmap);
            }
        }

        return imageDatabase;
    }

    private float[] getImagesInfoFromList(List<Integer> imagesList) {
        float[] res = new float[imagesList.size() * IMAGE_INFOS_SIZE];
        int index = 0;
        AugmentedImage image;

        for (int trackIdx : imagesList) {
            image = (AugmentedImage) mLib.getTrackable(trackIdx);
            copyImageToArray(image, trackIdx, res, index);
            index += IMAGE_INFOS_SIZE;
        }
        // Clearing here means each entry is delivered once; a second call before the next update
        // returns an empty array.
        imagesList.clear();

        return res;
    }

    private void copyImageToArray(AugmentedImage image, int trackIdx, float[] array, int pos) {
        int index = pos;
        // Per image the layout is reference id, database index, tracking state ordinal, extent X,
        // extent Z, then the center pose from the sixth slot onward. Ids are stored as floats,
        // which are exact up to 2^24.
        array[index++] = trackIdx;
        array[index++] = image.getIndex();
        array[index++] = image.getTrackingState().ordinal();
        array[index++] = image.getExtentX();
        array[index++] = image.getExtentZ();
        CocosARCoreLib.copyPoseToArray(image.getCenterPose(), array, index);
    }
}
