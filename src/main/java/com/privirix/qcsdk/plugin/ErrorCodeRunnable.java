/*
 * Carries the error code from a failed upload response and, when run, posts a ReloginRunnable to
 * the UI thread, which decides whether to act on it.
 */
package com.privirix.qcsdk.plugin;

import com.privirix.android.channel.util.CtxUtil;

class ErrorCodeRunnable implements Runnable {

    final int code;
    final RealNameAuthManager manager;

    ErrorCodeRunnable(RealNameAuthManager manager, int code) {
        this.manager = manager;
        this.code = code;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new ReloginRunnable(this));
    }
}
