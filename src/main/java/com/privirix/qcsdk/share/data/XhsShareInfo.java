package com.privirix.qcsdk.share.data;

/**
 * Xiaohongshu share: a local image or video.
 */
public class XhsShareInfo extends BaseShareInfo {

    public XhsShareInfo() {
        this.platformType = PlatformType.XHS;
    }
}
