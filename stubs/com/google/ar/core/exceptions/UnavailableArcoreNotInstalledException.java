/*
 * Stand-in for ARCore's UnavailableArcoreNotInstalledException (com.google.ar.core, Google's AR SDK, not on Maven Central).
 */
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends Exception {
    public UnavailableArcoreNotInstalledException() {
    }
}
