/*
 * Image tracking base that collects reference images (an asset path plus a physical width) and
 * tracking options for a subclass to read when it sets up tracking. Subclasses supply the added,
 * updated and removed image results as float arrays.
 */
package com.cocos.arbase;

import java.util.ArrayList;
import java.util.List;

public abstract class ARFeatureImageTracking extends ARFeatureBase {
    protected static final int IMAGE_INFOS_SIZE = 12;
    protected int mMaxTrackingNumber = 5;
    protected boolean mUseCloud = false;

    /**
     * The reference is final but the list stays mutable: duplicates are kept, and getImagesLib
     * hands out this same list rather than a copy.
     */
    protected final List<ImageData> mImagesLib = new ArrayList<>();

    public void addImageToLib(String path, float widthInMeters) {
        mImagesLib.add(new ImageData(path, widthInMeters));
    }

    public List<ImageData> getImagesLib() {
        return mImagesLib;
    }

    public void setMaxTrackingNumber(int value) {
        mMaxTrackingNumber = value;
    }

    public Boolean getUseCloud() {
        return mUseCloud;
    }

    /**
     * The argument is unboxed into a boolean, so passing null throws NullPointerException.
     */
    public void setUseCloud(Boolean enable) {
        mUseCloud = enable;
    }

    public abstract float[] getAddedImagesInfo();

    public abstract float[] getUpdatedImagesInfo();

    public abstract float[] getRemovedImagesInfo();

    public static class ImageData {
        String mPath;
        float widthInMeters;

        public ImageData(String path, float widthInMeters) {
            mPath = path;
            this.widthInMeters = widthInMeters;
        }

        public String getPath() {
            return mPath;
        }

        public float getWidth() {
            return widthInMeters;
        }
    }
}
