/*
 * Stand-in for the Cocos engine's activity (com.cocos.lib, shipped with the engine's native library).
 * The engine is not rebuilt here: this activity only shows a surface view as its content and makes
 * itself the engine's current activity, so the project's code that runs on it can run.
 */
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class CocosActivity extends Activity {
    private SurfaceView mSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalObject.setActivity(this);
        FrameLayout frameLayout = new FrameLayout(this);
        mSurfaceView = new SurfaceView(this);
        frameLayout.addView(mSurfaceView);
        setContentView(frameLayout);
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }
}
