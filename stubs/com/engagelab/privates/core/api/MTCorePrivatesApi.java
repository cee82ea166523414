// Stand-in for EngageLab's MTPush SDK (com.engagelab.privates), which no registry serves: the core settings and ids.
package com.engagelab.privates.core.api;

import android.content.Context;
import android.util.Log;

/**
 * Keeps the connection settings, and reads the ids that MTPushPrivatesApi.init gave this device
 * (kept in the "mtpush" preferences on this machine).
 */
public class MTCorePrivatesApi {

    private static final String TAG = "MTCorePrivatesApi";

    static Address address;
    static long heartbeatInterval;
    static boolean debugMode;

    public static void configAddress(Context context, Address value) {
        address = value;
        log("address " + value.host + ":" + value.port + " report " + value.reportUrl);
    }

    public static void configHeartbeatInterval(Context context, long millis) {
        heartbeatInterval = millis;
        log("heartbeat " + millis + "ms");
    }

    public static void configDebugMode(Context context, boolean on) {
        debugMode = on;
        log("debug on");
    }

    /** The id init gave this device, or null before the first init. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences("mtpush", Context.MODE_PRIVATE).getString("registration_id", null);
    }

    /** The push user id init gave this device, or 0 before the first init. */
    public static long getUserId(Context context) {
        return context.getSharedPreferences("mtpush", Context.MODE_PRIVATE).getLong("user_id", 0);
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
