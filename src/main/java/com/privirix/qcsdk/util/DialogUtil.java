package com.privirix.qcsdk.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.privirix.android.channel.util.CtxUtil;

/**
 * The SDK's two-button dialogs.
 */
public class DialogUtil {

    /** Shows the dialog on the UI thread; each button closes it and runs its action. */
    public static void showDialog(final Activity activity, final String title, final String message, final String positive,
                                  final String negative, final Runnable onPositive, final Runnable onNegative, final boolean cancelable) {
        CtxUtil.runOnUIThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(positive, (dialog, which) -> onPositive.run())
                    .setNegativeButton(negative, (dialog, which) -> onNegative.run())
                    .show();
        });
    }
}
