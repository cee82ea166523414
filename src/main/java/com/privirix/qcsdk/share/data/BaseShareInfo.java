/*
 * Serializable base for per-platform share data: text, one image path, one video path and a fixed
 * target platform. Subclasses pick the platform by assigning platformType in their constructor.
 */
package com.privirix.qcsdk.share.data;

import java.io.Serializable;

public class BaseShareInfo implements Serializable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    protected String videoPath;

    protected String imagePath;

    /**
     * There is no setter, so the value is NONE unless a subclass constructor sets it.
     */
    protected PlatformType platformType = PlatformType.NONE;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public PlatformType getPlatformType()
    {
        return platformType;
    }

    /**
     * The enum names match most channel strings in QCShareSdkConst exactly but differ in case for
     * TapTap and Bilibili.
     */
    public enum PlatformType
    {
        NONE,
        WEB,
        WX,
        QQ,
        QZONE,
        DOUYIN,
        KUAISHOU,
        XHS,
        TAPTAP,
        BILIBILI
    }
}
