package com.privirix.qcsdk.obf;

import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.util.ConfigReader;
import com.privirix.qcsdk.util.HttpRequest;

import org.json.JSONObject;

/**
 * 游客登录: the backend gives this device's guest account (X-Device-Id) and its token.
 */
public class CreateGuestTask extends BaseTask {

    @Override
    void execute(Object params0) {
        super.execute(params0);
        String data;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game_id", Integer.parseInt(ConfigReader.getValue("kGameId")));
            data = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            QCPlatformEx.getInstance().callback(2, -2, "{}");
            return;
        }

        String url1 = ApiUrls.guestLoginUrl;
        String url2 = ApiUrls.backupHost + "/v3/login/guest";
        String url3 = ApiUrls.secondBackupHost + "/v3/login/guest";
        QCPlatformEx.getInstance().showLoadingDialog(getActivity());
        new HttpRequest().request(new String[]{url1, url2, url3}, requestHeaders(null), data, HttpUtil.Method.POST,
                new LoginCallback(this, null, null, 2), true);
    }
}
