/*
 * Stand-in for TopOn's (AnyThink) error factory (not served by a registry).
 */
package com.anythink.core.api;

public class ErrorCode {
    public static AdError getErrorCode(String code, String platformCode, String platformMSG) {
        return new AdError(code, platformCode, platformMSG);
    }
}
