/*
 * The retry step after a reply whose fields failed to copy into GameConfig: it calls fetchConfig
 * again with the same activity and callback, which sets status to 1.
 */
package com.privirix.qcsdk;

class ParseErrorRetryRunnable implements Runnable {
    final UiParseErrorRunnable uiParseError;

    ParseErrorRetryRunnable(UiParseErrorRunnable errorRunnable) {
        this.uiParseError = errorRunnable;
    }

    @Override
    public void run() {
        this.uiParseError.configFetchCallback.configManager.fetchConfig(
            this.uiParseError.configFetchCallback.activity,
            this.uiParseError.configFetchCallback.callback);
    }
}
