/*
 * Stand-in for ARCore's UnavailableDeviceNotCompatibleException (com.google.ar.core, Google's AR SDK, not on Maven Central).
 */
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends Exception {
    public UnavailableDeviceNotCompatibleException() {
    }
}
