// Stand-in for the Douyin OpenSDK's com.bytedance.sdk.open.aweme.base.MediaContent.
package com.bytedance.sdk.open.aweme.base;

/**
 * What a share carries: an ImageObject or a VideoObject.
 */
public class MediaContent {
    public Object mMediaObject;
}
