package com.privirix.qcsdk.obf;

import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.QCLog;

/**
 * 注册账号: the backend creates the account and logs it in, as a password login does.
 */
public class RegisterAcctTask extends BaseTask {

    @Override
    void execute(Object params0) {
        super.execute(params0);
        if (!(params0 instanceof PwdLoginTask.PwdLoginParams)) {
            QCLog.e("TaskRegisterAcct", "Run register_acct_task with unknown parameters");
            return;
        }
        PwdLoginTask.PwdLoginParams params = (PwdLoginTask.PwdLoginParams) params0;
        String data;
        try {
            data = PwdLoginTask.accountBody(params);
        } catch (Exception e) {
            e.printStackTrace();
            QCPlatformEx.getInstance().callback(2, -2, "{}");
            return;
        }

        String url1 = ApiUrls.registerUrl;
        String url2 = ApiUrls.backupHost + "/v3/account/register";
        String url3 = ApiUrls.secondBackupHost + "/v3/account/register";
        QCPlatformEx.getInstance().showLoadingDialog(getActivity());
        new HttpRequest().request(new String[]{url1, url2, url3}, requestHeaders(null), data, HttpUtil.Method.POST,
                new LoginCallback(this, params.account, params.password, 1), true);
    }
}
