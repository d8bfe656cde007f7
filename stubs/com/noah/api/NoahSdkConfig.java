/*
 * Stand-in for the Noah ad SDK (com.noah.api, vendor-only): the SDK's config: app key and the app's
 * outer settings (the device's OAIDs).
 */
package com.noah.api;

public class NoahSdkConfig {
    private final String appKey;
    private final NoahOuterSettings outerSettings;

    private NoahSdkConfig(String appKey, NoahOuterSettings outerSettings) {
        this.appKey = appKey;
        this.outerSettings = outerSettings;
    }

    public String getAppKey() {
        return appKey;
    }

    public NoahOuterSettings getOuterSettings() {
        return outerSettings;
    }

    public interface NoahOuterSettings {
        String getOAID();

        String getOAID2();
    }

    public static class Builder {
        private String appKey;
        private NoahOuterSettings outerSettings;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setOuterSettings(NoahOuterSettings outerSettings) {
            this.outerSettings = outerSettings;
            return this;
        }

        public NoahSdkConfig build() {
            return new NoahSdkConfig(appKey, outerSettings);
        }
    }
}
