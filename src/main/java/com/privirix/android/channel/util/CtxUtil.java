package com.privirix.android.channel.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The application context, set at start, and the helpers the SDK reaches it through.
 */
public class CtxUtil {

    private static Application appContext;
    private static Activity currentActivity;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Sets the application context once and follows which activity is in front. */
    public static void init(Application application) {
        if (appContext == application) {
            return;
        }
        appContext = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                currentActivity = activity;
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The activity in front, or null when none is. */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static String getAppPackageName() {
        return appContext.getPackageName();
    }

    public static String getLocalizedString(int resId) {
        return appContext.getString(resId);
    }

    public static String getAppMetaDataString(String key) {
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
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
