/*
 * Runs when the button of the real-name error dialog is pressed. It reports result -2 through
 * callback 27, and for code 401 it also starts a login on the dialog's activity.
 */
package com.privirix.qcsdk.obf;

import com.privirix.qcsdk.PayManager;
import com.privirix.qcsdk.QCPlatformEx;

class ApplyErrorCallback implements Runnable {
    final ApplyErrorDialog dialog;

    ApplyErrorCallback(ApplyErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        QCPlatformEx.getInstance().callback(27, -2, "{}");
        if (401 == dialog.code) {
            PayManager.getInstance().login(dialog.activity, null);
        }
    }
}
