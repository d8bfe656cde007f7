package com.cocos.ar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.game.AppActivity;
import com.google.ar.core.ArCoreInput;
import com.google.ar.core.Pose;
import com.huawei.hiar.AREngineInput;
import com.huawei.hiar.ARPose;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The engine's side: AppActivity as the engine's activity, devices that see what each test puts in view. */
public abstract class ARTestBase {
    static final float S = 0.70710677f;
    /** Rotations: none; the camera looking straight down; a plane facing down; a wall facing +z. */
    static final float[] ID = {0, 0, 0, 1}, DOWN = {-S, 0, 0, S}, FLIP = {1, 0, 0, 0}, WALL = {S, 0, 0, S};
    /** A 0.5 m square plane's outline, x,z pairs. */
    static final float[] SQUARE = {-.25f, -.25f, .25f, -.25f, .25f, .25f, -.25f, .25f};

    AppActivity activity;
    CocosARImpl ar;

    @Before
    public void setUpDevice() {
        ArCoreInput.reset();
        AREngineInput.reset();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Drops a pending ARCore recheck, so that it cannot answer the script in the next test. */
    @After
    public void dropRecheck() {
        ArCoreInput.reset();
        CocosARImpl.init();
    }

    static void huawei(String model) {
        ShadowBuild.setBrand("HUAWEI");
        ShadowBuild.setModel(model);
    }

    /** init and config as the engine calls them; returns the support mask. */
    int configure(int cfg) {
        ar = CocosARImpl.init();
        CocosARImpl.config(ar, cfg);
        return CocosARImpl.getSupportMask(ar);
    }

    int start(int cfg) {
        int mask = configure(cfg);
        CocosARImpl.start(ar);
        return mask;
    }

    void update() {
        CocosARImpl.update(ar);
    }

    /** Tap at the view's center, y from the bottom as the engine gives it. */
    boolean raycastCenter(int mask) {
        return CocosARImpl.raycast(ar, activity.getSurfaceView().getWidth() / 2f, activity.getSurfaceView().getHeight() / 2f, mask);
    }

    static Pose pose(float x, float y, float z, float[] q) {
        return new Pose(new float[]{x, y, z}, q);
    }

    static ARPose arPose(float x, float y, float z, float[] q) {
        return new ARPose(new float[]{x, y, z}, q);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the script got on the "xr-permission" event. */
    static List<String> scriptEvents() {
        idle();
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CocosJS")) {
            if (item.msg.contains("xr-permission")) {
                events.add(item.msg.substring(item.msg.indexOf(": ") + 2));
            }
        }
        return events;
    }

    static void script(String message) {
        com.cocos.lib.JsbBridgeWrapper.getInstance().dispatchScriptEvent("xr-permission", message);
        idle();
    }
}
