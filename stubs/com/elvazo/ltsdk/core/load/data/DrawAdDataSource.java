/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): the material of a draw ad for
 * self-rendering (texts, image and video URLs, ad type, and the app of a download ad).
 */
package com.elvazo.ltsdk.core.load.data;

public class DrawAdDataSource {
    public static final int AD_TYPE_IMAGE = 2;
    public static final int AD_TYPE_DOWNLOAD = 3;
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String videoUrl;
    private final String videoCoverUrl;
    private final String imageUrl;
    private final int adType;
    private final int imageWidth;
    private final int imageHeight;

    public DrawAdDataSource(String title, String desc, String iconUrl, String videoUrl, String videoCoverUrl,
                            String imageUrl, int adType, int imageWidth, int imageHeight) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.videoUrl = videoUrl;
        this.videoCoverUrl = videoCoverUrl;
        this.imageUrl = imageUrl;
        this.adType = adType;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getAdType() {
        return adType;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /** App facts exist only for download ads (type 3); other ads answer empty. */
    public String appName() {
        return "";
    }

    public String appVersion() {
        return "";
    }

    public String appBundle() {
        return "";
    }

    public String appDeveloper() {
        return "";
    }

    public String appPrivacyPolicy() {
        return "";
    }

    public String appPermission() {
        return "";
    }

    public long appSize() {
        return 0L;
    }
}
