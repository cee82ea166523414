package com.privirix.qcsdk.obf;

import android.app.Activity;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.PayManager;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证: sends the name and ID number of the user. Once the backend verifies them, the flow that
 * asked for the real name goes on: an interrupted login (resultType a login type) ends in its
 * login callback, else the game gets callback(10, 0, ...). A refusal shows the server's message and
 * the form stays; a 401 logs in again.
 */
public class RealNameTask extends BaseTask {

    public static class RealNameInfo {
        public String name;
        public String idCard;
    }

    @Override
    void execute(Object params0) {
        super.execute(params0);
        if (!(params0 instanceof RealNameInfo)) {
            QCLog.e("TaskRealName", "Run real_name_task with unknown parameters");
            return;
        }
        RealNameInfo info = (RealNameInfo) params0;
        JSONObject body = new JSONObject();
        try {
            body.put("id_card_name", info.name);
            body.put("id_card", info.idCard);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String url1 = ApiUrls.realNameUrl;
        String url2 = ApiUrls.backupHost + "/v3/account/real-name";
        String url3 = ApiUrls.secondBackupHost + "/v3/account/real-name";
        QCPlatformEx.getInstance().showLoadingDialog(getActivity());
        new HttpRequest().request(new String[]{url1, url2, url3}, requestHeaders(UserData.getInstance().getAuthorization()),
                body.toString(), HttpUtil.Method.POST, new HttpUtil.Callback() {
                    @Override
                    public void onError(int statusCode, String body, Exception e) {
                        Activity activity = getActivity();
                        QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                        QCSdkToolkit.printHttpError("TaskRealName", statusCode, body, e);
                        QCPlatformEx.getInstance().dialogToMessage(activity, CtxUtil.getLocalizedString(R.string.qc_sdk_real_name_failed));
                    }

                    @Override
                    public void onSuccess(String content) {
                        final Activity activity = getActivity();
                        QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                        try {
                            JSONObject json = new JSONObject(String.valueOf(content));
                            final int code = json.getInt("code");
                            if (200 != code) {
                                QCPlatformEx.getInstance().dialogToMessage(activity, json.getString("message"), new Runnable() {
                                    @Override
                                    public void run() {
                                        if (401 == code) {
                                            ActivityUtil.finishAllActivities();
                                            PayManager.getInstance().relogin(activity, null);
                                        }
                                    }
                                });
                                return;
                            }
                            UserData user = UserData.getInstance();
                            user.setVerified(true);
                            user.setAge(json.getJSONObject("data").optInt("age"));
                            user.setAuthMode(TaskType.None);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            QCPlatformEx.getInstance().dialogToMessage(activity, CtxUtil.getLocalizedString(R.string.qc_sdk_real_name_failed));
                            return;
                        }
                        if (resultType == TaskType.RealName) {
                            ActivityUtil.finishAllActivities();
                            QCPlatformEx.getInstance().callback(10, 0, UserData.getInstance().toJson().toString());
                        } else {
                            QueryUserInfoTask.finishLogin(resultType);
                        }
                    }
                }, true);
    }
}
