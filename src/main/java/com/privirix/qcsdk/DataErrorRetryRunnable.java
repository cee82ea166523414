/*
 * Attached to the data-error dialog, it posts DataErrorRetryFetchRunnable through
 * CtxUtil.runOnUIThread so the refetch starts on the UI thread.
 */
package com.privirix.qcsdk;

import com.privirix.android.channel.util.CtxUtil;

class DataErrorRetryRunnable implements Runnable {
    final DataErrorDialogRunnable dialogRunnable;

    DataErrorRetryRunnable(DataErrorDialogRunnable r) {
        this.dialogRunnable = r;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new DataErrorRetryFetchRunnable(this));
    }
}
