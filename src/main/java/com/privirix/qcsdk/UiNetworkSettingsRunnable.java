/*
 * The settings button action of the network-error dialog; it posts OpenSettingsRunnable to the UI
 * thread, which opens the system settings.
 */
package com.privirix.qcsdk;

import com.privirix.android.channel.util.CtxUtil;

class UiNetworkSettingsRunnable implements Runnable {
    final ConfigFetchCallback configFetchCallback;

    UiNetworkSettingsRunnable(ConfigFetchCallback callback) {
        this.configFetchCallback = callback;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new OpenSettingsRunnable(this));
    }
}
