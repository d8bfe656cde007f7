/*
 * Stand-in for ARCore's UnavailableApkTooOldException (com.google.ar.core, Google's AR SDK, not on Maven Central).
 */
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends Exception {
    public UnavailableApkTooOldException() {
    }
}
