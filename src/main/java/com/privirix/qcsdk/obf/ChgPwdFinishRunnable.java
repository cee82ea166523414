package com.privirix.qcsdk.obf;

import android.app.Activity;

import com.privirix.qcsdk.activity.AlertDialogBuilder;
import com.privirix.qcsdk.activity.R;

/**
 * Shows the success dialog on the UI thread. Its only button starts the logout.
 */
class ChgPwdFinishRunnable implements Runnable {

    final Activity activity;

    ChgPwdFinishRunnable(ChgPwdTask task, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String title = activity.getString(R.string.qc_sdk_change_pwd);
        String content = activity.getString(R.string.qc_sdk_chg_pwd_success_and_logout);
        AlertDialogBuilder.create(activity, title, content)
                .setButton(activity.getString(R.string.qc_sdk_confirm), new ChgPwdConfirmRunnable(this))
                .show();
    }
}
