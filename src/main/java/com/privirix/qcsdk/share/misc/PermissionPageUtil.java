package com.privirix.qcsdk.share.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

/**
 * Opens the settings page where the user grants storage access.
 */
public final class PermissionPageUtil {

    private PermissionPageUtil() {
    }

    /**
     * The all-files access page where Android 11+ lacks that access, else the app's details page.
     */
    public static void goToSetting(Activity activity) {
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
        }
        activity.startActivity(intent);
    }

    public static boolean isSamsungPhone(Context context) {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
