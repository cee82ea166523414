package com.privirix.qcsdk.share.misc;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception with the share SDK's tag, then hands it to the handler that was
 * installed before.
 */
public class CrashUtil implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "QCShareCrash";
    private static final CrashUtil INSTANCE = new CrashUtil();

    private Thread.UncaughtExceptionHandler previous;

    public static CrashUtil getInstance() {
        return INSTANCE;
    }

    /** Installs the handler once. */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == this) {
            return;
        }
        previous = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
