package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

/**
 * GBCommonApi 是 Host 层最上层的抽象，涵盖 Host 对外提供的功能
 */
public interface GBCommonApi extends IService {

    /**
     * 初始化环境
     * @param context ApplicationContext
     */
    void prepare(Context context);

    /**
     * 初始化
     * @param activity GameActivity
     * @param callback 调用结果的回调
     * @param config InitConfig 初始化时候的配置参数
     */
    void init(Activity activity, InitCallback callback, InitConfig config);

    /**
     * 见 {@link #init(Activity, InitCallback, InitConfig)}
     * @param activity GameActivity
     * @param callback 调用结果的回调
     */
    void init(Activity activity, InitCallback callback);

    /**
     * 设置GameActivity，如果遇到GameActivity发生变化时，需要调用此方法更新
     * @param activity GameActivity
     */
    void setGameActivity(Activity activity);

    /**
     * 是否已经初始化，用于判断是否可以进行其他API的调用
     * @return true or false
     */
    boolean isInited();

    /**
     * 服务容器，获取基建中的各种Service
     * @param clz 继承于 IService的服务 Class类型
     * @param <T> 继承于 IService的服务类型
     * @return 服务的具体实现
     */
    <T extends IService> T getService(Class<T> clz);

    /**
     * 登录成功后，上报角色信息
     * @param userId 游戏设置的角色id
     * @deprecated
     */
    @Deprecated
    void setUserId(String userId);

    /**
     * 获取当前的分包渠道
     * @return 分包渠道
     */
    String getPackageChannel();

    /**
     * 获取效果推广投放归因信息
     * @return 效果推广投放归因
     */
    String getApkAttribution();

    /**
     * 获取 Hume SDK Version
     */
    String getHumeSDKVersion();

    /**
     * 获取 Hume 的渠道
     */
    String getHumeChannel();

    /**
     * 获取效果归因信息
     * @return 效果推广投放归因
     */
    String getApkAttributionEx();

    /**
     * 获取包的额外信息
     * @return String
     */
    String getOpenExtraInfo();

    /**
     * 是否是云上包
     * @return boolean
     */
    boolean isRunningCloud();

    /**
     * 处理OpenURL
     * @param url String 打开协议栈的url
     * @return 是否拦截该跳转
     */
    boolean handleOpenURL(String url);

    /**
     * 上报事件
     * @param eventName String 事件名称
     * @param params JSONObject 事件参数
     */
    void sendLog(String eventName, JSONObject params);

}
