/*
 * Ends a failed bind on the UI thread: a 401 code first logs out through PayManager with no
 * callback, then every code reports event 11 with -2 and an empty JSON object.
 */
package com.privirix.qcsdk.obf;

import com.privirix.qcsdk.PayManager;
import com.privirix.qcsdk.QCPlatformEx;

class LogoutOnUnauthorizedRunnable implements Runnable {
    final BindFailureRunnable failure;

    LogoutOnUnauthorizedRunnable(BindFailureRunnable failure) {
        this.failure = failure;
    }

    @Override
    public void run() {
        if (401 == failure.code) {
            PayManager.getInstance().logout(failure.activity, null);
        }

        QCPlatformEx.getInstance().callback(
                11,
                -2,
                "{}");
    }
}
