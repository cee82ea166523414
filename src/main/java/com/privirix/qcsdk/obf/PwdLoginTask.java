package com.privirix.qcsdk.obf;

import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.util.ConfigReader;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.QCLog;

import com.privirix.android.channel.util.HttpUtil;

import org.json.JSONObject;

/**
 * 账号密码登录.
 */
public class PwdLoginTask extends BaseTask {

    public static class PwdLoginParams {
        public String account;
        public String password;
    }

    /** The body of a login or register: account, password and the configured game id. */
    static String accountBody(PwdLoginParams params) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("account", params.account);
        jsonObject.put("password", params.password);
        jsonObject.put("game_id", Integer.parseInt(ConfigReader.getValue("kGameId")));
        return jsonObject.toString();
    }

    @Override
    void execute(Object params0) {
        super.execute(params0);
        if (!(params0 instanceof PwdLoginParams)) {
            QCLog.e("TaskPwdLogin", "Run pwd_login_task with unknown parameters");
            return;
        }
        PwdLoginParams params = (PwdLoginParams) params0;
        String data;
        try {
            data = accountBody(params);
        } catch (Exception e) {
            e.printStackTrace();
            QCPlatformEx.getInstance().callback(2, -2, "{}");
            return;
        }

        String url1 = ApiUrls.pwdLoginUrl;
        String url2 = ApiUrls.backupHost + "/v3/login/password";
        String url3 = ApiUrls.secondBackupHost + "/v3/login/password";
        QCPlatformEx.getInstance().showLoadingDialog(getActivity());
        new HttpRequest().request(new String[]{url1, url2, url3}, requestHeaders(null), data, HttpUtil.Method.POST,
                new LoginCallback(this, params.account, params.password, 1), true);
    }
}
