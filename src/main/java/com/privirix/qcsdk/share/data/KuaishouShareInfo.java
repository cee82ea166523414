package com.privirix.qcsdk.share.data;

/**
 * Kuaishou share: a local image or video.
 */
public class KuaishouShareInfo extends BaseShareInfo {

    public KuaishouShareInfo() {
        this.platformType = PlatformType.KUAISHOU;
    }
}
