/*
 * Stand-in for AR Engine's ARUnSupportedConfigurationException (com.huawei.hiar, Huawei's AR SDK, not on Maven Central).
 */
package com.huawei.hiar.exceptions;

public class ARUnSupportedConfigurationException extends RuntimeException {
    public ARUnSupportedConfigurationException() {
    }
}
