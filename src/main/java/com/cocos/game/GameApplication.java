/*
 * Runs at process start: it registers the SDK's lifecycle manager for activity callbacks, then
 * calls GBCommonSDK.onCreate, which GBCommonSDK.init requires.
 */
package com.cocos.game;

import android.app.Application;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.AppLifecycleManager;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance());
        GBCommonSDK.onCreate(this);
    }
}
