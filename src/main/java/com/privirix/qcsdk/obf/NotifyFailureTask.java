/*
 * Follow-up for the dialog shown when the preorder reply is null; posts NotifyFailureRunnable to
 * the UI thread.
 */
package com.privirix.qcsdk.obf;

import com.privirix.android.channel.util.CtxUtil;

class NotifyFailureTask implements Runnable {
    final AlipayPreorderCallback outer;

    NotifyFailureTask(AlipayPreorderCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new NotifyFailureRunnable(this));
    }
}
