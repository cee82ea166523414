// Stand-in for NetEase Qiyu's customer-service SDK (com.qiyukf.unicorn), not served: the answer of a UnicornImageLoader.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {

    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
