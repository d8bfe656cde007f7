/*
 * Stand-in for TopOn's (AnyThink) error value (not served by a registry): TopOn's code plus the
 * network's own code and message.
 */
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String platformCode;
    private final String platformMSG;

    AdError(String code, String platformCode, String platformMSG) {
        this.code = code;
        this.platformCode = platformCode;
        this.platformMSG = platformMSG;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + " (" + platformCode + ": " + platformMSG + ")";
    }
}
