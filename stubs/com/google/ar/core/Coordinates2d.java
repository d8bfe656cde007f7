/*
 * Stand-in for ARCore's Coordinates2d (com.google.ar.core, Google's AR SDK, not on Maven Central).
 */
package com.google.ar.core;

public enum Coordinates2d {
    OPENGL_NORMALIZED_DEVICE_COORDINATES,
    TEXTURE_NORMALIZED
}
