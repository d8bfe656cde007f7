/*
 * Owns the camera feed for CocosARCVLib: it wraps the engine's external texture in a
 * SurfaceTexture, connects the camera to it through CocosARCameraHelper, and runs
 * ARCVImageRecognition on grayscale copies of camera frames. Frames are latched in update on the
 * caller's thread, driven by flags that the frame-available callback sets. Calls go in the order
 * start, then startCamera once a texture exists, then update each frame, then close to release
 * everything. The recognizer is created by whichever method first needs it and discarded by close.
 */
package com.cocos.arcv;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;
import android.view.Surface;

import com.cocos.lib.GlobalObject;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class CocosARCVSession {
    final String TAG = "CocosARCVSession";

    SurfaceTexture surfaceTexture;
    Surface surface;
    Mat mGray;
    private boolean isCamStarted;
    private boolean isRunning;
    
    /**
     * Set by the SurfaceTexture callback and cleared by update after it latches a frame.
     */
    boolean isFrameAvailable;
    private boolean isImageRecognizePaused;

    ARCVImageRecognition imageRecognition = null;
    CocosARCameraHelper cocosARCameraHelper = new CocosARCameraHelper();

    /**
     * Turns true at the first latched frame and stays so until start or close;
     * CocosARCVLib.getAPIState reads it.
     */
    boolean cameraFrameRefreshed = false;

    /**
     * Zero after start, so the 30 ms fallback in update fires on the very first call.
     */
    private long lastFrameAvailableTime = 0;

    public CocosARCVSession() {
        
    }

    public boolean isRunning() {
        return this.isRunning;
    }

    public boolean isCameraStarted() {
        return isCamStarted;
    }

    public void registerReferenceImage(int id, Mat image) {
        if (imageRecognition == null) {
            imageRecognition = new ARCVImageRecognition();
        }
        imageRecognition.registerReferenceImage(id, image);
    }

    public void start() {
        Log.d(TAG, "start");
        isCamStarted = false;
        isFrameAvailable = false;
        lastFrameAvailableTime = 0;
        cameraFrameRefreshed = false;
        isRunning = true;
    }

    public void close() {
        Log.d(TAG, "close");

        if (surfaceTexture != null) {
            surfaceTexture.release();
            surface.release();
            surfaceTexture = null;
            surface = null;
        }
        isCamStarted = false;

        cocosARCameraHelper.disconnectCamera();
        isFrameAvailable = false;
        lastFrameAvailableTime = 0;
        isRunning = false;
        cameraFrameRefreshed = false;

        // Reference images registered before close are not kept; the next registerReferenceImage
        // creates a new recognizer.
        if (imageRecognition != null) {
            imageRecognition.release();
            imageRecognition = null;
        }
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void pause() {
    }

    public void startCamera(final int textureId, final int width, final int height) {
        Log.d(TAG, "startCamera:" + width+"x"+height);
        // Set first so that updateSession does not start the camera a second time.
        isCamStarted = true;

        // Param texture2d's target
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Set filter
        GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Set wrap mode
        GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);

        // The default buffer size sets the size of frames the camera writes into the texture.
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setDefaultBufferSize(width, height);
        surface = new Surface(surfaceTexture);

        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                isFrameAvailable = true;
                lastFrameAvailableTime = System.currentTimeMillis();
            }
        });
        // The camera connects on the UI thread, while the texture setup above runs on the thread
        // that called startCamera, which must hold the GL context.
        GlobalObject.getActivity().runOnUiThread( () -> cocosARCameraHelper.connectCamera(GlobalObject.getActivity().getApplicationContext(), surface, width, height, new CameraBridgeViewBase.CvCameraViewListener2() {
            @Override
            public void onCameraViewStarted(int cameraWidth, int cameraHeight) {
                // Mat takes rows before columns, hence height before width.
                mGray = new Mat(cameraHeight, cameraWidth, CvType.CV_8UC1);
            }

            @Override
            public void onCameraViewStopped() {
                if (mGray != null) {
                    mGray.release();
                }
            }

            @Override
            public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
                // While paused, or with no recognizer, frames are skipped and no Mat is returned.
                if (isImageRecognizePaused || imageRecognition == null) {
                    return null;
                }

                // Copying into the long-lived mGray reuses one buffer for the whole camera
                // session.
                inputFrame.gray().copyTo(mGray);
                imageRecognition.recognize(mGray);
                return mGray;
            }
        }));
    }

    public void update(float[] texCoordsMatrix) {
        // If no frame-available callback arrived for more than 30 ms, refresh the texture anyway
        if (!isFrameAvailable && System.currentTimeMillis() - lastFrameAvailableTime > 30) {
            // If the last callback was 40 ms ago and none has come since, this marks a frame as
            // available so updateTexImage runs anyway.
            lastFrameAvailableTime = System.currentTimeMillis();
            isFrameAvailable = true;
        }

        if (isFrameAvailable && surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texCoordsMatrix);

            isFrameAvailable = false;
            if (!cameraFrameRefreshed) {
                cameraFrameRefreshed = true;
            }
        }
    }

    public void pauseImageTracking() {
        Log.d(TAG, "pause ImageTracking");
        // Both pause and resume reset the recognizer, so recognition starts fresh either way.
        if (imageRecognition == null) {
            imageRecognition = new ARCVImageRecognition();
        }
        isImageRecognizePaused = true;
        imageRecognition.reset();
    }

    public void resumeImageTracking() {
        Log.d(TAG, "resume ImageTracking");
        if (imageRecognition == null) {
            imageRecognition = new ARCVImageRecognition();
        }
        isImageRecognizePaused = false;
        imageRecognition.reset();
    }

    public boolean isRecognized(int imageId) {
        if (imageRecognition == null) {
            imageRecognition = new ARCVImageRecognition();
        }
        return imageRecognition.isRecognized(imageId);
    }
}
