/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): the init result listener.
 */
package com.elvazo.ltsdk.interfaces.listener;

public interface SdkInitListener {
    void onSdkInitSuccess();

    void onSdkInitFailed(int code, String message);
}
