package com.privirix.qcsdk.obf;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.misc.AsyncCallback;

/**
 * Follow-up for the "WeChat not installed" dialog, and for the dialog of an order missing a
 * field. It holds only the callback and reports on the UI thread.
 */
class NotifyCancelTask implements Runnable {
    final AsyncCallback callback;

    NotifyCancelTask(WechatPayDelegate wechatPayDelegate, AsyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new NotifyCancelRunnable(this));
    }
}
