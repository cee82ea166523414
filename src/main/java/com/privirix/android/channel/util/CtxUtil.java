package com.privirix.android.channel.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.privirix.qcsdk.basewx.wxapi.WXEntryActivity;

/**
 * The application context, set at start, and the helpers the SDK reaches it through.
 */
public class CtxUtil {

    private static Application appContext;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Sets the application context. */
    public static void init(Application application) {
        appContext = application;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppPackageName() {
        return appContext.getPackageName();
    }

    public static String getLocalizedString(int resId) {
        return appContext.getString(resId);
    }

    public static String getAppMetaDataString(String key) {
        return WXEntryActivity.getManifestData(appContext, key);
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
