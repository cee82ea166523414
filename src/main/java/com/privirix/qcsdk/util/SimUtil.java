package com.privirix.qcsdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * The device's SIM cards and mobile data, as the one-tap login page checks them. Without the phone
 * state permission nothing can be read: the data SIM reads as -1 and no SIM is in use.
 */
public class SimUtil {

    public static boolean canReadSimInfo(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /** The subscription that carries mobile data, or -1. */
    public static int getDataSubId(Context context) {
        if (!canReadSimInfo(context) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return -1;
        }
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    public static boolean isMobileDataEnabled(Context context) {
        if (!canReadSimInfo(context) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        return context.getSystemService(TelephonyManager.class).isDataEnabled();
    }

    /** The SIM slots of the device. */
    public static int getSimCount(Context context) {
        return context.getSystemService(TelephonyManager.class).getPhoneCount();
    }

    /** The SIM cards in use. */
    public static int getSimUsedCount(Context context) {
        if (!canReadSimInfo(context)) {
            return 0;
        }
        return context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoCount();
    }
}
