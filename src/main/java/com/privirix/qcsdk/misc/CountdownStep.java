/*
 * One repeating step of the SMS countdown: it redraws the button from the shared remaining-seconds
 * count, then decrements the count and reposts itself after 1000 ms until the count reaches zero.
 * Starting from 3 it shows 3, 2 and 1 a second apart, then at 3 s re-enables the button with the
 * original text.
 */
package com.privirix.qcsdk.misc;

class CountdownStep implements Runnable {
    final CountdownPost post;

    CountdownStep(CountdownPost post) {
        this.post = post;
    }

    @Override
    public void run() {
        CountdownTick tick = post.tick;
        SmsCountdown smsCountdown = tick.smsCountdown;
        smsCountdown.updateButton(smsCountdown.button, tick.text);
        if (post.tick.smsCountdown.countdownSeconds > 0) {
            --post.tick.smsCountdown.countdownSeconds;
            post.handler.postDelayed(this, 1000L);
        }
    }
}
