/*
 * The last step of the malformed-reply chain: it walks back through DataErrorRetryRunnable,
 * DataErrorDialogRunnable and UiDataErrorRunnable to the ConfigFetchCallback, then calls
 * fetchConfig with its activity and callback.
 */
package com.privirix.qcsdk;

class DataErrorRetryFetchRunnable implements Runnable {
    final DataErrorRetryRunnable dataErrorRetry;

    DataErrorRetryFetchRunnable(DataErrorRetryRunnable dataErrorRunnable) {
        this.dataErrorRetry = dataErrorRunnable;
    }

    @Override
    public void run() {
        this.dataErrorRetry.dialogRunnable.uiDataError.configFetchCallback.configManager.fetchConfig(
            this.dataErrorRetry.dialogRunnable.uiDataError.configFetchCallback.activity,
            this.dataErrorRetry.dialogRunnable.uiDataError.configFetchCallback.callback);
    }
}
