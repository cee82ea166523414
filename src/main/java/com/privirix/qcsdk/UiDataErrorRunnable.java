/*
 * Passed to parseResponse as errorData for malformed config replies, it posts
 * DataErrorDialogRunnable to the UI thread, which shows the error.
 */
package com.privirix.qcsdk;

import com.privirix.android.channel.util.CtxUtil;

class UiDataErrorRunnable implements Runnable {
    final ConfigFetchCallback configFetchCallback;

    UiDataErrorRunnable(ConfigFetchCallback callback) {
        this.configFetchCallback = callback;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new DataErrorDialogRunnable(this));
    }
}
