package com.privirix.qcsdk.share.data;

/**
 * QQ share: a local image or video, or a link (title and targetUrl) with an optional image URL.
 */
public class QQShareInfo extends BaseShareInfo {

    private String title;
    private String targetUrl;
    private String imageUrl;

    public QQShareInfo() {
        this.platformType = PlatformType.QQ;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
