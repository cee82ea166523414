/*
 * Posted by CountdownTick, it queues a CountdownStep on the UI thread and passes along the tick
 * and the Handler used for the one-second repeats.
 */
package com.privirix.qcsdk.misc;

import android.os.Handler;

import com.privirix.android.channel.util.CtxUtil;

class CountdownPost implements Runnable {
    final CountdownTick tick;
    final Handler handler;

    CountdownPost(CountdownTick tick, Handler handler) {
        this.tick = tick;
        this.handler = handler;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new CountdownStep(this));
    }
}
