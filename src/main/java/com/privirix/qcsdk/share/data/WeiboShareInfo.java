package com.privirix.qcsdk.share.data;

import android.graphics.Bitmap;

/**
 * Weibo share: a bitmap or a local video. The bitmap is not serialized.
 */
public class WeiboShareInfo extends BaseShareInfo {

    private transient Bitmap mBitmap;

    public WeiboShareInfo() {
        this.platformType = PlatformType.WEB;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }
}
