/*
 * Handles the reply to the SMS-code login that CodeLoginTask sends. A transport error only shows a
 * dialog, while a null body or unparsable JSON reports event 2 with -2. A non-200 code shows the
 * server's message and hands the outcome to CodeLoginFailureRunnable. On 200, the token is saved
 * to the login database, last_login_type becomes 3 in preferences, and a RefreshToken task
 * continues the login with the account, token and the task's resultType.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.util.QCSdkToolkit;
import com.privirix.qcsdk.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

class CodeLoginCallback implements HttpUtil.Callback {

    final CodeLoginTask task;
    final CodeLoginTask.CodeLoginParams params;

    CodeLoginCallback(CodeLoginTask task, CodeLoginTask.CodeLoginParams params) {
        this.task = task;
        this.params = params;
    }

    @Override
    public void onError(int statusCode, String body, Exception e) {
        // Unlike the other failure paths, a transport error sends no callback to the game; the
        // user sees only the dialog.
        Activity activity = task.getActivity();
        QCPlatformEx.getInstance().dismissLoadingDialog(activity);
        QCSdkToolkit.printHttpError("TaskCodeLogin", statusCode, body, e);
        String content = CtxUtil.getLocalizedString(R.string.qc_sdk_login_failed);
        QCPlatformEx.getInstance().dialogToMessage(task.getActivity(), content);
    }

    @Override
    public void onSuccess(String content) {
        Activity activity = task.getActivity();
        // Built before the null check so the null-body branch can show it.
        String msg = activity.getString(R.string.qc_sdk_login_sms_login_failed);
        if (content == null) {
            QCPlatformEx.getInstance().dismissLoadingDialog(activity);
            QCPlatformEx.getInstance().dialogToMessage(activity, msg, new Runnable() {
                @Override
                public void run() {
                    CtxUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            QCPlatformEx.getInstance().callback(
                                    2,
                                    -2,
                                    "{}");
                        }
                    });
                }
            });
            return;
        }

        try {
            // 解析
            JSONObject json = new JSONObject(content);
            int code = json.getInt("code");
            if (200 != code) {
                QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                String message = json.getString("message");
                // The code and message are repackaged as a small JSON object so a 401 can pass
                // them on to the game in its callback.
                JSONObject body = new JSONObject();
                body.put("code", code);
                body.put("message", message);
                Runnable callback = new CodeLoginFailureRunnable(this, code, body);
                QCPlatformEx.getInstance().dialogToMessage(activity, message, callback);
                return;
            }

            json = json.getJSONObject("data");
            String accessToken = json.getString("access_token");
            long expireAt = json.getLong("expire_at");

            task.saveCodeLoginAccount(params.account, accessToken, expireAt);
            // The type is stored as the string 3, matching the login_type that
            // saveCodeLoginAccount writes.
            PrefsUtil.getInstance().putString("last_login_type", String.valueOf(3));

            RefreshTokenTask.RefreshTokenParams refreshParams = new RefreshTokenTask.RefreshTokenParams();
            refreshParams.account = params.account;
            // The token and account type 3 travel in the refresh parameters' userData.
            refreshParams.userData.setToken(accessToken, expireAt);
            refreshParams.userData.setAccountType(3);
            // No activity is passed, and the loading dialog is not dismissed on this path.
            TaskDispatcher.getInstance().doTask(null, BaseTask.TaskType.RefreshToken, refreshParams, task.resultType);
        } catch (JSONException e) {
            e.printStackTrace();
            QCPlatformEx.getInstance().dismissLoadingDialog(activity);
            QCPlatformEx.getInstance().callback(
                    2,
                    -2,
                    "{}");
        }
    }
}
