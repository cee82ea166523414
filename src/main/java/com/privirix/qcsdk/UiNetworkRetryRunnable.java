/*
 * The retry button action of the network-error dialog; it posts NetworkRetryRunnable to the UI
 * thread, which refetches the config.
 */
package com.privirix.qcsdk;

import com.privirix.android.channel.util.CtxUtil;

class UiNetworkRetryRunnable implements Runnable {
    final ConfigFetchCallback configFetchCallback;

    UiNetworkRetryRunnable(ConfigFetchCallback callback) {
        this.configFetchCallback = callback;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new NetworkRetryRunnable(this));
    }
}
