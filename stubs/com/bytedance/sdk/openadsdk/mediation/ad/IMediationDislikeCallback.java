/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): the app's dislike callback (type
 * only).
 */
package com.bytedance.sdk.openadsdk.mediation.ad;

public interface IMediationDislikeCallback {
}
