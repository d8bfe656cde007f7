/*
 * Detects registered planar reference images in camera frames using ORB features and brute-force
 * Hamming matching. registerReferenceImage stores each grayscale reference under an index,
 * together with its corner rectangle, keypoints and descriptors. recognize runs per frame and
 * matches the frame against every image not yet recognized; findSceneCorners then fits a
 * homography and projects the reference corners into the frame. An image counts as recognized
 * after eight frames give a convex projected quadrilateral, and recognize skips it from then on
 * until reset. Scene keypoints, descriptors and matches live in shared fields that each image's
 * pass overwrites.
 */
package com.cocos.arcv;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.ORB;
import org.opencv.imgproc.Imgproc;

public class ARCVImageRecognition {
    static {
        System.loadLibrary("opencv_java4");
    }

    final String TAG = "ARCVImageRecognition";

    /**
     * Scratch buffers reused across images and frames; findSceneCorners reads mMatches and
     * mSceneKeypoints as the latest match in recognize left them.
     */
    private final MatOfKeyPoint mSceneKeypoints = new MatOfKeyPoint();
    private final Mat mSceneDescriptors = new Mat();
    private final Mat mCandidateSceneCorners = new Mat( 4, 1, CvType.CV_32FC2 );
    private final MatOfPoint mIntSceneCorners = new MatOfPoint();
    private final MatOfDMatch mMatches = new MatOfDMatch();
    /**
     * Keeps up to 1000 ORB features per image; ORB descriptors are binary, which is why the
     * matcher below uses Hamming distance.
     */
    private final ORB mORBFeatureDetector = ORB.create( 1000 );
    private final DescriptorMatcher mDescriptorMatcher = DescriptorMatcher.create( DescriptorMatcher.BRUTEFORCE_HAMMINGLUT );

    /**
     * Frames with a convex projection needed before an image counts as recognized;
     * findSceneCorners never decreases the count, so the frames need not be consecutive.
     */
    private final int recognizeTriggerThreshold = 8;
    SparseArray<SingleImageRecognitionInfo> singleImageRecognitionInfos = new SparseArray<>();

    /**
     * @param mReferenceGrayImage [CV_8UC1]
     */
    public void registerReferenceImage(int imageIndex,Mat mReferenceGrayImage) {
        // The Mat is kept by reference rather than copied, so the caller must not release it;
        // registering the same index again replaces its entry in the SparseArray.
        SingleImageRecognitionInfo singleImageRecognitionInfo = new SingleImageRecognitionInfo();
        singleImageRecognitionInfo.recognizeCount = 0;
        singleImageRecognitionInfo.imageIndex = imageIndex;
        singleImageRecognitionInfo.mReferenceGrayImage = mReferenceGrayImage;
        // Corners run clockwise in image coordinates: for a 640x480 image they are (0,0), (640,0),
        // (640,480), (0,480).
        singleImageRecognitionInfo.mReferenceCorners.put(0, 0, new double[]{0.0, 0.0});
        singleImageRecognitionInfo.mReferenceCorners.put(1, 0, new double[]{singleImageRecognitionInfo.mReferenceGrayImage.cols(), 0.0});
        singleImageRecognitionInfo.mReferenceCorners.put(2, 0, new double[]{singleImageRecognitionInfo.mReferenceGrayImage.cols(), singleImageRecognitionInfo.mReferenceGrayImage.rows()});
        singleImageRecognitionInfo.mReferenceCorners.put(3, 0, new double[]{0.0, singleImageRecognitionInfo.mReferenceGrayImage.rows()});
        mORBFeatureDetector.detect(singleImageRecognitionInfo.mReferenceGrayImage, singleImageRecognitionInfo.mReferenceKeypoints);
        mORBFeatureDetector.compute(singleImageRecognitionInfo.mReferenceGrayImage, singleImageRecognitionInfo.mReferenceKeypoints, singleImageRecognitionInfo.mReferenceDescriptors);
        singleImageRecognitionInfos.put(imageIndex,singleImageRecognitionInfo);
        Log.d(TAG,"registerReferenceImage: "+imageIndex+","+mReferenceGrayImage.toString());
    }

    public void recognize(Mat grayImage) {
        int count = singleImageRecognitionInfos.size();
        for (int i = 0; i < count; i++) {
            SingleImageRecognitionInfo singleImageRecognitionInfo = singleImageRecognitionInfos.valueAt(i);
            if (singleImageRecognitionInfo.bIsRecognized) {
                continue;
            }
            singleImageRecognitionInfo.bIsRecognized = false;
            if (null == singleImageRecognitionInfo.mReferenceGrayImage) {
                singleImageRecognitionInfo.mSceneCorners.create(0, 0, singleImageRecognitionInfo.mSceneCorners.type());
                continue;
            }
            // The frame's features are detected again for each image, because the shared buffers
            // are rewritten on every pass.
            mORBFeatureDetector.detect(grayImage, mSceneKeypoints);
            mORBFeatureDetector.compute(grayImage, mSceneKeypoints, mSceneDescriptors);
            mDescriptorMatcher.match(mSceneDescriptors, singleImageRecognitionInfo.mReferenceDescriptors, mMatches);
            if (mMatches.empty()) {
                singleImageRecognitionInfo.mSceneCorners.create(0, 0, singleImageRecognitionInfo.mSceneCorners.type());
                continue;
            }
            // An exception from the homography step is printed, and the image stays unrecognized
            // for this frame.
            try {
                findSceneCorners(singleImageRecognitionInfo);
            } catch (Exception e) {
                singleImageRecognitionInfo.bIsRecognized = false;
                e.printStackTrace();
            }
        }
    }

