package com.privirix.qcsdk.share.misc;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

/**
 * Logs an uncaught exception of the main thread with the share SDK's tag, then hands it to the
 * process's default handler, whichever that is then.
 */
public class CrashUtil implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "QCShareCrash";
    private static final CrashUtil INSTANCE = new CrashUtil();

    public static CrashUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Looper.getMainLooper().getThread().setUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), throwable);
        Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        if (next != null) {
            next.uncaughtException(thread, throwable);
        }
    }
}
