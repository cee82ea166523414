/*
 * Follow-up to a successful real-name application: when run, it posts a FinishActivityTask to the
 * UI thread, which closes the stored activity.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;

import com.privirix.android.channel.util.CtxUtil;

class ApplySuccessDialog implements Runnable {
    final Activity activity;

    ApplySuccessDialog(IdCardApplyCallback callback, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new FinishActivityTask(this));
    }
}
