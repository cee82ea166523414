/*
 * Handles the server reply to the account-bind request that BindAccountTask sends. Each failure
 * path ends in a platform callback for event 11 with result -2: a transport error, a null body, a
 * non-200 code or unparsable JSON. Most of these wait until the user closes a message dialog, and
 * the non-200 path hands that last step to BindFailureRunnable. On success, the new token and
 * expiry go into the shared UserData and the task's helpers write the local login database. A
 * QueryUserInfo task is then dispatched with the same result type so the flow continues.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.QCSdkToolkit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the task, its parameters and the shared UserData captured when the request was built; the
 * task supplies the activity when the reply arrives.
 */
class BindAccountCallback implements HttpUtil.Callback {

    final BindAccountTask task;
    final BindAccountTask.BindAccountParams params;
    final UserData userData;

    BindAccountCallback(BindAccountTask task, BindAccountTask.BindAccountParams params, UserData userData) {
        this.task = task;
        this.params = params;
        this.userData = userData;
    }

    @Override
    public void onError(int statusCode, String body, Exception e) {
        Activity activity = task.getActivity();
        // The loading dialog is shown only when showLoading is set, so it is dismissed under the
        // same flag.
        if (params.showLoading) {
            QCPlatformEx.getInstance().dismissLoadingDialog(activity);
        }
        QCSdkToolkit.printHttpError("TaskBindAccount", statusCode, body, e);
        String msg = activity.getString(R.string.qc_sdk_bind_failed);
        // The callback to the game waits until the user closes the failure dialog, then is posted
        // to the UI thread.
        QCPlatformEx.getInstance().dialogToMessage(activity, msg, new Runnable() {
            @Override
            public void run() {
                CtxUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        QCPlatformEx.getInstance().callback(
                                11,
                                -2,
                                "{}");
                    }
                });
            }
        });
    }

    @Override
    public void onSuccess(String result) {
        Activity activity = task.getActivity();
        if (params.showLoading) {
            QCPlatformEx.getInstance().dismissLoadingDialog(activity);
        }

        String msg = activity.getString(R.string.qc_sdk_bind_failed);
        if (result == null) {
            QCPlatformEx.getInstance().dialogToMessage(activity, msg, new Runnable() {
                @Override
                public void run() {
                    CtxUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            QCPlatformEx.getInstance().callback(
                                    11,
                                    -2,
                                    "{}");
                        }
                    });
                }
            });
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");
            // Any code other than 200, for example 401, shows the server's own message;
            // BindFailureRunnable then logs out on 401 before reporting failure.
            if (200 != code) {
                String message = json.getString("message");
                Runnable callback = new BindFailureRunnable(this, code, activity);
                QCPlatformEx.getInstance().dialogToMessage(activity, message, callback);
                return;
            }

            json = json.getJSONObject("data");
            String token = json.getString("access_token");
            long expireAt = json.getLong("expire_at");
            userData.setToken(token, expireAt);
            // The guest is an account (type 1) from now on, as its saved login below says.
            userData.setAccountType(1);

            // The bound account is stored with its password and token first, then any rows still
            // marked as login type 2 receive the same token and expiry.
            task.insertOrUpdateAccount(params.account, params.password, token, expireAt);
            // 更新访问令牌.
            task.saveAccessToken(token, expireAt);

            // task.resultType is passed on unchanged, so the user-info query continues under the
            // flow that started the bind.
            TaskDispatcher.getInstance().doTask(activity, BaseTask.TaskType.QueryUserInfo, userData, task.resultType);
        } catch (JSONException e) {
            e.printStackTrace();
            QCPlatformEx.getInstance().callback(
                    11,
                    -2,
                    "{}");
        }
    }
}
