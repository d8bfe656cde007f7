/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): what the app lets the SDK read about the device.
 */
package com.elvazo.ltsdk.interfaces.listener;

public interface SdkDeviceInfoListener {
    boolean isUsRequestOAid();

    String getDevOAid();

    boolean isUsReqeustAndroidId();

    boolean isUsRequestImei();

    boolean isUsRequestInstallPackages();

    boolean isUsRequestLocation();
}
