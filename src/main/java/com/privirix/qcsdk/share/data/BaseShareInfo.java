package com.privirix.qcsdk.share.data;

import java.io.Serializable;

/**
 * Serializable base for share data. platformType starts as NONE and has no setter, so only
 * subclasses set it, in their constructors.
 */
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

    protected PlatformType platformType = PlatformType.NONE;

    public PlatformType getPlatformType()
    {
        return platformType;
    }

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
