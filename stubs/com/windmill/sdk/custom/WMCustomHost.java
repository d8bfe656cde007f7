/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): the SDK side that a custom
 * network adapter reports to. Each call* method of an adapter arrives here under its own name
 * ("callLoadSuccess", "callVideoAdReward", ...) with its arguments.
 */
package com.windmill.sdk.custom;

public interface WMCustomHost {
    void onAdapterEvent(Object adapter, String event, Object... args);
}
