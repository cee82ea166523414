/*
 * Holds the button and the remaining seconds for an SMS resend countdown. startCountdown starts
 * the CountdownTick, CountdownPost and CountdownStep chain, which calls updateButton once per
 * second.
 */
package com.privirix.qcsdk.misc;

import android.widget.Button;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.util.QCSdkUIConfigUtil;

public final class SmsCountdown {

    public Button button = null;
    int countdownSeconds = 0;

    /**
     * Also stores the button for later steps, which pass the stored button back in. It must be
     * set, through this method or the public field, before startCountdown, or nothing is shown.
     */
    public void updateButton(Button button, String origText) {
        this.button = button;
        if(button == null) return;
        int remain = countdownSeconds;
        if(remain <= 0) {
            button.setEnabled(true);
            button.setText(origText);
            button.setTextColor(QCSdkUIConfigUtil.getQcSdkSmallBtnTextColor());
        }
        else {
            button.setEnabled(false);
            button.setText(CtxUtil.getLocalizedString(R.string.qc_sdk_login_send_again) + "("+ remain + CtxUtil.getLocalizedString(R.string.qc_sdk_second) + ")");
            button.setTextColor(QCSdkUIConfigUtil.getQcSdkTextLightColor());
        }
    }

    public void startCountdown(String origText, int countdownSeconds) {
        CtxUtil.runOnUIThread(new CountdownTick(this, countdownSeconds, origText));
    }
}
