/*
 * Logs in with a phone number and SMS code. execute builds a JSON body from the account, the code
 * and the game id read from config, and adds device and channel headers when they exist. It then
 * shows the loading dialog and POSTs to the SMS login URL with two backup hosts, and
 * CodeLoginCallback handles the reply. On success that callback calls saveCodeLoginAccount to
 * record the login locally.
 */
package com.privirix.qcsdk.obf;

import android.content.Context;
import android.text.TextUtils;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.DeviceInfo;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.util.ConfigReader;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.LoginDatabase;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

/**
 * 手机验证码登录.
 */
public class CodeLoginTask extends BaseTask {

    /**
     * code is an int, so it is sent as a JSON number.
     */
    public static class CodeLoginParams {
        public String account;
        public int code;
    }

    public CodeLoginTask() {
    }

    /**
     *
     * @param account 账号.
     * @param accessToken 访问令牌.
     * @param expireAt 令牌过期时间.
     */
    final void saveCodeLoginAccount(String account, String accessToken, long expireAt) {
        // Upserts by account like the bind flow, but stores no password and sets login_type 3; on
        // update the existing password and create_time stay as they were. Uses the application
        // context, so no current activity is needed.
        Context context = CtxUtil.getAppContext();
        SQLiteDatabase db = LoginDatabase.getDatabase(context);
        Cursor cursor = db.rawQuery("SELECT id FROM qclogin WHERE account=?", new Object[] { account });
        // 当前时间戳.
        long now = System.currentTimeMillis();
        int type = 3;
        try {
            // An empty result means this account has no row yet.
            if (!cursor.moveToFirst()) {
                String sql = "INSERT INTO qclogin (account, login_type, access_token, token_expire," +
                        " last_login_time, create_time, update_time)" +
                        " VALUES (?, ?, ?, ?, ?, ?, ?)";
                Object[] objs = new Object[] {
                        account, type, accessToken, expireAt, now, now, now };
                db.execSQL(sql, objs);

                QCLog.d("TaskCodeLogin", "insertOrUpdate: insert new account of code login");
            } else {
                String sql = "UPDATE qclogin SET access_token=?, token_expire=?," +
                        " last_login_time=?, update_time=?, login_type=?" +
                        " WHERE account=?";
                Object[] objs = new Object[] {
                        accessToken, expireAt, now,
                        now, type, account };
                db.execSQL(sql, objs);

                QCLog.d("TaskCodeLogin", "insertOrUpdate: update old account");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        cursor.close();
    }

    @Override
    void execute(Object params0) {
        super.execute(params0);
        if (!(params0 instanceof CodeLoginParams)) {
            QCLog.e("TaskCodeLogin", "Run code_login_task with unknown parameters");
            return;
        }

        final CodeLoginParams params = (CodeLoginParams) params0;
        String data;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", params.account);
            jsonObject.put("code", params.code);
            // kGameId must hold a decimal integer: a missing or non-numeric value throws inside
            // this try and reports event 2 with -2 before any request is made.
            String gameId = ConfigReader.getValue("kGameId");
            jsonObject.put("game_id", Integer.parseInt(gameId));
            data = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            QCPlatformEx.getInstance().callback(
                    2,
                    -2,
                    "{}");
            return;
        }

        String url1 = ApiUrls.smsLoginUrl;
        String url2 = ApiUrls.backupHost + "/v3/login/sms";
        String url3 = ApiUrls.secondBackupHost + "/v3/login/sms";
        // header stays null when there is neither a device id nor a channel mark, and is passed to
        // the request as null.
        Map<String, String> header = null;

        String devId = DeviceInfo.getInstance().getDevId();
        if (devId != null) {
            header = new HashMap<>();
            header.put("X-Device-Id", devId);
        }
        String channelMark = QCSdkToolkit.getChannelMark(CtxUtil.getAppContext());
        if (!TextUtils.isEmpty(channelMark)) {
            if (null == header) {
                header = new HashMap<>();
            }
            header.put("X-Channel-Mark", channelMark);
        }

        // Shown only after the body is built, so the early failure return has no dialog to
        // dismiss.
        QCPlatformEx.getInstance().showLoadingDialog(getActivity());
        HttpRequest request = new HttpRequest();
        request.request(new String[]{url1, url2, url3}, header, data, HttpUtil.Method.POST,
                new CodeLoginCallback(this, params), true);
    }
}
