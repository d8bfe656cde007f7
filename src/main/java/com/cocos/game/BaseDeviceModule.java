/*
 * Static helpers that the game's script layer calls to read device, app and network facts and to
 * trigger phone features, returning plain strings, numbers or booleans. setContext must run before
 * the others, because most helpers read the shared context or app fields it stores, and app is the
 * same object cast to AppActivity. Results that arrive later, such as clipboard text or a picked
 * photo, go back to the script as a built call string passed to runJsCode, which evaluates it on
 * the game thread. The package scans join entries with "|", and the richer ones separate fields
 * inside an entry with ",".
 */
package com.cocos.game;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseDeviceModule {
    /**
     * Last computed battery fraction in the range 0..1; it starts at 1.0 and is only overwritten
     * by the receiver inside getBatteryLevel.
     */
    protected static float batteryLevel = 1.0f;
    /**
     * Set by setContext together with app; both refer to the same object, and app is used where an
     * AppActivity is needed, for example to start activities.
     */
    protected static Context context;
    protected static AppActivity app;

    public static String IMEI = "";
    public static String copyStr = "";

    /**
     * context is assigned before the cast, so a non-AppActivity argument leaves context set and
     * then throws ClassCastException, with app unchanged.
     */
    static public void setContext(Context pContext) {
        context = pContext;
        app = (AppActivity) pContext;
    }
    /**
     * Posts the string to the game thread instead of evaluating it on the caller's thread; the
     * method returns before the code runs, so callers get no result back.
     */
    public static void runJsCode(String code){
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(code);
            }
        });
    }
    public static String getManufacturer(){
        return Build.MANUFACTURER;
    }
    public static String getDeviceName(){
        return Build.MODEL;
    }
    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }
    /**
     * Returns the MD5 hex of the Android ID, 32 lowercase characters, so the token stays the same
     * for as long as that ID does.
     */
    public static String getUserToken(){

        return md5(getAndroidID());
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getChannelName(){
        return "ttfxr";
    }
    public static String getPackageName(){
        return context.getPackageName();
    }

    /**
     * Falls back to an empty string when the package lookup throws NameNotFoundException.
     */
    public static String getAppVersion(){
        String versionStr = "";
        PackageManager packageManager=context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo=packageManager.getPackageInfo(context.getPackageName(),0);
            versionStr = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionStr;
    }
    /**
     * The integer versionCode becomes text by string concatenation, so a code of 12 gives "12"; a
     * failed lookup gives "".
     */
    public static String getAppVerCode(){
        String versionCode = "";
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(context.getPackageName(),0);
            versionCode = info.versionCode +"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * True only when firstInstallTime equals lastUpdateTime, meaning no update has been installed
     * since the first install; a failed lookup gives false.
     */
    public static boolean checkFristInstall(){
        boolean isFristInstall = false;

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime){
                isFristInstall = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isFristInstall;
    }

    /**
     * Reads the MAC address from the connection info of the Wi-Fi service.
     */
    public static String getMacAddress(){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    /*1.判断获取到的装机列表是否包含悬浮窗权限
                2.判断是否有录屏权限*/
    public static String getPackageList() {
        // Chooses one of three scans: on API 30 and later, with QUERY_ALL_PACKAGES granted, all
        // installed packages filtered by permission; on API 30 and later without it, only launcher
        // apps filtered by permission; below API 30, every non-system app with no permission
        // filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int result = ActivityCompat.checkSelfPermission(
                    app,
                    "android.permission.QUERY_ALL_PACKAGES"
            );
            if(result == PackageManager.PERMISSION_GRANTED){
                return getInstalledPackageListByPermissions();
            }
            return getLauncherPackageListByPermissions();
        }else{
            return getNonSystemPackageList();
        }
    }
    /**
     * Walks every installed package with its requested permissions and skips system apps and
     * entries without applicationInfo. Each package is added at most once, because the first
     * matching permission breaks the inner loop.
     */
    private static String getInstalledPackageListByPermissions() {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        StringBuilder allPkgSb = new StringBuilder();

        for(PackageInfo pkg : packages) {
            if (pkg.applicationInfo == null || (pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;

            String[] permissions = pkg.requestedPermissions;
            if (permissions == null) continue;

            // contains is a substring test, so a full name such as
            // android.permission.SYSTEM_ALERT_WINDOW matches. The first permission that contains
            // any of the four fragments appends the package and stops the check.
            for(String permission : permissions) {
                if(permission.contains("SYSTEM_ALERT_WINDOW")) {
                    allPkgSb.append(pkg.packageName).append("|");
                    break;
                } if(permission.contains("GET_TASKS")){
                    allPkgSb.append(pkg.packageName).append("|");
                    break;
                }
                if(permission.contains("READ_EXTERNAL_STORAGE")){
                    allPkgSb.append(pkg.packageName).append("|");
                    break;
                }
                if(permission.contains("CAPTURE_VIDEO_OUTPUT")){
                    allPkgSb.append(pkg.packageName).append("|");
                    break;
                }
            }
        }
        // Drops the trailing separator: "a|b|" becomes "a|b". When nothing matched, the builder is
        // empty and the result is "".
        if (allPkgSb.length() > 0) allPkgSb.deleteCharAt(allPkgSb.length() - 1);
        return allPkgSb.toString();
    }

    /**
     * Lists the name of every installed application without the system flag, with no permission
     * check, joined by "|".
     */
    private static String getNonSystemPackageList() {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        StringBuilder allPkgSb = new StringBuilder();
        for(ApplicationInfo pkg : packages) {
            if ((pkg.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
                allPkgSb.append(pkg.packageName).append("|");
            }
        }
        if (allPkgSb.length() > 0) allPkgSb.deleteCharAt(allPkgSb.length() - 1);
        return allPkgSb.toString();
    }
    /**
     * Only apps that own a launcher activity are visible here. An app with several launcher
     * activities is looked up once per activity and can appear once per activity in the result.
     */
    private static String getLauncherPackageListByPermissions() {
        PackageManager pm = app.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> applications = pm.queryIntentActivities(intent, 0);
        StringBuilder allPkgSb = new StringBuilder();
        for (ResolveInfo info: applications) {

            ActivityInfo activity = info.activityInfo;

            if((activity.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                continue;
            }

            String packageName = info.activityInfo.packageName;
            try {
                // A package that disappears between the two queries throws NameNotFoundException;
                // it is logged and skipped.
                PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                String[] permissions = pkgInfo.requestedPermissions;
                if (permissions == null) continue;
                for(String permission : permissions) {
                    if(permission.contains("SYSTEM_ALERT_WINDOW")) {
                        allPkgSb.append(pkgInfo.packageName).append("|");
                        break;
                    }
                    // The fragment set differs from the installed-package scan: overlay windows,
                    // foreground services and video capture instead of task and storage access.
                    if(permission.contains("SYSTEM_OVERLAY_WINDOW")){
                        allPkgSb.append(pkgInfo.packageName).append("|");
                        break;
                    }
                    if(permission.contains("FOREGROUND_SERVICE")){
                        allPkgSb.append(pkgInfo.packageName).append("|");
                        break;
                    }
                    if(permission.contains("CAPTURE_VIDEO_OUTPUT")){
                        allPkgSb.append(pkgInfo.packageName).append("|");
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("rennerel_log", e.toString());
            }
        }
        if (allPkgSb.length() > 0) allPkgSb.deleteCharAt(allPkgSb.length() - 1);
        return allPkgSb.toString();
    }
    /**
     * packageNames is a "|"-separated list of prefixes that are matched against launcher activity
     * class names, not package names. For each non-system match, the "package,label,installTime"
     * entry from checkPluginApkByPackageName is appended. Null or blank input gives "", and empty
     * segments such as the middle of "a||b" are ignored.
     */
    public static String checkPluginApkByActivities(String packageNames) {
        if (packageNames == null || packageNames.trim().isEmpty()) {
            return "";
        }

        PackageManager pm = app.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
        String[] targetPackages = packageNames.split("\\|");
        StringBuilder matchPackages = new StringBuilder();

        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            String activityName = activityInfo.name;

            for (String targetPkg : targetPackages) {
                if (targetPkg.isEmpty()) continue;
                // break stops at the first matching prefix, so one activity adds at most one
                // entry, even when several prefixes match it.
                if (activityName.startsWith(targetPkg)) {
                    // If the lookup fails, an empty string is appended, which leaves an empty
                    // entry between separators.
                    matchPackages.append(checkPluginApkByPackageName(activityInfo.packageName)).append("|");
                    break;
                }
            }
        }

        if (matchPackages.length() > 0) {
            matchPackages.deleteCharAt(matchPackages.length() - 1);
        }

        return matchPackages.toString();
    }

    // 获取应用的包名、应用名称、安装时间
    public static String checkPluginApkByPackageName(String packageName) {
        // Builds "package,label,firstInstallTime", where the time is milliseconds since the Unix
        // epoch. Any exception, such as a package that is not found, is logged and gives "".
        PackageManager pm = app.getPackageManager();
        StringBuilder allPkgSb = new StringBuilder();

        try {
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
            // 校验应用信息有效性
            if (pkgInfo == null || pkgInfo.applicationInfo == null) {
                return allPkgSb.toString();
            }
            // 获取应用名称
            String appName = pm.getApplicationLabel(pkgInfo.applicationInfo).toString();
            // 拼接应用信息（格式：包名,应用名,安装时间戳）
            allPkgSb.append(packageName).append(",")
                    .append(appName).append(",")
                    .append(pkgInfo.firstInstallTime);

        } catch (Exception e) {
            Log.e("rennerel_log", e.toString());
        }
        return allPkgSb.toString();
    }
    /**
     * permissionStr uses "|" between alternative groups and "&" inside a group, with short names
     * and no android.permission. prefix; for example "CAMERA&RECORD_AUDIO|SYSTEM_ALERT_WINDOW"
     * matches apps that request both of the first two, or the third. Matches come back as
     * "package,label,firstInstallTime" entries joined by "|".
     */
    public static String getAllApkByPermissions(String permissionStr) {
        // 1. 校验入参
        if (permissionStr == null || permissionStr.trim().isEmpty()) {
            return "";
        }

        PackageManager pm = app.getPackageManager();
        // 获取所有启动Activity的应用列表
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> launchAppList = pm.queryIntentActivities(mainIntent, 0);

        // 预解析权限组：以"|"分组，组内以"&"分隔
        List<List<String>> permissionGroups = new ArrayList<>();
        // Blank groups and blank names are dropped, so input such as " | & " yields no groups and
        // the method returns "" before any package lookup.
        for (String groupStr : permissionStr.split("\\|")) {
            if (groupStr.trim().isEmpty()) continue;
            String[] perms = groupStr.split("&");
            List<String> perGroup = new ArrayList<>();
            for (String perm : perms) {
                String trimmedPerm = perm.trim();
                if (!trimmedPerm.isEmpty()) {
                    perGroup.add(trimmedPerm);
                }
            }
            if (!perGroup.isEmpty()) {
                permissionGroups.add(perGroup);
            }
        }
        if (permissionGroups.isEmpty()) {
            return "";
        }

        // 用Set判重，避免重复包名
        Set<String> seenPackages = new HashSet<>();
        // Only matched packages go into seenPackages. An unmatched package with several launcher
        // activities is therefore checked again for each of them, with the same outcome.
        StringBuilder resultSb = new StringBuilder();

        for (ResolveInfo resolveInfo : launchAppList) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // 跳过系统应用
            if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            String packageName = activityInfo.packageName;
            if (seenPackages.contains(packageName)) {
                continue;
            }

            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                if (packageInfo.requestedPermissions == null || packageInfo.applicationInfo == null) {
                    continue;
                }

                // 将应用权限列表转换为Set
                Set<String> appPermSet = new HashSet<>(Arrays.asList(packageInfo.requestedPermissions));
                boolean isMatch = false;

                // 遍历所有权限组，只要有一组完全满足就标记匹配
                for (List<String> perGroup : permissionGroups) {
                    boolean allPermMatch = true;
                    for (String perm : perGroup) {
                        // Unlike the other scans, this is an exact set lookup on the prefixed
                        // name: "CAMERA" becomes android.permission.CAMERA, so permissions
                        // declared under another namespace can never match.
                        String fullPerm = "android.permission." + perm;
                        if (!appPermSet.contains(fullPerm)) {
                            allPermMatch = false;
                            break;
                        }
                    }
                    // OR across groups, AND within a group: the first group whose every permission
                    // is present marks the app and ends the search.
                    if (allPermMatch) {
                        isMatch = true;
                        break;
                    }
                }

                // 匹配成功则记录结果
                if (isMatch) {
                    String appName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
                    resultSb.append(packageName).append(",")
                            .append(appName).append(",")
                            .append(packageInfo.firstInstallTime)
                            .append("|");
                    seenPackages.add(packageName);
                }

            } catch (PackageManager.NameNotFoundException e) {
                // A lookup failure is logged with the package name, and the scan moves on to the
                // next launcher entry.
                Log.e("rennerel_log", "获取包信息失败：" + packageName, e);
                continue;
            }
        }

        // 去掉最后一个多余的|
        if (resultSb.length() > 0) {
            // Removes the final "|" that the last appended entry left behind.
            resultSb.deleteCharAt(resultSb.length() - 1);
        }

        return resultSb.toString();
    }

    // region 获取电量
    public static float getBatteryLevel(){
        // The receiver below is only used to parse the sticky battery intent; no later broadcasts
        // are awaited.
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);//电池电量改变

        // The level is the fraction EXTRA_LEVEL / EXTRA_SCALE, clamped to 0..1; for example 57 of
        // 100 gives 0.57. A missing or zero scale gives 0 instead of dividing by zero.
        BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction(); //获取action
                if(action.equals(Intent.ACTION_BATTERY_CHANGED)){
                    int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0); //获取当前电量
                    int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0); //获取总电量
                    Log.d("test", current + " --- " + total);
                    if(total != 0){
                        batteryLevel = (float)current / total;
                        if(batteryLevel < 0)
                            batteryLevel = 0;
                        else if(batteryLevel > 1)
                            batteryLevel = 1;
                    }
                    else
                        batteryLevel = 0.0f;
                }
            }
        };
        // The sticky battery intent that registering returns gives the level now; the receiver is
        // then unregistered, so calls do not pile up receivers.
        Intent battery = context.registerReceiver(batteryLevelReceiver, ifilter);
        // With no sticky intent, the receiver never runs and the previous batteryLevel is
        // returned, which is 1.0 if it was never set.
        if (battery != null) batteryLevelReceiver.onReceive(context, battery);
        context.unregisterReceiver(batteryLevelReceiver);
        return batteryLevel;
    }
    /**
     * Maps the active network to "wwan" for mobile or "wifi"; no active network, and any other
     * type such as ethernet, keeps the default "none".
     */
    public static String getNetworkStatus(){
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        String networkStatus = "none";
        if (activeNetInfo == null) {
            networkStatus = "none";
        } else {
            int type = activeNetInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                networkStatus = "wwan";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                networkStatus = "wifi";
            }
        }
        return networkStatus;
    }

    // endregion

    public static String md5(String text) {
        // Hashes the string with MD5 and renders the 16 digest bytes as 32 lowercase hex
        // characters; the bytes come from the platform default charset.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 要加密的字符串，转换成字节数组
            md.update(text.getBytes());

            byte[] md5Bytes = md.digest();
            StringBuffer hexValue = new StringBuffer();
            // Each byte is widened to int, and & 0xff turns negative bytes into 0..255, so byte -1
            // becomes 255, written "ff". One-digit values get a leading zero: 10 gives "a",
            // written "0a", which keeps every byte at two characters.
            for (int aByte : md5Bytes) {
                int val = aByte & 0xff;
                int len = Integer.toHexString(val).length();
                switch (len)
                {
                    case 0:
                    {
                        hexValue.append("00");
                    }
                    break;
                    case 1:
                    {
                        hexValue.append("0");
                        hexValue.append(Integer.toHexString(val));
                    }
                    break;
                    default:
                    {
                        hexValue.append(Integer.toHexString(val));
                    }
                    break;
                }
            }

            return hexValue.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, so callers get "" instead of an exception.
        return "";
    }

    public static void mobileShake(int intMilliseconds) {
        // Vibrates for the given number of milliseconds through the system vibrator service.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(intMilliseconds);
    }

    /**
     * The clipboard write runs later on the game thread; the catch only covers posting the task,
     * not failures inside run.
     */
    public static void copyToClipboard(final String text) {
        try {
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Copied Text", text);
                    clipboard.setPrimaryClip(clipData);
                }
            });
        } catch (Exception e) {
            Log.d("cocos2dx", "copyToClipboard error");
            e.printStackTrace();
        }
    }

    /**
     * Reads the first clipboard item on the game thread and delivers its text to the script as
     * clipCallback('text'). Nothing is sent when the clipboard is empty or the first item has no
     * text, so the script gets no callback in those cases.
     */
    public static void getClipContent() {
        try {
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData primaryClip = clipboard.getPrimaryClip();
                    if (primaryClip != null && primaryClip.getItemCount() > 0) {
                        CharSequence text = primaryClip.getItemAt(0).getText();
                        if (text != null) {
                            // The text is escaped before it goes between single quotes, so a quote
                            // or line break in the clipboard cannot end the script literal early.
                            String jsCode = "clipCallback( '"+escapeJsString(text.toString());  //拼接jScode
                            String code = jsCode + "');";
                            runJsCode(code);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 转义文本，使其可安全放入单引号JS字符串中
    private static String escapeJsString(String s) {
        // Backslashes are doubled first; if quotes were escaped first, the backslashes added for
        // them would be doubled too. For example, it's becomes it\'s.
        return s.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }


    // region select photo to upload
    // 拉起相册选择图片
    public static void selectPhoto() {
        // Opens a content picker limited to JPEG and PNG. The chosen image comes back to the
        // activity's result callback under the request code AppActivity.REQUEST_SELECT_PHOTO, not
        // through a return value.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/jpeg", "image/png"});

        app.startActivityForResult(intent, AppActivity.REQUEST_SELECT_PHOTO);
    }

    /**
     * inSampleSize 1 decodes at full resolution. An IOException gives null, and decodeStream also
     * returns null when the data is not a decodable image.
     */
    private static Bitmap getBitmapFromUri(Uri uri) {
        try (InputStream input = app.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            return BitmapFactory.decodeStream(input, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String convertBitmapToBase64(Uri uri) {
        // 转换为Bitmap
        Bitmap bitmap = getBitmapFromUri(uri);
        // No bitmap (the uri does not open or the image does not decode) gives null.
        if (bitmap == null) return null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG images are re-encoded as JPEG at quality 100, so transparency is not kept.
        // NO_WRAP keeps the text on one line, so it fits in the script's single-quoted literal.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }

    //endregion

    // region download and save screenshot
    public static void saveFileToPhoto(String filePath) {
        // insertImage copies the file into the media store under the title "shotscreen". A missing
        // file is logged, and the scan broadcast that follows is still sent for the path.
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, "shotscreen", null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the file path so that gallery apps can list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
    }

    //endregion

    public static void openSysSetting() {
        // Opens the system details page for this app's own package. FLAG_ACTIVITY_NEW_TASK starts
        // it as a separate task.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",app.getPackageName(),null);
        intent.setData(uri);
        app.startActivity(intent);
    }
    /**
     * On failure, or with no b64, the callback receives false and an empty string. On success, b64
     * is passed as the second argument without escaping.
     */
    public static void selectPhotoCallback(Boolean success, String b64) {
        // Both conditions are needed for the true branch; a false flag or a null b64 falls through
        // to the failure call.
        if (success && b64 != null) {
            String jsCode = "selectPhotoCallback(true, '"+b64;  //拼接jScode
            String code = jsCode + "');";
            runJsCode(code);
        }
        else {
            runJsCode("selectPhotoCallback(false, '')");
        }

    }

    /**
     * Opens the short link only when the package passed to checkInstalled is present; otherwise it
     * shows a long toast. The intent carries only data and no action, so the system picks the
     * handler from the link.
     */
    public static void jumpToDouyin(String shortLink) {
        boolean installed = checkInstalled("com.ss.android.ugc.aweme");
        if(installed){
            Intent it = new Intent();
            it.setData(Uri.parse(shortLink));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(it);
        }else {
            Toast.makeText(app, "请先安装抖音", Toast.LENGTH_LONG).show();
        }
    }

    public static void showInAppComment(){
        // This app's page in the device's app store; a toast when no store takes the link.
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity checks for a handler first, so startActivity is not called when no store
        // can take the market link.
        if (it.resolveActivity(app.getPackageManager()) != null) {
            app.startActivity(it);
        } else {
            Toast.makeText(app, "请先安装应用商店", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any exception from getPackageInfo, not only NameNotFoundException, is treated as not
     * installed.
     */
    public static boolean checkInstalled(String packageName) {
        boolean flag = false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

}
