/*
 * Starts an SMS countdown. It disables the button for a positive count and writes the count into
 * the shared SmsCountdown. A new Handler, bound to the looper of the thread running this tick,
 * then posts the first CountdownPost.
 */
package com.privirix.qcsdk.misc;

import android.os.Handler;
import android.widget.Button;

class CountdownTick implements Runnable {
    final SmsCountdown smsCountdown;
    final int seconds;
    final String text;

    CountdownTick(SmsCountdown smsCountdown, int countdownSeconds, String origText) {
        this.smsCountdown = smsCountdown;
        this.seconds = countdownSeconds;
        this.text = origText;
    }

    @Override
    public void run() {
        Button button = smsCountdown.button;
        if (button != null) {
            button.setEnabled(seconds <= 0);
        }
        smsCountdown.countdownSeconds = seconds;
        Handler handler = new Handler();
        handler.post(new CountdownPost(this, handler));
    }
}
