package com.privirix.qcsdk.share.data;

/**
 * WeChat share: wxType 21 shares to Moments, any other value (20 by convention) to a chat.
 */
public class WXShareInfo extends BaseShareInfo {

    private int wxType;
    private String videoTitle;
    private String videoDescription;
    private String videoUrl;

    public WXShareInfo() {
        this.platformType = PlatformType.WX;
    }

    public int getWxType() {
        return wxType;
    }

    public void setWxType(int wxType) {
        this.wxType = wxType;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
