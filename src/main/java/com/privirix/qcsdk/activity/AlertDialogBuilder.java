package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message dialog of the SDK with one button (setButton) or two (setPrimaryButton and
 * setSecondaryButton). A button closes the dialog, then runs its action if it has one.
 */
public class AlertDialogBuilder {

    private final AlertDialog.Builder builder;

    private AlertDialogBuilder(Activity activity, String title, String message) {
        builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false);
    }

    public static AlertDialogBuilder create(Activity activity, String title, String message) {
        return new AlertDialogBuilder(activity, title, message);
    }

    /** The only button; a null label reads as the confirm text. */
    public AlertDialogBuilder setButton(String label, Runnable action) {
        builder.setPositiveButton(label != null ? label : builder.getContext().getString(R.string.qc_sdk_confirm), click(action));
        return this;
    }

    public AlertDialogBuilder setPrimaryButton(String label, Runnable action) {
        builder.setPositiveButton(label, click(action));
        return this;
    }

    public AlertDialogBuilder setSecondaryButton(String label, Runnable action) {
        builder.setNegativeButton(label, click(action));
        return this;
    }

    public void show() {
        builder.show();
    }

    private static DialogInterface.OnClickListener click(final Runnable action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action != null) {
                    action.run();
                }
            }
        };
    }
}
