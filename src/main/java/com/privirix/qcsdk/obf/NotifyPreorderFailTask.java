/*
 * Follow-up for the dialog shown when the preorder HTTP request fails; posts
 * NotifyPreorderFailRunnable to the UI thread.
 */
package com.privirix.qcsdk.obf;

import com.privirix.android.channel.util.CtxUtil;

class NotifyPreorderFailTask implements Runnable {
    final AlipayPreorderCallback outer;

    NotifyPreorderFailTask(AlipayPreorderCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new NotifyPreorderFailRunnable(this));
    }
}
