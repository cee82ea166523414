package com.privirix.qcsdk.obf;

import android.app.Activity;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.LoginDatabase;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新访问令牌: trades the login's token for a new one, saves it on the account's row, then
 * QueryUserInfo fills the user. A refused token ends in callback(2, -2, ...), a 401 clearing the
 * saved login.
 */
public class RefreshTokenTask extends BaseTask {

    /**
     * The account and a UserData holding the token to refresh and the account type.
     */
    public static class RefreshTokenParams {
        public String account;
        public UserData userData = new UserData();
    }

    @Override
    void execute(Object params0) {
        super.execute(params0);
        if (!(params0 instanceof RefreshTokenParams)) {
            QCLog.e("TaskRefreshToken", "Run refresh_token_task with unknown parameters");
            return;
        }
        final RefreshTokenParams params = (RefreshTokenParams) params0;

        String url1 = ApiUrls.refreshTokenUrl;
        String url2 = ApiUrls.backupHost + "/v3/login/refresh";
        String url3 = ApiUrls.secondBackupHost + "/v3/login/refresh";
        QCPlatformEx.getInstance().showLoadingDialog(getActivity());
        new HttpRequest().request(new String[]{url1, url2, url3}, requestHeaders(params.userData.getAuthorization()),
                "{}", HttpUtil.Method.POST, new HttpUtil.Callback() {
                    @Override
                    public void onError(int statusCode, String body, Exception e) {
                        Activity activity = getActivity();
                        QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                        QCSdkToolkit.printHttpError("TaskRefreshToken", statusCode, body, e);
                        QCPlatformEx.getInstance().dialogToMessage(activity,
                                CtxUtil.getLocalizedString(R.string.qc_sdk_login_failed),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        QCPlatformEx.getInstance().callback(2, -2, "{}");
                                    }
                                });
                    }

                    @Override
                    public void onSuccess(String content) {
                        Activity activity = getActivity();
                        try {
                            JSONObject json = new JSONObject(String.valueOf(content));
                            int code = json.getInt("code");
                            if (200 != code) {
                                QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                                LoginCallback.refuse(activity, code, json.getString("message"));
                                return;
                            }
                            JSONObject data = json.getJSONObject("data");
                            String accessToken = data.getString("access_token");
                            long expireAt = data.getLong("expire_at");
                            LoginDatabase.updateToken(CtxUtil.getAppContext(), params.account, accessToken, expireAt);
                            params.userData.setToken(accessToken, expireAt);
                            TaskDispatcher.getInstance().doTask(null, TaskType.QueryUserInfo, params.userData, resultType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                            QCPlatformEx.getInstance().callback(2, -2, "{}");
                        }
                    }
                }, true);
    }
}
