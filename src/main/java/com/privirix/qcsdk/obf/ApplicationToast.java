/*
 * Toast tied to the application context: show and cancel are forwarded to a ToastDelegate that is
 * built from the application and from this toast, which holds the settings.
 */
package com.privirix.qcsdk.obf;

import android.app.Application;

public class ApplicationToast extends BaseToast {

    private final ToastDelegate delegate;

    public ApplicationToast(Application application) {
        this.delegate = new ToastDelegate(application, this);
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
