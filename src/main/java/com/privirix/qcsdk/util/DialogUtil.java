package com.privirix.qcsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.activity.R;

/**
 * The SDK's two-button dialogs.
 */
public class DialogUtil {

    /** Shows the dialog on the UI thread; each button closes it and runs its action. */
    public static void showDialog(final Activity activity, final String title, final String message, final String positive,
                                  final String negative, final Runnable onPositive, final Runnable onNegative, final boolean cancelable) {
        CtxUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(cancelable)
                        .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onPositive.run();
                            }
                        })
                        .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onNegative.run();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Asks to agree to the agreement text, whose links open when tapped (highlightColor behind a
     * tapped link); agreeing runs onAgree, declining only closes the dialog.
     */
    public static void showProtocolDialog(final Activity activity, final CharSequence text, final int highlightColor,
                                          final Runnable onAgree) {
        CtxUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.qc_sdk_reminder)
                        .setMessage(text)
                        .setPositiveButton(R.string.qc_sdk_privacy_agree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                onAgree.run();
                            }
                        })
                        .setNegativeButton(R.string.qc_sdk_privacy_disagree, null)
                        .show();
                TextView message = dialog.findViewById(android.R.id.message);
                message.setMovementMethod(LinkMovementMethod.getInstance());
                message.setHighlightColor(highlightColor);
            }
        });
    }
}
