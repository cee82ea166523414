package com.privirix.qcsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.obf.BaseTask;
import com.privirix.qcsdk.obf.ChgPwdTask;
import com.privirix.qcsdk.obf.TaskDispatcher;
import com.privirix.qcsdk.util.ActivityUtil;

/**
 * Changes the password of an account with a code texted to it (the account is its phone number).
 * Success tells the user, who is then logged out.
 */
public class ChangePasswordDialogActivity extends QCBaseActivity {

    private EditText accountInput;
    private EditText codeInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qcsdk_activity_change_pwd);
        created = true;
        handleIntent(getIntent());
        initBase();
        setDialogSize(60, 0);
        accountInput = findViewById(R.id.input_account);
        codeInput = findViewById(R.id.input_code);
        passwordInput = findViewById(R.id.input_password);
        accountInput.setText(UserData.getInstance().getUserName());
        ActivityUtil.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.removeActivity(this);
    }

    public void onClickSendCodeButton(View view) {
        String account = accountInput.getText().toString().trim();
        if (account.isEmpty()) {
            QCPlatformEx.getInstance().toastMessageCenter(getString(R.string.qc_sdk_login_input_phone));
            return;
        }
        NormalLoginDialogActivity.sendSmsCode(this, account, (Button) view);
    }

    public void onClickSubmitButton(View view) {
        if (ActivityUtil.isFastClick(0)) {
            return;
        }
        ChgPwdTask.ChgPwdParams params = new ChgPwdTask.ChgPwdParams();
        params.account = accountInput.getText().toString().trim();
        params.password = passwordInput.getText().toString();
        String code = codeInput.getText().toString().trim();
        if (params.account.isEmpty() || code.isEmpty() || params.password.isEmpty()) {
            QCPlatformEx.getInstance().toastMessageCenter(getString(R.string.qc_sdk_input_new_password));
            return;
        }
        params.verifyCode = Integer.parseInt(code);
        TaskDispatcher.getInstance().doTask(this, BaseTask.TaskType.ChangePassword, params, BaseTask.TaskType.ChangePassword);
    }
}
