package com.bytedance.ttgame.tob.common.host.main;

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi;

/**
 * Makes the GBCommonApi implementation that GBCommonApi__ServiceConfig registers.
 */
public class GBCommonApiFactory {
    public GBCommonApi create() {
        return new BaseChannel();
    }
}
