package com.privirix.qcsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.obf.BaseTask;
import com.privirix.qcsdk.obf.BindAccountTask;
import com.privirix.qcsdk.obf.TaskDispatcher;
import com.privirix.qcsdk.util.ActivityUtil;

/**
 * Binds the guest who is logged in to an account and password of their own. The bind ends in the
 * game's callback(11, ...).
 */
public class BindAccountDialogActivity extends QCBaseActivity {

    private EditText accountInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qcsdk_activity_bind_account);
        created = true;
        handleIntent(getIntent());
        initBase();
        setDialogSize(60, 0);
        accountInput = findViewById(R.id.input_account);
        passwordInput = findViewById(R.id.input_password);
        ActivityUtil.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.removeActivity(this);
    }

    public void onClickSubmitButton(View view) {
        if (ActivityUtil.isFastClick(0)) {
            return;
        }
        BindAccountTask.BindAccountParams params = new BindAccountTask.BindAccountParams();
        params.account = accountInput.getText().toString().trim();
        params.password = passwordInput.getText().toString();
        params.showLoading = true;
        if (params.account.isEmpty() || params.password.isEmpty()) {
            QCPlatformEx.getInstance().toastMessageCenter(getString(R.string.qc_sdk_login_input_account));
            return;
        }
        TaskDispatcher.getInstance().doTask(this, BaseTask.TaskType.GuestBind, params, BaseTask.TaskType.GuestBind);
    }
}
