/*
 * Runs after the user closes the code-login failure dialog and posts CodeLoginLogoutRunnable to
 * the UI thread, carrying the response code and the JSON built from the server's code and message.
 */
package com.privirix.qcsdk.obf;

import com.privirix.android.channel.util.CtxUtil;

import org.json.JSONObject;

class CodeLoginFailureRunnable implements Runnable {

    /**
     * 响应码.
     */
    final int code;
    /**
     * 响应体.
     */
    final JSONObject body;

    CodeLoginFailureRunnable(CodeLoginCallback callback, int code, JSONObject body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public void run() {
        CtxUtil.runOnUIThread(new CodeLoginLogoutRunnable(this));
    }
}
