/*
 * Stand-in for GroMore (com.bytedance.sdk.openadsdk, vendor-only): the download app's details shown
 * with a native ad.
 */
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.Map;

/**
 * Plain holder of a download app's details: each setter stores its argument in a field and each
 * getter returns that field as stored, with no checks or copying.
 */
public class MediationNativeAdAppInfo {
    private String appName;
    private String authorName;
    private long packageSizeBytes;
    private String permissionsUrl;
    private Map<String, String> permissionsMap;
    private String privacyAgreement;
    private Map<String, Object> appInfoExtra;
    private String versionName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public long getPackageSizeBytes() {
        return packageSizeBytes;
    }

    public void setPackageSizeBytes(long packageSizeBytes) {
        this.packageSizeBytes = packageSizeBytes;
    }

    public String getPermissionsUrl() {
        return permissionsUrl;
    }

    public void setPermissionsUrl(String permissionsUrl) {
        this.permissionsUrl = permissionsUrl;
    }

    public Map<String, String> getPermissionsMap() {
        return permissionsMap;
    }

    public void setPermissionsMap(Map<String, String> permissionsMap) {
        this.permissionsMap = permissionsMap;
    }

    public String getPrivacyAgreement() {
        return privacyAgreement;
    }

    public void setPrivacyAgreement(String privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
    }

    public void setAppInfoExtra(Map<String, Object> appInfoExtra) {
        this.appInfoExtra = appInfoExtra;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
