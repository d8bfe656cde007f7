/*
 * Stand-in for ARCore's CameraNotAvailableException (com.google.ar.core, Google's AR SDK, not on Maven Central).
 */
package com.google.ar.core.exceptions;

public class CameraNotAvailableException extends Exception {
    public CameraNotAvailableException() {
    }
}
