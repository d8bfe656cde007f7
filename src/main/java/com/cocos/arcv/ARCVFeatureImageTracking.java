/*
 * Turns per-frame recognition results from the session into added, updated and removed image
 * events. loadImageDatabase converts each library bitmap to grayscale and registers it under a
 * consecutive index. update then polls every registered index; when an image is first recognized,
 * it asks the sensor to recenter and reports the image only once that recenter has finished. The
 * three get...Info methods pack the lists built by the latest update into flat float arrays, and
 * setEnable clears the per-image fired flags.
 */
package com.cocos.arcv;

import android.graphics.Bitmap;
import android.util.Log;

import com.cocos.arbase.ARFeatureImageTracking;
import com.cocos.arbase.ARFeatureImageTrackingGeneric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ARCVFeatureImageTracking extends ARFeatureImageTrackingGeneric<CocosARCVLib> {
    final String TAG = "ARCVImageTracking";
    private final List<Integer> mAddedImages = new ArrayList<>();
    private final List<Integer> mRemovedImages = new ArrayList<>();
    private final List<Integer> mUpdatedImages = new ArrayList<>();
    private ArrayList<Integer> imageIndexs = new ArrayList<>();
    /**
     * For every registered index, records whether its added event has fired; update unboxes these
     * values, so an entry must exist for each index in imageIndexs.
     */
    private HashMap<Integer,Boolean> imageEventTriggerMap=new HashMap<>();// using for image recognize event trigger

    /**
     * Set once a recenter has been requested for a newly seen image, so the sensor is asked only
     * once while the code waits for it to finish.
     */
    private boolean triggerSensorRecenter = false;

    public ARCVFeatureImageTracking(CocosARCVLib arcvApi) {
        super(arcvApi);
    }

    public void loadImageDatabase() {
        // Indices count only bitmaps that loaded, so after a skipped image they no longer match
        // positions in mImagesLib.
        int imageIndex = 0;
        Log.d(TAG,"loadImageDatabase:"+mImagesLib.size());
        imageIndexs.clear();
        imageEventTriggerMap.clear();
        for (ARFeatureImageTracking.ImageData data : mImagesLib) {
            Log.d(TAG,"loadAugmentedImageBitmap:"+data.getPath());
            Bitmap bmp = loadAugmentedImageBitmap(data.getPath());
            if (bmp == null) {
                continue;
            }
            Mat bmpImage = new Mat();
            Mat grayImage = new Mat();
            Utils.bitmapToMat(bmp, bmpImage);
            Imgproc.cvtColor(bmpImage, grayImage, Imgproc.COLOR_RGBA2GRAY);
            // grayImage is handed to the session as its reference and is not released here, unlike
            // bmpImage.
            mLib.getSession().registerReferenceImage(imageIndex, grayImage);
            bmp.recycle();
            bmpImage.release();
            imageIndexs.add(imageIndex);
            imageEventTriggerMap.put(imageIndex,false);
            imageIndex++;
        }
    }

    @Override
    public void update() {
        if (!mEnable) {
            return;
        }
        // The lists hold only the events of the current call, so the get methods must read them
        // before the next update.
        mAddedImages.clear();
        mUpdatedImages.clear();
        mRemovedImages.clear();

        for(int index:imageIndexs){
            boolean isImageRecognize = mLib.getSession().isRecognized(index);
            if (!imageEventTriggerMap.get(index) && isImageRecognize) {
                // recenter only marks the sensor as PREPARE and a later sensor sample sets FINISH,
                // so the added event usually comes on a later update while the image stays
                // recognized.
                if (!triggerSensorRecenter) {
                    triggerSensorRecenter = true;
                    mLib.sensor.recenter();
                }
                if (mLib.sensor.getRecenterStatus() == ARSensor.RecenterStatus.FINISH) {
                    imageEventTriggerMap.put(index, true);
                    mAddedImages.add(index);
                    mUpdatedImages.add(index);
                    triggerSensorRecenter = false;
                    Log.d(TAG,"Image Recognize : "+index);
                }
            } else if (!isImageRecognize && imageEventTriggerMap.get(index)) {
                mRemovedImages.add(index);
                imageEventTriggerMap.put(index, false);
            }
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

    private float[] getImagesInfoFromList(List<Integer> list) {
        // The array has IMAGE_INFOS_SIZE slots per listed image, and an empty list gives an empty
        // array. The values written below come from the first index in the list; the size comes
        // from the library's center size and the other slots are fixed constants.
        float[] info = new float[list.size() * IMAGE_INFOS_SIZE];
        if (list.size() == 0) {
            return info;
        }
        info[0] = list.get(0);
        info[1] = list.get(0);
        info[2] = 0;
        float[] size = mLib.getCenterSize(-2);

        info[3] = size[0];
        info[4] = size[1];
        info[5] = 0;
        info[6] = 0;
        info[7] = -0.5f;
        info[8] = 0;
        info[9] = 0;
        info[10] = 0;
        info[11] = 1;

        return info;
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        // Disabling marks every image as not fired, so each image is reported as added again after
        // re-enabling; a pending recenter request is dropped in both cases.
        if (!enable) {
            for (int index : imageIndexs ) {
                imageEventTriggerMap.put(index, false);
            }
        }
        triggerSensorRecenter = false;
    }
}
