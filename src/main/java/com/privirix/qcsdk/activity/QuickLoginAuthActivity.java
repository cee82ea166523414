/*
 * Shows a one-tap login dialog with the number from the intent's securityNum extra and asks the
 * user to accept the operator protocol before logging in. onCreate inflates the layout, finds the
 * views and sizes them from the inherited dialog dimensions. On a later message-loop turn it
 * records the SIM subscription used for mobile data. submitLogin serves both the button and the
 * protocol-dialog retry: it requires the checkbox, starts the spinner, then compares the recorded
 * subscription with the current one to either call loginAuth or restart the whole one-tap login.
 * The nested runnables carry the activity and view from dialog callbacks back onto the UI thread.
 */
package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.obf.TaskDispatcher;
import com.privirix.qcsdk.plugin.YiJianLoginDelegate;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.DialogUtil;
import com.privirix.qcsdk.util.ProtocolUtil;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkUIConfigUtil;
import com.privirix.qcsdk.util.SimUtil;
import com.privirix.qcsdk.view.LoadingImageView;
import com.privirix.qcsdk.view.ProtocolView;

public class QuickLoginAuthActivity extends QCBaseActivity {

    private static final String TAG = "QuickLoginAuthActivity";
    private Button submitButton = null;
    private TextView tipText = null;
    private LoadingImageView loadingImageView = null;
    private ProtocolView protocolView = null;
    private RelativeLayout protocolCheckLayout = null;
    CheckBox protocolCheckBox = null;
    private TextView otherLoginButton = null;
    /**
     * Read from the intent in adjustLayout; it picks the slogan and builds the protocol text both
     * here and in submitLogin.
     */
    private String operator = null;

    /**
     * Subscription recorded when the page opened. It stays -1 until the posted snapshot runs, and
     * stays -1 if SIM info can't be read, so submit then compares against -1.
     */
    private int lastSubId = -1;
    private int curSubId = -1;
    /**
     * Filled together with lastSubId by the deferred snapshot in onCreate.
     */
    private boolean mobileEnabled = true;
    private int simCount = 1;
    private int simUsedCount = 0;


    /**
     * Scales every margin and text size from fixed design measures to the inherited dialog size,
     * fills in texts from the intent, resets the checkbox and wires the protocol row. It must run
     * after initViews, because it reads the fields that method sets.
     */
    private void adjustLayout() {
        setDialogSize(105, 45);
        // Portrait values scale a 450-wide design. With dialogWidth 900 the button is 51*900/450 =
        // 102 dp. Integer division truncates, so width 300 gives 34 rather than 34.0.
        final int LOGIN_BUTTON_HEIGHT_BASE = 51 * dialogWidth / 450;
        final int NUMBER_TOP_MARGIN_BASE = 25 * dialogWidth / 450;
        final int NUMBER_BOTTOM_MARGIN_BASE = 18 * dialogWidth / 450;
        final int YIJIAN_LOGIN_TOP_MARGIN_BASE = 20 * dialogWidth / 450;
        final int OTHER_LOGIN_TOP_MARGIN_BASE = 15 * dialogWidth / 450;
        final int NUMBER_TEXTSIZE_BASE = 30 * dialogWidth / 450;
        final int SLOGAN_TEXTSIZE_BASE = 13 * dialogWidth / 450;

        // These 45 placeholders are always replaced by one of the two branches below.
        int loginButtonHeight = 45;
        int numberTopMargin = 45;
        int numberBottomMargin = 45;
        int yijianLoginTopMargin = 45;
        int otherLoginTopMargin = 45;
        // Text sizes keep the width-based values in portrait and are only replaced in landscape.
        int numberTextSize = NUMBER_TEXTSIZE_BASE;
        int sloganTextSize = SLOGAN_TEXTSIZE_BASE;

        // Landscape scales against a 340-high design instead. For example, dialogHeight 340 yields
        // 51, 25, 18, 20, 15, 30 and 13 unchanged, while 680 doubles each.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            loginButtonHeight = 51 * dialogHeight / 340;
            numberTopMargin = 25 * dialogHeight / 340;
            numberBottomMargin = 18 * dialogHeight / 340;
            yijianLoginTopMargin = 20 * dialogHeight / 340;
            otherLoginTopMargin = 15 * dialogHeight / 340;
            numberTextSize = 30 * dialogHeight / 340;
            sloganTextSize = 13 * dialogHeight / 340;
        } else {
            loginButtonHeight = LOGIN_BUTTON_HEIGHT_BASE;
            numberTopMargin = NUMBER_TOP_MARGIN_BASE;
            numberBottomMargin = NUMBER_BOTTOM_MARGIN_BASE;
            yijianLoginTopMargin = YIJIAN_LOGIN_TOP_MARGIN_BASE;
            otherLoginTopMargin = OTHER_LOGIN_TOP_MARGIN_BASE;
        }

