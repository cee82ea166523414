package com.privirix.qcsdk.obf;

import android.app.Activity;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.util.LoginDatabase;
import com.privirix.qcsdk.util.QCSdkToolkit;
import com.privirix.qcsdk.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a login that issues a token (password, register, guest), in the way
 * CodeLoginCallback takes an SMS-code login: the login is saved in qclogin and RefreshToken takes
 * over; a refusal shows the server's message and ends in callback(2, -2, ...), a 401 clearing the
 * saved login first. A network error only shows a dialog, and the login screen stays.
 */
class LoginCallback implements HttpUtil.Callback {

    final BaseTask task;
    /** Null for a guest: the backend names the account. */
    final String account;
    final String password;
    final int loginType;

    LoginCallback(BaseTask task, String account, String password, int loginType) {
        this.task = task;
        this.account = account;
        this.password = password;
        this.loginType = loginType;
    }

    @Override
    public void onError(int statusCode, String body, Exception e) {
        Activity activity = task.getActivity();
        QCPlatformEx.getInstance().dismissLoadingDialog(activity);
        QCSdkToolkit.printHttpError("TaskLogin", statusCode, body, e);
        QCPlatformEx.getInstance().dialogToMessage(activity, CtxUtil.getLocalizedString(R.string.qc_sdk_login_failed));
    }

    @Override
    public void onSuccess(String content) {
        Activity activity = task.getActivity();
        try {
            JSONObject json = new JSONObject(String.valueOf(content));
            int code = json.getInt("code");
            if (200 != code) {
                QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                refuse(activity, code, json.getString("message"));
                return;
            }
            JSONObject data = json.getJSONObject("data");
            String acct = account != null ? account : data.getString("account");
            String accessToken = data.getString("access_token");
            long expireAt = data.getLong("expire_at");

            LoginDatabase.saveLogin(CtxUtil.getAppContext(), acct, password, loginType, accessToken, expireAt);
            PrefsUtil.getInstance().putString("last_login_type", String.valueOf(loginType));

            RefreshTokenTask.RefreshTokenParams refreshParams = new RefreshTokenTask.RefreshTokenParams();
            refreshParams.account = acct;
            refreshParams.userData.setToken(accessToken, expireAt);
            refreshParams.userData.setAccountType(loginType);
            TaskDispatcher.getInstance().doTask(null, BaseTask.TaskType.RefreshToken, refreshParams, task.resultType);
        } catch (JSONException e) {
            e.printStackTrace();
            QCPlatformEx.getInstance().dismissLoadingDialog(activity);
            QCPlatformEx.getInstance().callback(2, -2, "{}");
        }
    }

    /** The server's message, then callback(2, -2, ...) as CodeLoginFailureRunnable sends it. */
    static void refuse(Activity activity, int code, String message) {
        JSONObject body = new JSONObject();
        try {
            body.put("code", code);
            body.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QCPlatformEx.getInstance().dialogToMessage(activity, message, new CodeLoginFailureRunnable(null, code, body));
    }
}
