package com.bytedance.ttgame.tob.framework.service.annotation;

/**
 * The registration of one service: {@code <Api>__ServiceConfig} beside the api interface names the
 * interface and its implementation and makes the instance.
 */
public interface IServiceConfig {
    String getApiName();

    String getImplName();

    boolean isLifecycle();

    Object newInstance();
}
