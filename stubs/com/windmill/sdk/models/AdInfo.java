/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): what an ad event tells of
 * the ad (its WindMill placement and the network that served it).
 */
package com.windmill.sdk.models;

public class AdInfo {
    private final String placementId;
    private final String networkName;

    public AdInfo(String placementId, String networkName) {
        this.placementId = placementId;
        this.networkName = networkName;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getNetworkName() {
        return networkName;
    }

    @Override
    public String toString() {
        return "AdInfo{placementId=" + placementId + ", network=" + networkName + "}";
    }
}
