/*
 * Static entry points a game calls to start and query the host layer; most methods forward to the
 * GBCommonApi instance that ServiceManager returns. Startup has two phases: onCreate runs prepare
 * once, in the main and non-nodex process, and sets isExecuteOnCreate. init refuses to go on until
 * that flag is set. Most methods first ask PatchProxy whether a hot patch replaces them and return
 * the patched result if so.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * the insert point class of game middleware
 *
 * no any logic relative content
 */
public class GBCommonSDK {
    /**
     * Process-name suffix that marks the nodex process; isNoDexProcess compares only the end of
     * the name.
     */
    private static final String NODEX_PROCESS_SUFFIX = ":nodex";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only after prepare has run in onCreate, and init checks it to reject calls made before
     * onCreate. It is static, so it lasts for the life of the process.
     */
    private static boolean isExecuteOnCreate = false;


    /**
     * when the game/middleware onCreate are executed
     * @param application context
     */
    public static void onCreate(Context application) {
        // When a patch result comes back, the patched code has already handled the call and the
        // original body is skipped.
        if (PatchProxy.proxy(new Object[]{application}, null, changeQuickRedirect, true, "69648f9c819862cdbea94cabae26d0b5") != null) {
            return;
        }
        // 判断是否为 Main App 进程
        if (!ProcessUtils.isInMainProcess(application)) {
            // Other processes return without calling prepare, so the flag stays false there and
            // init in those processes fails with -2.
            return;
        }

        // 如果是 nodex 进程，直接返回不做处理
        if (isNoDexProcess(application)) {
            return;
        }

        // 非 nodex 进程，且没有执行过 onCreate，则调用一次 prepare
        if (!isExecuteOnCreate) {
            ServiceManager.getService(GBCommonApi.class).prepare(application);
            // The flag is set only after prepare returns; if prepare throws, it stays false and a
            // later onCreate tries again.
            isExecuteOnCreate = true;
        }
    }

