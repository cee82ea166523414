package com.privirix.qcsdk.share.misc;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler, for SDK calls that must run on the UI thread.
 */
public final class ThreadManager {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ThreadManager() {
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }
}
