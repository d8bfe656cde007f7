package com.cocos.arbase;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

/**
 * Records viewport and display changes and pushes corrected geometry to the library once per
 * change.
 */
public class CocosARDisplayRotationHelper implements DisplayManager.DisplayListener {
    private final Context mContext;
    private final Display mDisplay;
    private boolean mViewportChanged;
    private int mViewportWidth;
    private int mViewportHeight;

    /**
     * Constructs the DisplayRotationHelper but does not register the listener yet.
     * @param context the Android {@link Context}.
     */
    public CocosARDisplayRotationHelper(Context context) {
        mContext = context;
        // The default display is captured once here and reused for every rotation query.
        mDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /** Registers the display listener. */
    public void registerDisplayListener() {
        DisplayManager displayManager = ((DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE));
        // Display callbacks are delivered on the main thread.
        displayManager.registerDisplayListener(this, new Handler(Looper.getMainLooper()));
    }

    /** Unregisters the display listener. */
    public void unregisterDisplayListener() {
        DisplayManager displayManager = ((DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE));
        displayManager.unregisterDisplayListener(this);
    }

    /**
     * Records a changes in the geometry of the display.
     * @param width width of the viewport in pixels.
     * @param height height of the viewport in pixels.
     */
    public void updateViewportChanged(int width, int height) {
        mViewportWidth = width;
        mViewportHeight = height;
        // Only marks the change; the library is updated on the next updateDisplayGeometry call.
        mViewportChanged = true;
    }

    /**
     * Sets the view's size geometry if changed.
     * @param lib the CocosARLibBase.
     */
    public void updateDisplayGeometry(CocosARLibBase lib) {
        if (mViewportChanged) {
            // getRotation returns 0, 1, 2 or 3 for 0, 90, 180 and 270 degrees.
            int displayRotation = mDisplay.getRotation();
            // swap size if rotate to portrait mode
            if (displayRotation == 0 || displayRotation == 2) {
                // Example: 1920x1080 at rotation 0 becomes 1080x1920.
                if (mViewportWidth > mViewportHeight) {
                    int temp = mViewportWidth;
                    mViewportWidth = mViewportHeight;
                    mViewportHeight = temp;
                }
            }
            // swap size if rotate to landscape mode
            else {
                if (mViewportWidth < mViewportHeight) {
                    int temp = mViewportWidth;
                    mViewportWidth = mViewportHeight;
                    mViewportHeight = temp;
                }
            }
            // The swapped size is kept in the fields, so later calls start from it.
            lib.setDisplayGeometry(displayRotation, mViewportWidth, mViewportHeight);
            // Cleared after pushing, so geometry is sent once per change.
            mViewportChanged = false;
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        // Any display change, not only the default display, forces a resend with the current size.
        mViewportChanged = true;
    }
}
