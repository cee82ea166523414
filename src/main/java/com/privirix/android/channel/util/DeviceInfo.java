package com.privirix.android.channel.util;

import android.text.TextUtils;

import com.privirix.qcsdk.util.PrefsUtil;

import java.util.UUID;

/**
 * The device, as the backend knows it.
 */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** The device's id: made on first use and kept in the SDK's store for the app's life. */
    public synchronized String getDevId() {
        String id = PrefsUtil.getInstance().getString("device_id");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PrefsUtil.getInstance().putString("device_id", id);
        }
        return id;
    }
}
