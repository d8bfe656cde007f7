/*
 * Image tracking base with a typed library reference, used to open reference images from the
 * activity's assets.
 */
package com.cocos.arbase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public abstract class ARFeatureImageTrackingGeneric<T extends CocosARLibBase> extends ARFeatureImageTracking {
    protected T mLib;

    public ARFeatureImageTrackingGeneric(T lib) {
        mLib = lib;
    }

    public Bitmap loadAugmentedImageBitmap(String path) {
        // Returns null when the asset can't be opened; try-with-resources closes the stream either
        // way.
        try (InputStream is = mLib.getActivity().getAssets().open(path)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
    }
}
