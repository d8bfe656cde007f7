/*
 * Stand-in for AR Engine's ARUnavailableServiceNotInstalledException (com.huawei.hiar, Huawei's AR SDK, not on Maven Central).
 */
package com.huawei.hiar.exceptions;

public class ARUnavailableServiceNotInstalledException extends RuntimeException {
    public ARUnavailableServiceNotInstalledException() {
    }
}
