/*
 * Attached to the dialog shown when copying config fields throws, it posts ParseErrorRetryRunnable
 * to the UI thread, which refetches the config.
 */
package com.privirix.qcsdk;

import com.privirix.android.channel.util.CtxUtil;

class UiParseErrorRunnable implements Runnable {
    final ConfigFetchCallback configFetchCallback;

    UiParseErrorRunnable(ConfigFetchCallback callback) {
        this.configFetchCallback = callback;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new ParseErrorRetryRunnable(this));
    }
}
