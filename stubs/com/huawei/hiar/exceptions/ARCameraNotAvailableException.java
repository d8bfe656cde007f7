/*
 * Stand-in for AR Engine's ARCameraNotAvailableException (com.huawei.hiar, Huawei's AR SDK, not on Maven Central).
 */
package com.huawei.hiar.exceptions;

public class ARCameraNotAvailableException extends RuntimeException {
    public ARCameraNotAvailableException() {
    }
}
