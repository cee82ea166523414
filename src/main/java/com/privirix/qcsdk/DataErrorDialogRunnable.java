/*
 * Runs on the UI thread after a malformed config reply. It marks GameConfig status -1, then shows
 * the data-illegal message with DataErrorRetryRunnable attached, which leads to another
 * fetchConfig call.
 */
package com.privirix.qcsdk;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.activity.R;

class DataErrorDialogRunnable implements Runnable {
    final UiDataErrorRunnable uiDataError;

    DataErrorDialogRunnable(UiDataErrorRunnable uiErr) {
        this.uiDataError = uiErr;
    }

    @Override
    public void run() {
        this.uiDataError.configFetchCallback.configManager.config.setStatus(-1);
        QCPlatformEx.getInstance().dialogToMessage(this.uiDataError.configFetchCallback.activity, CtxUtil.getLocalizedString(R.string.qc_sdk_login_server_data_illegal), new DataErrorRetryRunnable(this));
    }
}
