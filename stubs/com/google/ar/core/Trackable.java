/*
 * Stand-in for ARCore's Trackable (com.google.ar.core, Google's AR SDK, not on Maven Central): what
 * the device tracks in the world (planes, images, faces).
 */
package com.google.ar.core;

public interface Trackable {
    TrackingState getTrackingState();

    Anchor createAnchor(Pose pose);
}
