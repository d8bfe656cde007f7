/*
 * Stand-in for AR Engine's ARUnavailableServiceApkTooOldException (com.huawei.hiar, Huawei's AR SDK, not on Maven Central).
 */
package com.huawei.hiar.exceptions;

public class ARUnavailableServiceApkTooOldException extends RuntimeException {
    public ARUnavailableServiceApkTooOldException() {
    }
}
