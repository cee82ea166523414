/*
 * Binds the current guest login to an account and password. execute goes ahead only when the
 * shared UserData reports login type 2. It then builds authorization, device and channel headers
 * plus a JSON body, and POSTs them to the primary bind URL with two backup hosts, handing the
 * reply to BindAccountCallback. That callback calls back into insertOrUpdateAccount and
 * saveAccessToken, which write the new token into the SQLCipher-backed qclogin table through
 * LoginDatabase.
 */
package com.privirix.qcsdk.obf;

import android.content.Context;
import android.text.TextUtils;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.DeviceInfo;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.LoginDatabase;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账号信息.
 */
public class BindAccountTask extends BaseTask {

    /**
     * Input for execute; showLoading defaults to false, so no dialog appears unless the caller
     * asks for one.
     */
    public static class BindAccountParams {
        public String account;
        public String password;
        public boolean showLoading = false;
    }

    /**
     * Upserts the row keyed by account: a SELECT on account chooses INSERT or UPDATE, and both
     * write login_type 1 and one shared timestamp to every time column they touch. Requires the
     * dispatcher to have a current activity, since its application context opens the database.
     */
    final void insertOrUpdateAccount(final String account, final String pwd,
                                     final String accessToken, final long expireAt) {
        TaskDispatcher dispatcher = TaskDispatcher.getInstance();
        Context ctx = dispatcher.getCurrentActivity().getApplicationContext();
        SQLiteDatabase db = LoginDatabase.getDatabase(ctx);
        Cursor cursor = db.rawQuery("SELECT id FROM qclogin WHERE account=?",
                new Object[]{account});
        long now = System.currentTimeMillis();
        int accountType = 1;
        try {
            // moveToFirst is false only for an empty result, meaning no row holds this account
            // yet.
            if (!cursor.moveToFirst()) {
                // No records found
                String sql = "INSERT INTO qclogin (account, password, access_token, token_expire," +
                        " login_type, last_login_time, create_time, update_time)" +
                        " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
                Object[] params = new Object[]{account, pwd, accessToken, expireAt, accountType,
                        now, now, now};
                db.execSQL(sql, params);

                QCLog.d("TaskBindAccount", "insertOrUpdate: insert new account");
            } else {
                // On update, create_time keeps its old value while the password is overwritten
                // with the new one.
                String sql = "UPDATE qclogin SET access_token=?, token_expire=?," +
                        " last_login_time=?, update_time=?, login_type=?, password=?" +
                        " WHERE account=?";
                Object[] params = new Object[]{accessToken, expireAt, now,
                        now, accountType, pwd, account};
                db.execSQL(sql, params);

                QCLog.d("TaskBindAccount", "insertOrUpdate: update old account");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Closing after the catch releases the cursor whether or not the SQL write threw.
        cursor.close();
    }

    /**
     * Copies the new token and expiry to every row whose login_type is 2, leaving create_time and
     * last_login_time alone; with no such row the UPDATE changes nothing.
     */
    final void saveAccessToken(String accessToken, long expireAt) {
        TaskDispatcher dispatcher = TaskDispatcher.getInstance();
        Context context =dispatcher.getCurrentActivity().getApplicationContext();
        SQLiteDatabase db = LoginDatabase.getDatabase(context);
        long now = System.currentTimeMillis();
        try {
            String sql = "UPDATE qclogin" +
                    " SET access_token=?, token_expire=?, update_time=?" +
                    " WHERE login_type=?";
            Object[] objs = new Object[] {
                    accessToken, expireAt, now,
                    2 };
            db.execSQL(sql, objs);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    void execute(Object params0) {
        super.execute(params0);
        if (!(params0 instanceof BindAccountParams)) {
            QCLog.w("TaskBindAccount", "Run bind_account_task with unknown parameters");
            return;
        }

        BindAccountParams params = (BindAccountParams) params0;
        UserData userData = UserData.getInstance();
        // Binding applies only to a type 2 login; any other type returns silently, with no
        // callback to the game.
        if (userData.getAccountType() != 2) {
            return;
        }

        // Authorization is put unconditionally, while the device id and channel mark are added
        // only when non-null or non-empty.
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", userData.getAuthorization());
        String devId = DeviceInfo.getInstance().getDevId();
        if (devId != null) {
            header.put("X-Device-Id", devId);
        }
        String channelMark = QCSdkToolkit.getChannelMark(CtxUtil.getAppContext());
        if (!TextUtils.isEmpty(channelMark)) {
            header.put("X-Channel-Mark", channelMark);
        }

        String data;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", params.account);
            jsonObject.put("password", params.password);
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            QCPlatformEx.getInstance().callback(
                    11,
                    -2,
                    "{}");
            return;
        }

        if (params.showLoading) {
            QCPlatformEx.getInstance().showLoadingDialog(getActivity());
        }
        HttpRequest request = new HttpRequest();
        String url1 = ApiUrls.bindAccountUrl;
        String url2 = ApiUrls.backupHost + "/v3/account/bind";
        String url3 = ApiUrls.secondBackupHost + "/v3/account/bind";
        // The order is the primary bind URL, then the same path on the backup host and then on the
        // second backup host.
        String urls[] = new String[] { url1, url2, url3 };
        BindAccountCallback callback = new BindAccountCallback(this, params, userData);
        request.request(urls, header, data, HttpUtil.Method.POST, callback, true);
    }

}
