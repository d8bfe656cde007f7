/*
 * Stand-in for ARCore's TrackingState (com.google.ar.core, Google's AR SDK, not on Maven Central).
 */
package com.google.ar.core;

public enum TrackingState {
    TRACKING,
    PAUSED,
    STOPPED
}
