/*
 * Stand-in for AR Engine's ARWorldTrackingConfig (com.huawei.hiar, Huawei's AR SDK, not on Maven
 * Central): rear-camera tracking of the world (planes, images).
 */
package com.huawei.hiar;

public class ARWorldTrackingConfig extends ARConfigBase {
    public ARWorldTrackingConfig(ARSession session) {
    }

    public void setPlaneFindingMode(PlaneFindingMode mode) {
        planeFindingMode = mode;
    }
}
