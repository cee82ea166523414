package com.privirix.qcsdk.share.data;

/**
 * Qzone share: local images or a video, or a link (title and targetUrl) with an optional image URL.
 */
public class QzoneShareInfo extends BaseShareInfo {

    private String title;
    private String targetUrl;
    private String imageUrl;
    private String[] imagePaths;

    public QzoneShareInfo() {
        this.platformType = PlatformType.QZONE;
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

    public String[] getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(String[] imagePaths) {
        this.imagePaths = imagePaths;
    }
}
