/*
 * Checks the static commands of BaseDeviceModule that the script engine calls, under Robolectric,
 * with a fresh AppActivity set up before each test. Device facts are seeded through shadows: a
 * secure setting, a sticky battery broadcast, the active network and fake installed packages. Each
 * is then read back either by reflection, as the engine does, or by direct static calls. What the
 * script side receives is read from log lines under CocosJavascriptJavaBridge.TAG after the main
 * looper is drained. Started activities, toasts, vibration and broadcasts are read from the
 * shadows the commands touch.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDeviceModuleTest {
    private AppActivity activity;
    private Application application;

    @Before
    public void startGame() {
        application = RuntimeEnvironment.getApplication();
        // Later assertions read the intents started by openSysSetting, selectPhoto and others from
        // this activity's shadow.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Calls a static command the way the engine's script reflection does: by class and method name. */
    private static Object script(String method, Class<?>[] types, Object... args) throws Exception {
        // Invokes with a null receiver, so the method must be public and static; a wrong name or
        // parameter-type list throws NoSuchMethodException.
        return Class.forName("com.cocos.game.BaseDeviceModule").getMethod(method, types).invoke(null, args);
    }

    /** What the script engine received, once the game thread has run. */
    private static List<String> scriptLines() {
        // Runs everything queued on the main looper first, so calls posted there show up in the
        // log.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        // Returns every line logged since the test began, not only new ones;
        // pickedPhotoReachesScriptAsOneLineOfBase64 therefore indexes 0, 1 and 2 as each result
        // appends one line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG)) lines.add(item.msg);
        return lines;
    }

    /**
     * Registers a fake package with the given requested permissions and label; a null
     * launcherActivity leaves it without a MAIN/LAUNCHER filter, hiding it from launcher queries.
     */
    private void install(String pkg, String label, String launcherActivity, String... permissions) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        // This time appears as the third field of the scan results, e.g.
        // "com.tool,Tool,1700000000000".
        info.firstInstallTime = 1700000000000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(application.getPackageManager());
        pm.installPackage(info);
        if (launcherActivity != null) {
            ComponentName component = new ComponentName(pkg, launcherActivity);
            pm.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    @Test
    public void deviceInfoCommandsAnswerFromTheDevice() throws Exception {
        Class<?>[] none = new Class<?>[0];
        assertEquals("com.rennerel.szyg", script("getPackageName", none));
        assertEquals("7.4.36", script("getAppVersion", none));
        assertEquals("116", script("getAppVerCode", none));
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertEquals("abc", script("getAndroidID", none));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", script("getUserToken", none));
        // A fresh Robolectric app counts as a first install.
        assertEquals(true, script("checkFristInstall", none));

        // Level 45 of scale 100, so the command is expected to return 45 / 100 = 0.45.
        application.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals(0.45f, (Float) script("getBatteryLevel", none), 1e-6);
        // The battery read must leave no receiver registered for battery changes.
        assertTrue(shadowOf(application).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());

        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network maps to "wifi"; a null active network maps to "none".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", script("getNetworkStatus", none));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", script("getNetworkStatus", none));
    }

    @Test
    public void packageListFollowsQueryAllPackagesPermission() throws Exception {
        // Overlay and service have launcher activities, storage has none, and plain has a launcher
        // but only the INTERNET permission, which never matches.
        install("com.overlay", "Overlay", "com.overlay.Main", "android.permission.SYSTEM_ALERT_WINDOW");
        install("com.storage", "Storage", null, "android.permission.READ_EXTERNAL_STORAGE");
        install("com.service", "Service", "com.service.Main", "android.permission.FOREGROUND_SERVICE");
        install("com.plain", "Plain", "com.plain.Main", "android.permission.INTERNET");

        // Without QUERY_ALL_PACKAGES only launcher apps are seen, with the launcher word list.
        assertEquals("com.overlay|com.service", BaseDeviceModule.getPackageList());
        // After the grant, com.storage, which has no launcher, is found and com.service drops out,
        // so the permissions matched differ from the launcher-only case.
        shadowOf(application).grantPermissions("android.permission.QUERY_ALL_PACKAGES");
        assertEquals("com.overlay|com.storage", BaseDeviceModule.getPackageList());
    }

    @Test
    public void pluginAndPermissionScansReportMatchingApps() throws Exception {
        install("com.tool", "Tool", "com.tool.ui.Main", "android.permission.NFC", "android.permission.RECORD_AUDIO");
        // The launcher class lives under org.cam rather than the package name, so this scan
        // matches on activity class names.
        install("com.cam", "Cam", "org.cam.Main", "android.permission.NFC");

        // Entries are split on |; empty entries and the non-matching x.y add nothing, and each
        // match becomes "package,label,firstInstallTime".
        assertEquals("com.tool,Tool,1700000000000", BaseDeviceModule.checkPluginApkByActivities("||com.tool.ui|x.y"));
        assertEquals("com.cam,Cam,1700000000000", BaseDeviceModule.checkPluginApkByActivities("org.cam"));
        // Input with only a blank yields an empty string, not every app.
        assertEquals("", BaseDeviceModule.checkPluginApkByActivities(" "));
        assertEquals("", BaseDeviceModule.checkPluginApkByPackageName("com.missing"));

        // & requires every listed permission: com.cam has NFC but not RECORD_AUDIO, so only
        // com.tool is returned.
        assertEquals("com.tool,Tool,1700000000000", BaseDeviceModule.getAllApkByPermissions("NFC&RECORD_AUDIO"));
        // | joins alternatives and spaces around & are tolerated; com.tool matches both
        // alternatives yet is listed once, giving two entries in no fixed order.
        String either = BaseDeviceModule.getAllApkByPermissions("NFC & RECORD_AUDIO|NFC");
        assertTrue(either.contains("com.tool,") && either.contains("com.cam,") && either.split("\\|").length == 2);
        assertEquals("", BaseDeviceModule.getAllApkByPermissions("|&|"));

        assertTrue(BaseDeviceModule.checkInstalled("com.cam"));
        assertFalse(BaseDeviceModule.checkInstalled("com.missing"));
    }

    @Test
    public void clipboardTextReachesScriptEscaped() throws Exception {
        // The text holds an apostrophe, a backslash and a newline, each of which must be escaped
        // inside a quoted script string.
        script("copyToClipboard", new Class<?>[]{String.class}, "it's a\\b\nc");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("it's a\\b\nc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        script("getClipContent", new Class<?>[0]);
        // Expected escaping: ' becomes \', \ becomes \\, and a newline becomes \n, all inside
        // single quotes.
        assertTrue(scriptLines().contains("clipCallback( 'it\\'s a\\\\b\\nc');"));
    }

    @Test
    public void pickedPhotoReachesScriptAsOneLineOfBase64() throws Exception {
        script("selectPhoto", new Class<?>[0]);
        // The same picker intent is reused below to deliver three different results.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        // A 64×64 PNG whose Base64 runs past 76 characters, the width at which Base64.DEFAULT
        // would insert line breaks.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(application.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        String line = scriptLines().get(0);
        assertTrue(line.startsWith("selectPhotoCallback(true, '") && line.endsWith("');"));
        // Strips the 27-character prefix and the trailing three characters "');", leaving only the
        // payload.
        String b64 = line.substring("selectPhotoCallback(true, '".length(), line.length() - 3);
        assertTrue(b64.length() > 76 && !b64.contains("\n"));
        assertTrue(Base64.decode(b64, Base64.DEFAULT).length > 0);

        // A cancel reports false with an empty payload; unlike the success line, this line has no
        // trailing semicolon.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("selectPhotoCallback(false, '')", scriptLines().get(1));
        // An OK result pointing at a file that was never written also reports false.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(application.getCacheDir(), "gone.png"))));
        assertEquals("selectPhotoCallback(false, '')", scriptLines().get(2));
    }

    @Test
    public void deviceActionsCommands() throws Exception {
        BaseDeviceModule.runJsCode("cc.log(1)");
        assertEquals("cc.log(1)", scriptLines().get(0));

        BaseDeviceModule.mobileShake(120);
        assertEquals(120, shadowOf((Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        BaseDeviceModule.openSysSetting();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.rennerel.szyg", settings.getData().toString());

        // With the target package absent, the command only toasts a prompt and starts nothing.
        BaseDeviceModule.jumpToDouyin("https://v.douyin.com/abc/");
        assertEquals("请先安装抖音", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Installed without a launcher activity, which is enough for the link to be started as the
        // intent's data.
        install("com.ss.android.ugc.aweme", "Douyin", null);
        BaseDeviceModule.jumpToDouyin("https://v.douyin.com/abc/");
        assertEquals("https://v.douyin.com/abc/", shadowOf(activity).getNextStartedActivity().getDataString());

        // With nothing answering market VIEW intents, the command toasts a prompt and starts
        // nothing.
        BaseDeviceModule.showInAppComment();
        assertEquals("请先安装应用商店", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // A VIEW/DEFAULT filter for the market scheme lets the store intent resolve.
        ComponentName store = new ComponentName("com.store", "com.store.Details");
        IntentFilter details = new IntentFilter(Intent.ACTION_VIEW);
        details.addCategory(Intent.CATEGORY_DEFAULT);
        details.addDataScheme("market");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(store, details);
        BaseDeviceModule.showInAppComment();
        assertEquals("market://details?id=com.rennerel.szyg", shadowOf(activity).getNextStartedActivity().getDataString());

        BaseDeviceModule.saveFileToPhoto("/sdcard/shot.png");
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent earlier in the test don't matter.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