    public static void init(Activity activity, InitCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, callback}, null, changeQuickRedirect, true, "8ce6151edabb4d8e1eeb8ed20caa09ac") != null) {
            return;
        }
        // A null InitConfig sends the two-argument form through the same onCreate check as the
        // three-argument form.
        init(activity, callback, null);
    }

    public static void init(Activity activity, InitCallback callback, InitConfig initConfig) {
        if (PatchProxy.proxy(new Object[]{activity, callback, initConfig}, null, changeQuickRedirect, true, "1bf737259820cddf0cf0a3ffabc2bcf3") != null) {
            return;
        }
        // Without a prior onCreate the service was never prepared, so init reports code -2 through
        // the callback, if one was given, and returns without touching the service.
        if (!isExecuteOnCreate) {
            if (callback != null) {
                callback.onFailed(-2, "onCreate(...) must be called first");
            }
            return;
        }
        ServiceManager.getService(GBCommonApi.class).init(activity, callback, initConfig);
    }

    /**
     * 设置当前的 GameActivity
     * @param activity GameActivity
     */
    public static void setGameActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, "1debdebb10da03eeb6f49412ac539654") != null) {
            return;
        }
        // There is no onCreate check here, so this forwards even before prepare has run.
        ServiceManager.getService(GBCommonApi.class).setGameActivity(activity);
    }

    /**
     * 登录成功后，上报角色信息
     * @param userId 游戏设置的角色id
     * @deprecated
     */
    @Deprecated
    public static void setUserId(String userId) {
        // Unlike the other forwarders, this has no patch check and goes straight to the service.
        ServiceManager.getService(GBCommonApi.class).setUserId(userId);
    }

    /**
     * 是否初始化，游戏业务调用支付等前判断一下
     * @return true or false
     */
    public static boolean isInited() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "2dd6c598ba3aed15badf8e5daab31208");
        if (proxy != null) {
            return (Boolean) proxy.result;
        }
        return ServiceManager.getService(GBCommonApi.class).isInited();
    }

    /**
     * frame API 获取各个组件或者模块的实例对象
     *
     * @param clazz 获取具体内容类型Class对象
     * @param <T>   继承于 IService 服务
     * @return 某个对应的对象实例
     */
    public static <T extends IService> T getService(Class<T> clazz) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, "2662bcbe8f8abe8b492f9a5219d0b8dc");
        if (proxy != null) {
            return (T) proxy.result;
        }
        // The lookup goes through the GBCommonApi implementation's own getService rather than
        // calling ServiceManager with clazz directly.
        return ServiceManager.getService(GBCommonApi.class).getService(clazz);
    }

    /**
     * 判断是否在nodex进程
     *
     * @param context context
     * @return 是否是nodex进程
     */
    public static boolean isNoDexProcess(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "9cac0557555afb932164ad397988ae7e");
        if (proxy != null) {
            return (Boolean) proxy.result;
        }
        // Uses the compliance ProcessUtils, not the host ProcessUtils used in onCreate, to read
        // the current process name.
        String currentProcessName = com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils.getCurProcessName(context);
        // A null name counts as not nodex; a name such as "game:nodex" returns true, while "game"
        // returns false.
        return currentProcessName != null && currentProcessName.endsWith(NODEX_PROCESS_SUFFIX);
    }

    /**
     * 获取当前的分包渠道
     *
     * @return 分包渠道
     */
    public static String getPackageChannel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "d518fed5076c74ecaf389884ee63e16c");
        if (proxy != null) {
            return (String) proxy.result;
        }
        return ServiceManager.getService(GBCommonApi.class).getPackageChannel();
    }

    /**
     * 获取效果推广投放归因信息
     *
     * @return 效果推广投放归因
     */
    public static String getApkAttribution() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "7c3d89dd620f01181fb4752cf787997b");
        if (proxy != null) {
            return (String) proxy.result;
        }
        return ServiceManager.getService(GBCommonApi.class).getApkAttribution();
    }

    /**
     * 获取 Hume SDK Version
     */
    public static String getHumeSDKVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "5c49e544c0a6fa4632765f8ef4ce451e");
        if (proxy != null) {
            return (String) proxy.result;
        }
        return ServiceManager.getService(GBCommonApi.class).getHumeSDKVersion();
    }

    /**
     * 获取 Hume 的渠道
     */
    public static String getHumeChannel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "4885ab17556fe262fd994f5e28f3713f");
        if (proxy != null) {
            return (String) proxy.result;
        }
        return ServiceManager.getService(GBCommonApi.class).getHumeChannel();
    }

    /**
     * 获取效果归因信息
     *
     * @return 效果推广投放归因
     */
    public static String getApkAttributionEx() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "331322972c7c5ee3ca7208b52a600a03");
        if (proxy != null) {
            return (String) proxy.result;
        }
        return ServiceManager.getService(GBCommonApi.class).getApkAttributionEx();
    }

    /**
     * 获取包的额外信息
     *
     * @return 空字符串
     * @deprecated
     */
    @Deprecated
    public static String getOpenExtraInfo() {
        // Returns an empty string on every call without consulting the service, although
        // GBCommonApi still declares getOpenExtraInfo.
        return "";
    }

    /**
     * 是否是云上包
     *
     * @return boolean
     */
    public static boolean isRunningCloud() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b1a1549f636350710245d2d353ed772f");
        if (proxy != null) {
            return (Boolean) proxy.result;
        }
        return ServiceManager.getService(GBCommonApi.class).isRunningCloud();
    }

    /**
     * 处理OpenURL
     * @param url String 打开协议栈的url
     * @return 是否拦截该跳转
     */
    public static boolean handleOpenURL(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, "8fe4763445bc6e4d4ffffb731f528150");
        if (proxy != null) {
            return (Boolean) proxy.result;
        }
        return ServiceManager.getService(GBCommonApi.class).handleOpenURL(url);
    }
}