    private void findSceneCorners(SingleImageRecognitionInfo singleImageRecognitionInfo) {
        List<DMatch> matchesList = mMatches.toList();
        // A homography needs at least four correspondences.
        if (matchesList.size() < 4) {
            singleImageRecognitionInfo.mSceneCorners.create(0, 0, singleImageRecognitionInfo.mSceneCorners.type());
            return;
        }
        double maxDist = 0.0;
        double minDist = Double.MAX_VALUE;
        for (DMatch match : matchesList) {
            double dist = match.distance;
            if (dist < minDist) {
                minDist = dist;
            }
            if (dist > maxDist) {
                maxDist = dist;
            }
        }
        // Any best distance above 25 rejects this frame for this image, whichever branch catches
        // it.
        if (minDist > 50.0) {
            singleImageRecognitionInfo.mSceneCorners.create(0, 0, singleImageRecognitionInfo.mSceneCorners.type());
            return;
        } else if (minDist > 25.0) {
            singleImageRecognitionInfo.mSceneCorners.create(0, 0, singleImageRecognitionInfo.mSceneCorners.type());
            return;
        }

        List<KeyPoint> referenceKeypointsList = singleImageRecognitionInfo.mReferenceKeypoints.toList();
        List<KeyPoint> sceneKeypointsList = mSceneKeypoints.toList();
        ArrayList<Point> goodReferencePointsList = new ArrayList<>();
        ArrayList<Point> goodScenePointsList = new ArrayList<>();
        // Good matches lie under twice the best distance: with minDist 20, matches below 40 are
        // kept.
        double maxGoodMatchDist = 2.0 * minDist;
        for (DMatch match : matchesList) {
            if (match.distance < maxGoodMatchDist) {
                // Matching ran scene-to-reference, so trainIdx indexes the reference keypoints and
                // queryIdx the scene keypoints.
                goodReferencePointsList.add(referenceKeypointsList.get(match.trainIdx).pt);
                goodScenePointsList.add(sceneKeypointsList.get(match.queryIdx).pt);
            }
        }

        if (goodReferencePointsList.size() < 4 || goodScenePointsList.size() < 4) {
            singleImageRecognitionInfo.mSceneCorners.create( 0, 0, singleImageRecognitionInfo.mSceneCorners.type() );
            return;
        }
        MatOfPoint2f goodReferencePoints = new MatOfPoint2f();
        goodReferencePoints.fromList( goodReferencePointsList );
        MatOfPoint2f goodScenePoints = new MatOfPoint2f();
        goodScenePoints.fromList( goodScenePointsList );

        // With no method argument, findHomography fits all good points by least squares; an empty
        // result means no homography was found.
        Mat homography = Calib3d.findHomography( goodReferencePoints, goodScenePoints );
        goodReferencePoints.release();
        goodScenePoints.release();
        if (homography.width() == 0 || homography.height() == 0) {
            singleImageRecognitionInfo.mSceneCorners.create( 0, 0, singleImageRecognitionInfo.mSceneCorners.type() );
            return;
        }

        Core.perspectiveTransform( singleImageRecognitionInfo.mReferenceCorners, mCandidateSceneCorners, homography );
        homography.release();

        // MatOfPoint holds integer points, so the projected corners are converted before the
        // convexity test. A non-convex or self-crossing quadrilateral counts as a miss and leaves
        // the count unchanged.
        mCandidateSceneCorners.convertTo( mIntSceneCorners, CvType.CV_32S );

        if (Imgproc.isContourConvex( mIntSceneCorners )) {
            mCandidateSceneCorners.copyTo( singleImageRecognitionInfo.mSceneCorners );
            ++singleImageRecognitionInfo.recognizeCount;
            if (singleImageRecognitionInfo.recognizeCount >= recognizeTriggerThreshold) {
                singleImageRecognitionInfo.bIsRecognized = true;
            }
        }
    }

    public boolean isRecognized(int index) {
        // The index must be registered, because SparseArray.get returns null for unknown keys.
        SingleImageRecognitionInfo singleImageRecognitionInfo = singleImageRecognitionInfos.get(index);
        return singleImageRecognitionInfo.bIsRecognized;
    }

    public void reset() {
        Log.d(TAG,"reset");
        int count = singleImageRecognitionInfos.size();
        for (int i = 0; i < count; i++) {
            SingleImageRecognitionInfo singleImageRecognitionInfo = singleImageRecognitionInfos.valueAt(i);
            // Resets each entry but keeps the registrations.
            singleImageRecognitionInfo.reset();
        }
    }

    public void release() {
        int count = singleImageRecognitionInfos.size();
        for (int i = 0; i < count; i++) {
            SingleImageRecognitionInfo singleImageRecognitionInfo = singleImageRecognitionInfos.valueAt(i);
            singleImageRecognitionInfo.release();
        }
        // After this the map is empty, so recognize and reset do nothing until images are
        // registered again.
        singleImageRecognitionInfos.clear();
        Log.d(TAG,"release");
    }
}
