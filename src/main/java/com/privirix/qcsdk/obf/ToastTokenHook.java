/*
 * Before each show, wraps this toast's own internal handler in SafeHandler, then calls the
 * parent's show, which installs the service proxy. Errors raised while the toast is displayed are
 * therefore caught at both levels.
 */
package com.privirix.qcsdk.obf;

import android.app.Application;
import android.os.Handler;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastTokenHook extends ToastServiceHook {

    /**
     * Per instance, unlike the parent's static flag, because each Toast object has its own mTN
     * handler.
     */
    private boolean handlerHookInstalled;

    public ToastTokenHook(Application application) {
        super(application);
    }

    // Wraps the toast's internal handler so window errors are caught
    private void installHandlerHook() {
        if (handlerHookInstalled) {
            return;
        }
        handlerHookInstalled = true;

        try {
            Field field = Toast.class.getDeclaredField("mTN");
            field.setAccessible(true);
            Object mTN = field.get(this);
            // mHandler is looked up on the declared type of the mTN field, not on Toast itself.
            field = field.getType().getDeclaredField("mHandler");
            field.setAccessible(true);
            Handler handler = (Handler) field.get(mTN);
            // Already wrapped, so it is not wrapped again.
            if (handler instanceof SafeHandler) {
                return;
            }
            SafeHandler safeHandler = new SafeHandler(handler);
            field.set(mTN, safeHandler);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        installHandlerHook();
        super.show();
    }
}
