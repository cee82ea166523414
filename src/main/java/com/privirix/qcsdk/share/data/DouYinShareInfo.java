package com.privirix.qcsdk.share.data;

/**
 * Douyin share: dyType 11 publishes, any other value sends to a contact; text shares a web page to a contact.
 */
public class DouYinShareInfo extends BaseShareInfo {

    private int dyType;
    private String htmlUrl;
    private String title;
    private String thumbUrl;
    private String[] imagePaths;
    private String[] videoPaths;

    public DouYinShareInfo() {
        this.platformType = PlatformType.DOUYIN;
    }

    public int getDyType() {
        return dyType;
    }

    public void setDyType(int dyType) {
        this.dyType = dyType;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String[] getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(String[] imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String[] getVideoPaths() {
        return videoPaths;
    }

    public void setVideoPaths(String[] videoPaths) {
        this.videoPaths = videoPaths;
    }
}
