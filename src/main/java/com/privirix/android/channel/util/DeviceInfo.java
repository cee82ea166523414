package com.privirix.android.channel.util;

import android.provider.Settings;

/**
 * The device, as the backend knows it.
 */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** The device's id (Android's ANDROID_ID), or null when it has none. */
    public String getDevId() {
        return Settings.Secure.getString(CtxUtil.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
