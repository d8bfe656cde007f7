package com.cocos.game;

import android.app.Application;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GBCommonSDK.onCreate(this);
    }
}
