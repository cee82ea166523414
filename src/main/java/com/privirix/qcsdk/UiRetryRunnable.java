/*
 * Passed to parseResponse as retry for null or non-200 config replies, it posts
 * RetryConfigRunnable to the UI thread, which refetches the config.
 */
package com.privirix.qcsdk;

import com.privirix.android.channel.util.CtxUtil;

class UiRetryRunnable implements Runnable {
    final ConfigFetchCallback configFetchCallback;

    UiRetryRunnable(ConfigFetchCallback callback) {
        this.configFetchCallback = callback;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new RetryConfigRunnable(this));
    }
}
