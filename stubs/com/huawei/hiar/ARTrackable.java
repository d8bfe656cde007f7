/*
 * Stand-in for AR Engine's ARTrackable (com.huawei.hiar, Huawei's AR SDK, not on Maven Central): what
 * the device tracks (planes, points, images, faces).
 */
package com.huawei.hiar;

public interface ARTrackable {
    enum TrackingState {
        TRACKING,
        PAUSED,
        STOPPED
    }

    TrackingState getTrackingState();

    ARAnchor createAnchor(ARPose pose);
}
