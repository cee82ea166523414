package com.privirix.qcsdk.obf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Shows a BaseToast's view in a window of its own for the toast's duration: the activity's window
 * for an activity, an overlay window for the application.
 */
class ToastDelegate {

    private static final long SHORT_MS = 2000;
    private static final long LONG_MS = 3500;

    private final Context context;
    private final BaseToast toast;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };
    private boolean showing;

    ToastDelegate(Context context, BaseToast toast) {
        this.context = context;
        this.toast = toast;
    }

    void show() {
        View view = toast.getView();
        if (showing || view == null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.windowAnimations = toast.getAnimationStyle();
        params.gravity = toast.getGravity();
        params.x = toast.getXOffset();
        params.y = toast.getYOffset();
        params.horizontalMargin = toast.getMarginX();
        params.verticalMargin = toast.getMarginY();
        if (!(context instanceof android.app.Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            showing = true;
            handler.postDelayed(hide, toast.getDuration() == Toast.LENGTH_LONG ? LONG_MS : SHORT_MS);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    void cancel() {
        handler.removeCallbacks(hide);
        if (!showing) {
            return;
        }
        showing = false;
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(toast.getView());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
