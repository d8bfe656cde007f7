/*
 * Stand-in for TopOn's (AnyThink) base of the ad objects a custom network hands back (not served by
 * a registry).
 */
package com.anythink.core.api;

public class BaseAd {
}
