/*
 * Stand-in for ARCore's UnavailableUserDeclinedInstallationException (com.google.ar.core, Google's AR SDK, not on Maven Central).
 */
package com.google.ar.core.exceptions;

public class UnavailableUserDeclinedInstallationException extends Exception {
    public UnavailableUserDeclinedInstallationException() {
    }
}
