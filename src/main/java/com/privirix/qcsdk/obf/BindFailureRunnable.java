package com.privirix.qcsdk.obf;

import android.app.Activity;

import com.privirix.android.channel.util.CtxUtil;

/**
 * Runs when the failure dialog finishes and moves the code and activity onto the UI thread.
 */
class BindFailureRunnable implements Runnable {

    final int code;
    final Activity activity;

    BindFailureRunnable(BindAccountCallback callback, int code, Activity activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new LogoutOnUnauthorizedRunnable(this));
    }
}
