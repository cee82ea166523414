/*
 * The retry step after a null or non-200 config reply. It sets status -1, then calls fetchConfig,
 * which sets status to 1 again before sending the request.
 */
package com.privirix.qcsdk;

class RetryConfigRunnable implements Runnable {
    final UiRetryRunnable uiRetryRunnable;

    RetryConfigRunnable(UiRetryRunnable retryRunnable) {
        this.uiRetryRunnable = retryRunnable;
    }

    @Override
    public void run() {
        this.uiRetryRunnable.configFetchCallback.configManager.config.setStatus(-1);
        this.uiRetryRunnable.configFetchCallback.configManager.fetchConfig(this.uiRetryRunnable.configFetchCallback.activity, this.uiRetryRunnable.configFetchCallback.callback);
    }
}
