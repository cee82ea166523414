/*
 * Wraps another Handler and forwards each message to it, catching BadTokenException and
 * IllegalStateException so that such a window error while handling a message prints a stack trace
 * instead of propagating out of the looper.
 */
package com.privirix.qcsdk.obf;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

final class SafeHandler extends Handler {

    /**
     * delegate
     */
    private final Handler handler;

    /**
     * ctor
     *
     * @param handler 被代理的handler
     */
    SafeHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            handler.handleMessage(msg);
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
