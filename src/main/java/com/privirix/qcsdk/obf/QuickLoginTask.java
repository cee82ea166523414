package com.privirix.qcsdk.obf;

import android.app.Activity;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.AsyncCallback;
import com.privirix.qcsdk.util.ConfigReader;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录: the carrier's token for the device's number is the login. The backend signs in that
 * number's account (login_type 3, as an SMS-code login), then RefreshToken and QueryUserInfo run
 * as after any login. On failure the server's message shows and the callback gets null, on which
 * the one-tap plugin answers the game.
 */
public class QuickLoginTask extends BaseTask {

    public static class QuickLoginParams {
        public String token;
        public String carrier;
        public AsyncCallback<Object> callback;
    }

    @Override
    void execute(Object params0) {
        super.execute(params0);
        if (!(params0 instanceof QuickLoginParams)) {
            QCLog.e("TaskQuickLogin", "Run quick_login_task with unknown parameters");
            return;
        }
        final QuickLoginParams params = (QuickLoginParams) params0;
        String data;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", params.token);
            jsonObject.put("carrier", params.carrier);
            jsonObject.put("game_id", Integer.parseInt(ConfigReader.getValue("kGameId")));
            data = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            params.callback.execute(null);
            return;
        }

        String url1 = ApiUrls.quickLoginUrl;
        String url2 = ApiUrls.backupHost + "/v3/login/quick";
        String url3 = ApiUrls.secondBackupHost + "/v3/login/quick";
        QCPlatformEx.getInstance().showLoadingDialog(getActivity());
        new HttpRequest().request(new String[]{url1, url2, url3}, requestHeaders(null), data, HttpUtil.Method.POST,
                new HttpUtil.Callback() {
                    @Override
                    public void onError(int statusCode, String body, Exception e) {
                        QCSdkToolkit.printHttpError("TaskQuickLogin", statusCode, body, e);
                        fail(CtxUtil.getLocalizedString(R.string.qc_sdk_login_failed));
                    }

                    @Override
                    public void onSuccess(String content) {
                        JSONObject json;
                        try {
                            json = new JSONObject(String.valueOf(content));
                            if (200 != json.getInt("code")) {
                                fail(json.getString("message"));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            fail(CtxUtil.getLocalizedString(R.string.qc_sdk_login_failed));
                            return;
                        }
                        params.callback.execute(json);
                        // The backend names the number's account, as for a guest.
                        new LoginCallback(QuickLoginTask.this, null, null, 3).onSuccess(content);
                    }

                    private void fail(String message) {
                        Activity activity = getActivity();
                        QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                        QCPlatformEx.getInstance().dismissQuickLoginLoading(activity);
                        QCPlatformEx.getInstance().dialogToMessage(activity, message, new Runnable() {
                            @Override
                            public void run() {
                                params.callback.execute(null);
                            }
                        });
                    }
                }, true);
    }
}
