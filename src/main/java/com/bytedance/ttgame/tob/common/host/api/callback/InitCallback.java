package com.bytedance.ttgame.tob.common.host.api.callback;

/**
 * The answer to GBCommonSDK.init.
 */
public interface InitCallback {
    void onSuccess();

    void onFailed(int code, String message);
}
