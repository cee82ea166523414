package com.privirix.qcsdk;

import android.app.Activity;
import android.content.Intent;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.activity.NormalLoginDialogActivity;
import com.privirix.qcsdk.misc.AsyncCallback;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.obf.AliPayDelegate;
import com.privirix.qcsdk.obf.BaseTask;
import com.privirix.qcsdk.obf.RefreshTokenTask;
import com.privirix.qcsdk.obf.TaskDispatcher;
import com.privirix.qcsdk.obf.WechatPayDelegate;
import com.privirix.qcsdk.plugin.YiJianLoginDelegate;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.LoginDatabase;
import com.privirix.qcsdk.util.QCLog;

import net.sqlcipher.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's login, logout and payment. A login ends in callback(2, ...) to the game.
 */
public class PayManager {

    private static final PayManager INSTANCE = new PayManager();

    private AsyncCallback<JSONObject> loginCallback;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Logs in: a saved login whose token hasn't expired is refreshed without a screen, else the
     * one-tap login opens where the game config allows it and its plugin says it can, else the
     * login screen. The callback, when given, gets the user's JSON once the login succeeds.
     */
    public void login(Activity activity, AsyncCallback<JSONObject> callback) {
        loginCallback = callback;
        RefreshTokenTask.RefreshTokenParams saved = savedLogin();
        if (saved != null) {
            TaskDispatcher.getInstance().doTask(activity, BaseTask.TaskType.RefreshToken, saved,
                    BaseTask.TaskType.SilentLogin);
            return;
        }
        if (ConfigManager.getInstance().getConfig().isSim()
                && YiJianLoginDelegate.getInstance().checkVerifyEnable(activity)) {
            YiJianLoginDelegate.getInstance().login(activity);
            return;
        }
        Intent intent = new Intent(activity, NormalLoginDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("serviceEnabled", true);
        intent.putExtra("isBackState", false);
        ActivityUtil.startBaseActivity(activity, intent, 0);
    }

    /** Hands a finished login to the callback that login was given. */
    public void loginFinished(JSONObject user) {
        AsyncCallback<JSONObject> callback = loginCallback;
        loginCallback = null;
        if (callback != null) {
            callback.execute(user);
        }
    }

    /** Forgets the saved login, then logs in again. */
    public void relogin(Activity activity, AsyncCallback<JSONObject> callback) {
        clearLogin();
        login(activity, callback);
    }

    /**
     * Logs out: the saved login is cleared and the game hears of it with the user that was logged
     * in, as does the callback when given.
     */
    public void logout(Activity activity, AsyncCallback<JSONObject> callback) {
        JSONObject user = UserData.getInstance().toJson();
        clearLogin();
        QCPlatformEx.getInstance().logoutCallback(user.toString());
        if (callback != null) {
            callback.execute(user);
        }
    }

    /** Forgets the session's user and every saved token. */
    public void clearLogin() {
        UserData.getInstance().reset();
        LoginDatabase.clearTokens(CtxUtil.getAppContext());
    }

    /** The last saved login with a token that hasn't expired, or null. */
    private RefreshTokenTask.RefreshTokenParams savedLogin() {
        Cursor cursor = LoginDatabase.getDatabase(CtxUtil.getAppContext()).rawQuery(
                "SELECT account, login_type, access_token, token_expire FROM qclogin"
                        + " WHERE access_token IS NOT NULL AND token_expire > ? ORDER BY last_login_time DESC LIMIT 1",
                new Object[]{System.currentTimeMillis() / 1000});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            RefreshTokenTask.RefreshTokenParams params = new RefreshTokenTask.RefreshTokenParams();
            params.account = cursor.getString(0);
            params.userData.setAccountType(cursor.getInt(1));
            params.userData.setToken(cursor.getString(2), cursor.getLong(3));
            return params;
        } finally {
            cursor.close();
        }
    }

    /**
     * Pays the order through the channel, "alipay" (Huabei too, with the order's alipay_method)
     * or "wechat". The status it answers ("1" paid, "2" cancelled, "0" failed) reaches the game as
     * callback(4, 0 | -1 | -2, ...) in the form the pay dialog's back button sends.
     */
    public void pay(Activity activity, final String channel, final JSONObject order) {
        AsyncCallback<String> answer = new AsyncCallback<String>() {
            @Override
            public void execute(String result) {
                try {
                    String status = new JSONObject(result).optString("status", "0");
                    JSONObject json = new JSONObject().put("price", order.optString("price"))
                            .put("productDesc", order.optString("productDesc")).put("status", status)
                            .put("channel", channel).put("extra", order.optString("extra", ""))
                            .put("productId", order.optString("productId"));
                    QCPlatformEx.getInstance().callback(4, "1".equals(status) ? 0 : "2".equals(status) ? -1 : -2, json.toString());
                } catch (JSONException e) {
                    QCLog.e("PayManager", "pay answer " + result, e);
                }
            }
        };
        if ("alipay".equals(channel)) {
            AliPayDelegate.getInstance().pay(activity, order, answer);
        } else if ("wechat".equals(channel)) {
            WechatPayDelegate.getInstance().pay(activity, order, answer);
        } else {
            QCLog.e("PayManager", "pay: no channel " + channel);
        }
    }
}
