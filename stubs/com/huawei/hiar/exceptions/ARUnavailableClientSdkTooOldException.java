/*
 * Stand-in for AR Engine's ARUnavailableClientSdkTooOldException (com.huawei.hiar, Huawei's AR SDK, not on Maven Central).
 */
package com.huawei.hiar.exceptions;

public class ARUnavailableClientSdkTooOldException extends RuntimeException {
    public ARUnavailableClientSdkTooOldException() {
    }
}
