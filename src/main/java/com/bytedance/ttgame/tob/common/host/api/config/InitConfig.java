package com.bytedance.ttgame.tob.common.host.api.config;

/**
 * Options for GBCommonSDK.init; none are set by this app.
 */
public class InitConfig {
}
