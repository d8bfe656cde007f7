/*
 * Stand-in for the WindMill (ToBid) SDK (com.windmill.sdk, vendor-only): an error code and message,
 * with the SDK's error constants.
 */
package com.windmill.sdk;

public class WindMillError {
    public static final WindMillError ERROR_NOT_INIT = new WindMillError(600100, "sdk not started");
    public static final WindMillError ERROR_AD_REQUEST = new WindMillError(600200, "ad request error");
    public static final WindMillError ERROR_AD_NO_FILL = new WindMillError(600201, "no ad filled");
    public static final WindMillError ERROR_AD_NOT_READY = new WindMillError(600202, "ad not ready");
    public static final WindMillError ERROR_AD_ADAPTER_LOAD = new WindMillError(600300, "adapter load error");
    public static final WindMillError ERROR_AD_ADAPTER_PLAY = new WindMillError(600301, "adapter play error");

    private final int errorCode;
    private final String message;

    public WindMillError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "WindMillError{code=" + errorCode + ", message=" + message + "}";
    }
}
