/*
 * Runs on the UI thread after a successful real-name application. It finishes the stored activity,
 * then reports result 0 through callback 27.
 */
package com.privirix.qcsdk.obf;

import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.util.ActivityUtil;

class FinishActivityTask implements Runnable {
    final ApplySuccessDialog dialog;

    FinishActivityTask(ApplySuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ActivityUtil.finishActivity(dialog.activity);
        QCPlatformEx.getInstance().callback(27, 0, "{}");
    }
}
