package com.privirix.qcsdk.share.misc;

/**
 * Receives share results: the platform id (QCShareSdkConst.Share_*), the status (0 launched,
 * 1 success, -1 cancelled, -2 failed) and a JSON text.
 */
public interface QCShareCallback {
    void shareCallback(int platformId, int status, String json);
}
