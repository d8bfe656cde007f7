/*
 * Stand-in for TopOn's (AnyThink) native ad info (not served by a registry): only the prepare info
 * type that registerListener takes.
 */
package com.anythink.core.api;

public class ATNativeAdInfo {
    public static class AdPrepareInfo {
    }
}
