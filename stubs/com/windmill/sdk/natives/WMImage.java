/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): an image of a native ad.
 */
package com.windmill.sdk.natives;

public interface WMImage {
    int getHeight();

    int getWidth();

    String getImageUrl();

    boolean isValid();
}
