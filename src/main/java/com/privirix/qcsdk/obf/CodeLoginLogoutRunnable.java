/*
 * Finishes a failed code login on the UI thread: a 401 clears the saved login and passes the code
 * and message to the game, while any other code reports event 2 with -2 and an empty object.
 */
package com.privirix.qcsdk.obf;

import com.privirix.qcsdk.PayManager;
import com.privirix.qcsdk.QCPlatformEx;

class CodeLoginLogoutRunnable implements Runnable {

    final CodeLoginFailureRunnable failure;

    CodeLoginLogoutRunnable(CodeLoginFailureRunnable failure) {
        this.failure = failure;
    }

    @Override
    public void run() {
        if (401 == failure.code) {
            // 未授权, 登出.
            PayManager.getInstance().clearLogin();

            QCPlatformEx.getInstance().callback(
                    2,
                    -2,
                    failure.body.toString());
        } else {
            QCPlatformEx.getInstance().callback(
                    2,
                    -2,
                    "{}");
        }
    }
}
