/*
 * Opens the system settings screen with an android.settings.SETTINGS intent, started from the
 * activity of the failed config request. No refetch follows.
 */
package com.privirix.qcsdk;

import android.content.Intent;

class OpenSettingsRunnable implements Runnable {
    final UiNetworkSettingsRunnable uiNetworkSettings;

    OpenSettingsRunnable(UiNetworkSettingsRunnable settingsRunnable) {
        this.uiNetworkSettings = settingsRunnable;
    }

    @Override
    public void run() {
        Intent intent = new Intent("android.settings.SETTINGS");
        this.uiNetworkSettings.configFetchCallback.activity.startActivity(intent);
    }
}