        if (titleText != null) {
            // The cast assumes the title's parent is a LinearLayout; any other parent type would
            // throw ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            // Margins and heights are computed in dp and converted to pixels through dp2Pix.
            layoutParams.bottomMargin = ActivityUtil.dp2Pix(this, numberBottomMargin);
            titleText.setLayoutParams(layoutParams);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, numberTextSize);
        }

        final RelativeLayout sub_layout_login = (RelativeLayout) findViewById(R.id.btn_submit_layout);
        if (sub_layout_login != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sub_layout_login.getLayoutParams();
            layoutParams.topMargin = ActivityUtil.dp2Pix(this, numberTopMargin);
            layoutParams.height = ActivityUtil.dp2Pix(this, loginButtonHeight);
            sub_layout_login.setLayoutParams(layoutParams);
        }

        LinearLayout ll = (LinearLayout) findViewById(R.id.sub_layout_acct);
        if (ll != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
            layoutParams.topMargin = ActivityUtil.dp2Pix(this, yijianLoginTopMargin);
            ll.setLayoutParams(layoutParams);
        }

        if (otherLoginButton != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) otherLoginButton.getLayoutParams();
            layoutParams.topMargin = ActivityUtil.dp2Pix(this, otherLoginTopMargin);
            otherLoginButton.setLayoutParams(layoutParams);
        }

        String content = getIntent().getStringExtra("content");
        String securityNumber = getIntent().getStringExtra("securityNum");
        operator = getIntent().getStringExtra("operator");

        if (titleText != null) {
            titleText.setText(securityNumber);
            titleText.setTextColor(QCSdkUIConfigUtil.getQcSdkYJNumberColor());
        }

        if (tipText != null) {
            int sloganId;
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sloganTextSize);
            tipText.setTextColor(QCSdkUIConfigUtil.getQcSdkYJSloganTextColor());

            // Any operator value other than these three leaves the slogan text from the layout in
            // place, though its size and color are still applied.
            if ("CM".equals(operator)) {
                sloganId = R.string.qc_sdk_quick_login_slogan_cm;
                tipText.setText(getString(sloganId));
            } else if ("CU".equals(operator)) {
                sloganId = R.string.qc_sdk_quick_login_slogan_cu;
                tipText.setText(getString(sloganId));
            } else if ("CT".equals(operator)) {
                sloganId = R.string.qc_sdk_quick_login_slogan_ct;
                tipText.setText(getString(sloganId));
            }
        }


        if (protocolView != null) {
            protocolView.setText(ProtocolUtil.buildProtocolText(this, operator));
        }

        //恢复checkbox布局
        if (protocolCheckBox != null) {
            // The configured value is passed straight to setBackground, which needs API 16; older
            // devices fall back to setBackgroundDrawable.
            if (QCSdkUIConfigUtil.getQcSdkAppPrivacyCheckSelectorImgPath() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    protocolCheckBox.setBackground(QCSdkUIConfigUtil.getQcSdkAppPrivacyCheckSelectorImgPath());
                } else {
                    protocolCheckBox.setBackgroundDrawable(QCSdkUIConfigUtil.getQcSdkAppPrivacyCheckSelectorImgPath());
                }
            }
            // Starts unchecked, so each time the page opens the user must agree again before
            // submitLogin proceeds.
            protocolCheckBox.setChecked(false);
        }

        //按钮。文本设置
        if (submitButton != null) {
            submitButton.setEnabled(true);
        }
        if (otherLoginButton != null) {
            otherLoginButton.setTextColor(QCSdkUIConfigUtil.getQcSdkYJOhterLogBtnTextColor());
        }

        //点击协议栏的勾选框
        protocolCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCheckBox(v);
            }
        });

    }

    /**
     * Finds the views after initBase. The empty ColorDrawable replaces the checkbox's default
     * button image, so only its background selector shows.
     */
    private void initViews() {
        initBase();
        this.otherLoginButton = (TextView) findViewById(R.id.btn_OtherLogin);
        this.submitButton = (Button) findViewById(R.id.btn_submit);
        this.tipText = (TextView) findViewById(R.id.tv_tip);
        this.loadingImageView = (LoadingImageView) findViewById(R.id.loadingImageView);
        this.protocolView = (ProtocolView) findViewById(R.id.tv_protocolView);
        this.protocolCheckLayout = (RelativeLayout) findViewById(R.id.layout_check_box_protocol);
        this.protocolCheckBox = (CheckBox) findViewById(R.id.check_box_protocol);
        this.protocolCheckBox.setButtonDrawable(new ColorDrawable());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById, and handleIntent runs before the views
        // are looked up.
        setContentView(R.layout.qcsdk_activity_quicklogin);

        handleIntent(this.getIntent());

        initViews();

        adjustLayout();

        ActivityUtil.addActivity(this);

        // 记录当前的数据卡和网络状态，提交时用于判断号码是否切换
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (SimUtil.canReadSimInfo(QuickLoginAuthActivity.this)) {
                    curSubId = SimUtil.getDataSubId(QuickLoginAuthActivity.this);
                    lastSubId = curSubId;
                    mobileEnabled = SimUtil.isMobileDataEnabled(QuickLoginAuthActivity.this);
                    simCount = SimUtil.getSimCount(QuickLoginAuthActivity.this);
                    simUsedCount = SimUtil.getSimUsedCount(QuickLoginAuthActivity.this);
                    QCLog.e(TAG, "curDataSubId：" + curSubId);
                    QCLog.e(TAG, "isMobileEnabled：" + mobileEnabled);
                    QCLog.e(TAG, "sSimCount：" + simCount);
                    QCLog.e(TAG, "sSimUsedCount：" + simUsedCount);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.removeActivity(this);
        // Stops the spinner in case a login started by submitLogin is still showing it.
        hideLoading();
        // However the page closes (back, a login that finishes every SDK screen), the next login
        // may show it again.
        YiJianLoginDelegate.getInstance().setIsActivityClose();
    }

    public void onClickCheckBox(View view) {
        protocolCheckBox.setChecked(!protocolCheckBox.isChecked());
    }

    /**
     * isFastClick is true here so rapid repeated taps are dropped.
     */
    public void onClickSubmitButton(View view) {
        submitLogin(this, view, true);
    }

    /**
     * Shared submit path for the button and for RetryLoginRunnable. targetActivity is the page
     * that dialogs and the login attach to, and isFastClick controls whether the debounce is
     * applied.
     */
    public void submitLogin(final Activity targetActivity, final View targetView, boolean isFastClick) {

        if (isFastClick && ActivityUtil.isFastClick(0)) {
            return;
        }

        // While the box is unchecked it shows the protocol dialog and returns. Agreeing runs
        // ProtocolAgreeRunnable, which re-enters this method with the box checked.
        if (protocolCheckBox != null && !protocolCheckBox.isChecked()) {
            DialogUtil.showProtocolDialog(targetActivity, ProtocolUtil.buildProtocolText(targetActivity, operator), getResources().getColor(android.R.color.transparent), new ProtocolAgreeRunnable(this, targetActivity, targetView));
            return;
        }

        if (this.loadingImageView != null) {
            this.loadingImageView.startLoading();
        }

        // Reads the data subscription again so a SIM switch made while the page was open can be
        // detected.
        curSubId = SimUtil.getDataSubId(targetActivity.getApplicationContext());
        QCLog.e(TAG, "curDataSubId：" + curSubId);
        // Example: the page opened with data on subscription 1 and the user switched data to
        // subscription 2, so the values differ and the shown number may no longer match.
        if(lastSubId != curSubId){
            if (SimUtil.isMobileDataEnabled(targetActivity.getApplicationContext()) && YiJianLoginDelegate.getInstance().checkVerifyEnable(targetActivity.getApplicationContext())){
                // When data is on and the delegate allows verification, this page is closed and
                // marked closed before login starts again on the top live activity, or on the
                // fallback when there is none.
                ActivityUtil.finishActivity(this);
                YiJianLoginDelegate.getInstance().setIsActivityClose();
                Activity activity = ActivityUtil.getCurrentActivity();

                if (activity == null || activity.isFinishing()) {
                    activity = TaskDispatcher.getInstance().getFallbackActivity();
                }
                YiJianLoginDelegate.getInstance().login(activity);
                return;
            }else{
                // Otherwise the user chooses between going ahead with loginAuth on the current
                // page (LoginAuthRunnable) and closing the page to restart one-tap login.
                DialogUtil.showDialog(targetActivity,
                        CtxUtil.getLocalizedString(R.string.qc_sdk_reminder), CtxUtil.getLocalizedString(R.string.qc_sdk_hint_login_phone_changed)
                        , CtxUtil.getLocalizedString(R.string.qc_sdk_direct_login), CtxUtil.getLocalizedString(R.string.qc_sdk_retry_gain), new LoginAuthRunnable(this, targetActivity), new Runnable() {
                            @Override
                            public void run() {
                                CtxUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActivityUtil.finishActivity(QuickLoginAuthActivity.this);
                                        YiJianLoginDelegate.getInstance().setIsActivityClose();

                                        Activity activity = ActivityUtil.getCurrentActivity();

                                        if (activity == null || activity.isFinishing()) {
                                            activity = TaskDispatcher.getInstance().getFallbackActivity();
                                        }
                                        YiJianLoginDelegate.getInstance().login(activity);
                                    }
                                });

                            }
                        }, true);
            }
        }else{
            // Same subscription as when the page opened, so authorization proceeds directly.
            YiJianLoginDelegate.getInstance().loginAuth(targetActivity);
        }

    }

    /**
     * Callback for agreeing in the protocol dialog. It keeps the page, the target activity and the
     * view so the submit can be replayed.
     */
    static class ProtocolAgreeRunnable implements Runnable {

        final QuickLoginAuthActivity activity;

        final Activity targetActivity;

        final View targetView;

        ProtocolAgreeRunnable(QuickLoginAuthActivity activity, Activity targetActivity, View targetView) {
            this.activity = activity;
            this.targetActivity = targetActivity;
            this.targetView = targetView;
        }

        @Override
        public void run() {
            // Dialog callbacks may not run on the UI thread, so the replay is posted there.
            CtxUtil.runOnUIThread(new RetryLoginRunnable(this));
        }

    }

    static class RetryLoginRunnable implements Runnable {

        final ProtocolAgreeRunnable agreeRunnable;

        RetryLoginRunnable(ProtocolAgreeRunnable agreeRunnable) {
            this.agreeRunnable = agreeRunnable;
        }

        @Override
        public void run() {
            if (this.agreeRunnable.activity.protocolCheckBox != null) {
                // The dialog is created only while the box is unchecked, so this toggle normally
                // checks it and the nested submitLogin gets past the protocol check instead of
                // reopening the dialog.
                this.agreeRunnable.activity.protocolCheckBox.setChecked(!this.agreeRunnable.activity.protocolCheckBox.isChecked());
            }

            Activity activity = this.agreeRunnable.targetActivity;

            // Picks a live activity for the replay in order: the original target, then the current
            // top activity, then the dispatcher's fallback.
            if (activity == null || activity.isFinishing()) {
                activity = ActivityUtil.getCurrentActivity();
            }

            if (activity == null || activity.isFinishing()) {
                activity = TaskDispatcher.getInstance().getFallbackActivity();
            }

            // Passes false, so the fast-click check used for the button tap is not applied again
            // to this replay.
            this.agreeRunnable.activity.submitLogin(activity, this.agreeRunnable.targetView, false);
        }

    }

    /**
     * Runs for the "go ahead anyway" choice of the phone-changed dialog and forwards to the UI
     * thread so loginAuth runs there for the captured page.
     */
    private static class LoginAuthRunnable implements Runnable {

        final Activity targetActivity;

        LoginAuthRunnable(QuickLoginAuthActivity activity, Activity targetActivity) {
            this.targetActivity = targetActivity;
        }

        @Override
        public void run() {
            CtxUtil.runOnUIThread(new LoginAuthUiRunnable(this));
        }

    }

    static class LoginAuthUiRunnable implements Runnable {

        final LoginAuthRunnable loginAuthRunnable;

        LoginAuthUiRunnable(LoginAuthRunnable loginAuthRunnable) {
            this.loginAuthRunnable = loginAuthRunnable;
        }

        @Override
        public void run() {
            YiJianLoginDelegate.getInstance().loginAuth(loginAuthRunnable.targetActivity);
        }
    }


    /**
     * Also called from onDestroy; it does nothing if the spinner view was not found.
     */
    public void hideLoading() {
        if (this.loadingImageView != null) {
            this.loadingImageView.stopLoading();
        }
    }

    /**
     * Opens the regular login dialog with the serviceEnabled and isBackState extras set to true.
     */
    public void onClickOtherLoginButton(View view) {
        if (ActivityUtil.isFastClick(5)) {
            return;
        }
        Intent intent = new Intent(this, NormalLoginDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("serviceEnabled", true);
        intent.putExtra("isBackState", true);
        ActivityUtil.startBaseActivity(this, intent, 0);
    }

    @Override
    public void onClickBackButton(View view) {
        // After the base back handling, it reports callback code 2 with result -1 and an empty
        // JSON object.
        super.onClickBackButton(view);
        QCPlatformEx.getInstance().callback(2, -1, "{}");
    }
}
