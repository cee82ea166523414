package com.privirix.qcsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * What the device tells of itself, for the headers of a backend request. Each value is null when
 * the device doesn't give it.
 */
public class DeviceInfoUtil {

    private static final DeviceInfoUtil INSTANCE = new DeviceInfoUtil();

    public static DeviceInfoUtil getInstance() {
        return INSTANCE;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The device's model. */
    public String getTerminal() {
        return Build.MODEL;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    /** The name of the mobile network's operator. */
    public String getNetOperators(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? null : telephony.getNetworkOperatorName();
    }

    /** The type of the connected network: "wifi", else "mobile". */
    public String getNetType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return null;
        }
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The IMEI, when the app may read the phone's state (never from Android 10 on). */
    public String getImei(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony == null ? null : telephony.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The advertising id of the device vendors' OAID service, which this app doesn't bundle. */
    public String getOaid() {
        return null;
    }
}
