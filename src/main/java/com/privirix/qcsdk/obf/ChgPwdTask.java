/*
 * Changes an account's password with an SMS verification code by sending a PUT to the account
 * endpoint, falling back to two backup hosts. An error, a null body, a non-200 code or bad JSON
 * each dismiss the loading dialog and only show a message. On success, handleChgPwdResult picks
 * the next step from resultType. For the listed login flows it dispatches a GuestBind task with
 * the new credentials; otherwise it tells the user that the password changed and that confirming
 * logs them out.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.text.TextUtils;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChgPwdTask extends BaseTask {

    /**
     * verifyCode is an int, so it is sent as a JSON number and a code such as 0123 is held as 123.
     */
    public static class ChgPwdParams {
        public String account;
        public String password;
        public int verifyCode;
    }

    /**
     * Runs from the HTTP callback after a 200 reply. Every login-flow case falls through to one
     * block that reuses the new account and password as BindAccountParams with no loading dialog.
     * BindAccountTask then proceeds only if the shared login is still type 2.
     */
    private void handleChgPwdResult(ChgPwdTask.ChgPwdParams params, Activity activity) {
        switch (resultType) {
            case CodeLogin:
            case PwdLogin:
            case QuickLogin:
            case SilentLogin:
            case CreateGuest:
            case GuestBind: {
                BindAccountTask.BindAccountParams bParams = new BindAccountTask.BindAccountParams();
                bParams.account = params.account;
                bParams.password = params.password;
                bParams.showLoading = false;

                TaskDispatcher dispatcher = TaskDispatcher.getInstance();
                // The original resultType is passed on, so the bind's follow-up tasks run under
                // the same flow.
                dispatcher.doTask(getActivity(), TaskType.GuestBind, bParams, resultType);
            }
            break;
            default: {
                // Any other result type shows the success notice on the UI thread; confirming it
                // logs out.
                CtxUtil.runOnUIThread(new ChgPwdFinishRunnable(this, activity));
            }
            break;
        }
    }

    @Override
    void execute(Object params0) {
        super.execute(params0);
        if (!(params0 instanceof ChgPwdTask.ChgPwdParams)) {
            QCLog.e("TaskChgPwd", "Run chg_pwd task with unknown parameters");
            return;
        }

        final ChgPwdTask.ChgPwdParams params = (ChgPwdTask.ChgPwdParams) params0;
        String data;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", params.account);
            jsonObject.put("password", params.password);
            jsonObject.put("code", params.verifyCode);
            data = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        String url = ApiUrls.accountUrl;
        String url1 = ApiUrls.backupHost + "/v3/account";
        String url2 = ApiUrls.secondBackupHost + "/v3/account";

        // The device id here comes from QCSdkToolkit.getDispatchId rather than DeviceInfo as in
        // the bind and code-login tasks.
        String devId = QCSdkToolkit.getDispatchId();
        Map<String, String> header = new HashMap<>();
        UserData userData = UserData.getInstance();
        // Authorization is added only when UserData exists and holds one, so the request may go
        // out without it.
        if (userData != null && userData.getAuthorization() != null) {
            header.put("Authorization", userData.getAuthorization());
        }
        if (devId != null) {
            header.put("X-Device-Id", devId);
        }
        String channelMark = QCSdkToolkit.getChannelMark(CtxUtil.getAppContext());
        if (!TextUtils.isEmpty(channelMark)) {
            header.put("X-Channel-Mark", channelMark);
        }

        // The dialog is always shown here, and each callback path below dismisses it first.
        QCPlatformEx.getInstance().showLoadingDialog(getActivity());
        HttpRequest request = new HttpRequest();
        request.request(new String[]{url, url1, url2}, header, data, HttpUtil.Method.PUT,
                new HttpUtil.Callback() {
                    @Override
                    public void onError(int statusCode, String body, Exception e) {
                        Activity activity = getActivity();
                        QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                        QCSdkToolkit.printHttpError("TaskChgPwd", statusCode, body, e);
                        QCPlatformEx.getInstance().dialogToMessage(activity,
                                activity.getString(R.string.qc_sdk_chg_pwd_failed));
                    }

                    @Override
                    public void onSuccess(String content) {
                        Activity activity = getActivity();
                        QCPlatformEx.getInstance().dismissLoadingDialog(activity);

                        String msg = activity.getString(R.string.qc_sdk_chg_pwd_failed);
                        if (content == null) {
                            QCPlatformEx.getInstance().dialogToMessage(activity, msg);
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(content);
                            int code = json.getInt("code");
                            if (200 != code) {
                                String message = json.getString("message");
                                QCPlatformEx.getInstance().dialogToMessage(activity, message);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            QCPlatformEx.getInstance().dialogToMessage(activity, msg);
                            return;
                        }
                        // Reached only when the body parsed and its code was 200; the response
                        // data is not read.
                        handleChgPwdResult(params, activity);
                    }
                }, true);
    }
}
