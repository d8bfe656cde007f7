package com.bytedance.ttgame.tob.common.host.api;

/**
 * A failed GBUnityBridge call, with the code that tells what failed (990-996).
 */
public class UnityCallException extends RuntimeException {
    private final int code;

    public UnityCallException(int code, String message) {
        super(message);
        this.code = code;
    }

    public UnityCallException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
