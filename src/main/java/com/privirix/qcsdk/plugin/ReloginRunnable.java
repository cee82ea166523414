/*
 * Runs on the UI thread after an upload error dialog and starts a relogin through PayManager, but
 * only when the error code is 401 and the manager's activity still exists.
 */
package com.privirix.qcsdk.plugin;

import com.privirix.qcsdk.PayManager;

class ReloginRunnable implements Runnable {

    final ErrorCodeRunnable errorCodeRunnable;

    ReloginRunnable(ErrorCodeRunnable errorCodeRunnable) {
        this.errorCodeRunnable = errorCodeRunnable;
    }

    @Override
    public void run() {
        if (401 == this.errorCodeRunnable.code
                && this.errorCodeRunnable.manager.activityRef != null
                && this.errorCodeRunnable.manager.activityRef.get() != null) {
            PayManager.getInstance().relogin(this.errorCodeRunnable.manager.activityRef.get(), null);
        }
    }
}
