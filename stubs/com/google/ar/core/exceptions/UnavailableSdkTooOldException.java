/*
 * Stand-in for ARCore's UnavailableSdkTooOldException (com.google.ar.core, Google's AR SDK, not on Maven Central).
 */
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends Exception {
    public UnavailableSdkTooOldException() {
    }
}
