/*
 * Follow-up for the plain server-message dialog of a non-200 preorder reply; posts
 * NotifyDialogCancelRunnable to the UI thread.
 */
package com.privirix.qcsdk.obf;

import com.privirix.android.channel.util.CtxUtil;

class NotifyDialogCancelTask implements Runnable {
    final AlipayPreorderCallback outer;

    NotifyDialogCancelTask(AlipayPreorderCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new NotifyDialogCancelRunnable(this));
    }
}
