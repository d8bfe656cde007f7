/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): the app's ad request that GroMore
 * hands to a custom network's load. The LT adapters do not read it, so it carries nothing here.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
}
