package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.content.Intent;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.ConfigManager;
import com.privirix.qcsdk.PayManager;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.activity.RealNameDialogActivity;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户信息: fills the given UserData from the backend, makes it the session's user, closes the
 * SDK screens and answers the game: callback(11, ...) after a bind, callback(2, ...) after a login.
 * When the game config wants real names and the user who logs in isn't verified, the real-name
 * form opens first (UserData.setAuthMode hands the login over to it).
 */
public class QueryUserInfoTask extends BaseTask {

    @Override
    void execute(Object params0) {
        super.execute(params0);
        if (!(params0 instanceof UserData)) {
            QCLog.e("TaskQueryUserInfo", "Run query_user_info_task with unknown parameters");
            return;
        }
        final UserData userData = (UserData) params0;
        final TaskType followType = resultType;
        final int request = followType == TaskType.GuestBind ? 11 : 2;

        String url1 = ApiUrls.userInfoUrl;
        String url2 = ApiUrls.backupHost + "/v3/user/info";
        String url3 = ApiUrls.secondBackupHost + "/v3/user/info";
        QCPlatformEx.getInstance().showLoadingDialog(getActivity());
        new HttpRequest().request(new String[]{url1, url2, url3}, requestHeaders(userData.getAuthorization()),
                null, HttpUtil.Method.GET, new HttpUtil.Callback() {
                    @Override
                    public void onError(int statusCode, String body, Exception e) {
                        Activity activity = getActivity();
                        QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                        QCSdkToolkit.printHttpError("TaskQueryUserInfo", statusCode, body, e);
                        QCPlatformEx.getInstance().dialogToMessage(activity,
                                CtxUtil.getLocalizedString(R.string.qc_sdk_login_failed),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        QCPlatformEx.getInstance().callback(request, -2, "{}");
                                    }
                                });
                    }

                    @Override
                    public void onSuccess(String content) {
                        Activity activity = getActivity();
                        QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                        try {
                            JSONObject json = new JSONObject(String.valueOf(content));
                            int code = json.getInt("code");
                            if (200 != code) {
                                String message = json.getString("message");
                                if (request == 11) {
                                    QCPlatformEx.getInstance().dialogToMessage(activity, message,
                                            new BindFailureRunnable(null, code, activity));
                                } else {
                                    LoginCallback.refuse(activity, code, message);
                                }
                                return;
                            }
                            JSONObject data = json.getJSONObject("data");
                            userData.setUserId(data.getString("user_id"));
                            userData.setUserName(data.optString("user_name"));
                            userData.setAge(data.optInt("age"));
                            userData.setVerified(data.optBoolean("is_verified"));
                            userData.setNewUser(data.optBoolean("is_new"));
                            userData.setMemberLevel(data.optInt("is_member"));
                            userData.setSinglePay(data.optLong("single_pay"));
                            userData.setMonthPay(data.optLong("month_pay"));
                            userData.setRemainderPay(data.optLong("remainder_pay"));
                            userData.setPlayDuration(data.optLong("play_duration"));
                            userData.setSessionId(data.optString("session_id"));
                            userData.setChannelId(data.optInt("channel_id"));
                            userData.setState(data.optInt("state"));
                            UserData user = UserData.getInstance();
                            user.copyFrom(userData);
                            user.setLoginTime(System.currentTimeMillis());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            QCPlatformEx.getInstance().callback(request, -2, "{}");
                            return;
                        }
                        CtxUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (request == 2 && ConfigManager.getInstance().getConfig().isIdentify()
                                        && !UserData.getInstance().isVerified()) {
                                    // The game wants real names: the form comes first, and RealNameTask
                                    // ends this login once the user is verified.
                                    UserData.getInstance().setAuthMode(followType);
                                    ActivityUtil.finishAllActivities();
                                    Activity from = getActivity();
                                    Intent intent = new Intent(from, RealNameDialogActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ActivityUtil.startBaseActivity(from, intent, 0);
                                    return;
                                }
                                finishLogin(followType);
                            }
                        });
                    }
                }, true);
    }

    /**
     * Closes the SDK screens and answers the game with the session's user: callback(11, ...) after
     * a bind, callback(2, ...) after a login.
     */
    static void finishLogin(TaskType resultType) {
        int request = resultType == TaskType.GuestBind ? 11 : 2;
        ActivityUtil.finishAllActivities();
        QCPlatformEx.getInstance().callback(request, 0, UserData.getInstance().toJson().toString());
        if (request == 2) {
            PayManager.getInstance().loginFinished(UserData.getInstance().toJson());
        }
    }
}
