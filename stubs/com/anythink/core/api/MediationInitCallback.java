/*
 * Stand-in for TopOn's (AnyThink) init callback of a custom network (not served by a registry).
 */
package com.anythink.core.api;

public interface MediationInitCallback {
    void onSuccess();

    void onFail(String errorMsg);
}
