package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.ConfigManager;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.fragment.NormalLoginDialog;
import com.privirix.qcsdk.misc.SmsCountdown;
import com.privirix.qcsdk.obf.BaseTask;
import com.privirix.qcsdk.obf.CodeLoginTask;
import com.privirix.qcsdk.obf.PwdLoginTask;
import com.privirix.qcsdk.obf.TaskDispatcher;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.QCSdkToolkit;

import org.json.JSONObject;

/**
 * The login screen: account and password (login or register), phone and SMS code, or guest, and the
 * customer-service link where the opener and the game config allow it. Each
 * login ends in the game's callback(2, ...); back, when the screen is the first of the login,
 * answers callback(2, -1, ...).
 */
public class NormalLoginDialogActivity extends QCBaseActivity {

    private static final int SMS_COUNTDOWN_SECONDS = 60;

    private EditText accountInput;
    private EditText passwordInput;
    private EditText phoneInput;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qcsdk_activity_login);
        created = true;
        handleIntent(getIntent());
        initBase();
        setDialogSize(60, 0);
        accountInput = findViewById(R.id.input_account);
        passwordInput = findViewById(R.id.input_password);
        phoneInput = findViewById(R.id.input_phone);
        codeInput = findViewById(R.id.input_code);
        ConfigManager.GameConfig config = ConfigManager.getInstance().getConfig();
        findViewById(R.id.btn_guest).setVisibility(config.isGuest() ? View.VISIBLE : View.GONE);
        TextView service = findViewById(R.id.tv_service);
        if (serviceEnabled && config.isService()) {
            NormalLoginDialog.setServiceLink(this, service);
        } else {
            service.setVisibility(View.GONE);
        }
        ActivityUtil.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.removeActivity(this);
    }

    public void onClickPwdTab(View view) {
        showTab(R.string.qc_sdk_login_pwd_tab, true);
    }

    public void onClickSmsTab(View view) {
        showTab(R.string.qc_sdk_login_sms_tab, false);
    }

    private void showTab(int title, boolean pwd) {
        titleText.setText(title);
        findViewById(R.id.layout_pwd).setVisibility(pwd ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_sms).setVisibility(pwd ? View.GONE : View.VISIBLE);
    }

    public void onClickLoginButton(View view) {
        submitAccount(BaseTask.TaskType.PwdLogin);
    }

    public void onClickRegisterButton(View view) {
        submitAccount(BaseTask.TaskType.RegisterAcct);
    }

    private void submitAccount(BaseTask.TaskType type) {
        if (ActivityUtil.isFastClick(0)) {
            return;
        }
        PwdLoginTask.PwdLoginParams params = new PwdLoginTask.PwdLoginParams();
        params.account = accountInput.getText().toString().trim();
        params.password = passwordInput.getText().toString();
        if (params.account.isEmpty() || params.password.isEmpty()) {
            QCPlatformEx.getInstance().toastMessageCenter(getString(R.string.qc_sdk_login_input_account));
            return;
        }
        TaskDispatcher.getInstance().doTask(this, type, params, type);
    }

    public void onClickSendCodeButton(View view) {
        String phone = phoneInput.getText().toString().trim();
        if (phone.isEmpty()) {
            QCPlatformEx.getInstance().toastMessageCenter(getString(R.string.qc_sdk_login_input_phone));
            return;
        }
        sendSmsCode(this, phone, (Button) view);
    }

    public void onClickCodeLoginButton(View view) {
        if (ActivityUtil.isFastClick(0)) {
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (phone.isEmpty() || code.isEmpty()) {
            QCPlatformEx.getInstance().toastMessageCenter(getString(
                    phone.isEmpty() ? R.string.qc_sdk_login_input_phone : R.string.qc_sdk_login_input_code));
            return;
        }
        CodeLoginTask.CodeLoginParams params = new CodeLoginTask.CodeLoginParams();
        params.account = phone;
        params.code = Integer.parseInt(code);
        TaskDispatcher.getInstance().doTask(this, BaseTask.TaskType.CodeLogin, params, BaseTask.TaskType.CodeLogin);
    }

    public void onClickGuestButton(View view) {
        if (ActivityUtil.isFastClick(0)) {
            return;
        }
        TaskDispatcher.getInstance().doTask(this, BaseTask.TaskType.CreateGuest, null, BaseTask.TaskType.CreateGuest);
    }

    @Override
    public void onClickBackButton(View view) {
        super.onClickBackButton(view);
        if (!isBackState) {
            QCPlatformEx.getInstance().callback(2, -1, "{}");
        }
    }

    /**
     * Asks the backend to text a code to the phone number (login, change password); the button then
     * counts down until a code may be asked again. A refusal shows the server's message.
     */
    public static void sendSmsCode(final Activity activity, String account, final Button button) {
        String data;
        try {
            data = new JSONObject().put("account", account).toString();
        } catch (Exception e) {
            return;
        }
        final String origText = button.getText().toString();
        button.setEnabled(false);
        QCPlatformEx.getInstance().showLoadingDialog(activity);
        new HttpRequest().request(new String[]{ApiUrls.smsSendUrl, ApiUrls.backupHost + "/v3/sms/send",
                        ApiUrls.secondBackupHost + "/v3/sms/send"}, BaseTask.requestHeaders(null), data, HttpUtil.Method.POST,
                new HttpUtil.Callback() {
                    @Override
                    public void onSuccess(String content) {
                        QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                        String message;
                        try {
                            JSONObject json = new JSONObject(String.valueOf(content));
                            if (json.getInt("code") == 200) {
                                CtxUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SmsCountdown countdown = new SmsCountdown();
                                        countdown.button = button;
                                        countdown.startCountdown(origText, SMS_COUNTDOWN_SECONDS);
                                    }
                                });
                                QCPlatformEx.getInstance().toastMessageCenter(
                                        CtxUtil.getLocalizedString(R.string.qc_sdk_login_code_sent));
                                return;
                            }
                            message = json.getString("message");
                        } catch (Exception e) {
                            message = CtxUtil.getLocalizedString(R.string.qc_sdk_login_code_failed);
                        }
                        failed(message);
                    }

                    @Override
                    public void onError(int statusCode, String body, Exception e) {
                        QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                        QCSdkToolkit.printHttpError("SendSms", statusCode, body, e);
                        failed(CtxUtil.getLocalizedString(R.string.qc_sdk_login_code_failed));
                    }

                    private void failed(String message) {
                        CtxUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                button.setEnabled(true);
                            }
                        });
                        QCPlatformEx.getInstance().dialogToMessage(activity, message);
                    }
                }, true);
    }
}
