/*
 * The retry step after a network error: it calls fetchConfig again with the failed request's
 * activity and callback, which resets status to 1 and shows the loading dialog.
 */
package com.privirix.qcsdk;

class NetworkRetryRunnable implements Runnable {
    final UiNetworkRetryRunnable uiNetworkRetry;

    NetworkRetryRunnable(UiNetworkRetryRunnable retryRunnable) {
        this.uiNetworkRetry = retryRunnable;
    }

    @Override
    public void run() {
        this.uiNetworkRetry.configFetchCallback.configManager.fetchConfig(
            this.uiNetworkRetry.configFetchCallback.activity,
            this.uiNetworkRetry.configFetchCallback.callback);
    }
}
