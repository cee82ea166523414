/*
 * Toast tied to an activity: show and cancel are forwarded to a ToastDelegate that is built from
 * the activity and from this toast, which holds the settings.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;

public class ActivityToast extends BaseToast {

    private final ToastDelegate delegate;

    public ActivityToast(Activity activity) {
        this.delegate = new ToastDelegate(activity, this);
    }

    @Override
    public void cancel() {
        this.delegate.cancel();
    }

    @Override
    public void show() {
        this.delegate.show();
    }
}
