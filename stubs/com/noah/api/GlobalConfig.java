/*
 * Stand-in for the Noah ad SDK (com.noah.api, vendor-only): global options of the SDK (none are set
 * by the app).
 */
package com.noah.api;

public class GlobalConfig {
    private GlobalConfig() {
    }

    public static class Builder {
        public GlobalConfig build() {
            return new GlobalConfig();
        }
    }
}
