/*
 * Shows the real-name authentication error dialog with the server's message, and is meant to run
 * on the UI thread. The dialog is built on the task's current activity, while the title string
 * comes from the stored activity. Its button runs ApplyErrorCallback, which reads this object's
 * code and activity.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;

import com.privirix.qcsdk.activity.AlertDialogBuilder;
import com.privirix.qcsdk.activity.R;

class ApplyErrorDialog implements Runnable {
    final IdCardApplyCallback callback;
    final int code;
    final Activity activity;
    final String message;

    ApplyErrorDialog(IdCardApplyCallback callback, Activity activity, String message, int code) {
        this.callback = callback;
        this.activity = activity;
        this.message = message;
        this.code = code;
    }

    @Override
    public void run() {
        AlertDialogBuilder.create(this.callback.task.getActivity(), activity.getString(R.string.qc_sdk_real_name_auth), message).setButton(null, new ApplyErrorCallback(this)).show();
    }
}
