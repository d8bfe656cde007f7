/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): the load result shared by every
 * format's load listener (onLoaded with the ad, or onAdLoadFailed with a code and message).
 */
package com.elvazo.ltsdk.core.load;

public interface LTAdLoadListener<T> {
    void onLoaded(T ad);

    void onAdLoadFailed(int code, String message);
}
