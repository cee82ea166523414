/*
 * Adapts the quick-login adapter interface onto JVerificationImpl, which init loads by reflection
 * into the shared static mImpl. When no implementation is loaded, the adapter methods that use it
 * return early or give a default answer. register hands this singleton to YiJianLoginDelegate, and
 * init must run before login or loginAuth can do anything. Both of those pass a LoginCallback that
 * routes each status. OK sends the token JSON to the quick-login task. FailHint and most failures
 * open the normal login dialog with a toast. Doing only toasts, and Cancel does nothing.
 * onLoginFailed is the shared failure path; it ends with the platform failure callback when it
 * schedules no dialog.
 */
package com.privirix.qcsdk.plugin.jiguang;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.NormalLoginDialogActivity;
import com.privirix.qcsdk.misc.AsyncCallback;
import com.privirix.qcsdk.misc.IYiJianLoginAdapter;
import com.privirix.qcsdk.plugin.YiJianLoginDelegate;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;

import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 负责与对应的极光一键登录进行交流
 */
public class JVerificationDelegate implements IYiJianLoginAdapter {

    /**
     * Eager singleton, created when the class loads, so getInstance never returns null.
     */
    private static final JVerificationDelegate ourInstance = new JVerificationDelegate();
    private static String TAG = "JVerificationDelegate";

    /**
     * Held as Object and cast at each use. Only init assigns it, and null means the class lookup
     * failed or its factory returned null. It is static so that the static onLoginFailed can reach
     * it from its UI runnable.
     */
    private static Object mImpl = null;
    /**
     * Set by requestPermission and cleared only when a result with request code 450 arrives;
     * checkPermission merely warns while it is still set and goes on checking.
     */
    private static boolean isChecking = false;

    public static JVerificationDelegate getInstance() {
        return ourInstance;
    }

    private JVerificationDelegate() {
    }

    public void register(){
        YiJianLoginDelegate.getInstance().register(this);
    }

    @Override
    public void init(Activity activity) {
        // API 9以下SDK不支持
        if (Build.VERSION.SDK_INT < 9) {
            QCLog.w(TAG, "SDK not supported for version lower than 9.");
            return;
        }

        try {
            // Looks the class up by name and calls its static getInstance reflectively. A missing
            // class is logged and any other error is printed; in both cases mImpl keeps its
            // previous value, which is null on first use.
            Method getInstance = Class.forName("com.privirix.qcsdk.plugin.jiguang.JVerificationImpl")
                    .getMethod("getInstance");
            mImpl = getInstance.invoke(null);
            // The implementation's init posts SDK initialisation to the UI thread and records the
            // outcome later in a callback, so its init state is not settled when this method
            // returns.
            if(mImpl != null)
                ((JVerificationImpl)mImpl).init(activity);

        }catch (ClassNotFoundException e){
            QCLog.e(TAG, "JVerificationImpl not found");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isUnavailable(){
        // True only when no implementation was loaded; it says nothing about whether SDK
        // initialisation succeeded.
        return mImpl == null;
    }

    @Override
    public boolean checkVerifyEnable(Context context){
        // Returns true when no implementation is loaded; otherwise it defers to the SDK's own
        // check.
        if(mImpl == null) return true;
        return ((JVerificationImpl)mImpl).checkVerifyEnable(context);
    }

    @Override
    public void setIsActivityClose(){
        // Clears the shown flag that startLoginActivity uses to open the auth page once. While the
        // flag stays set, a later login only logs that the page is already shown.
        if(mImpl == null) return;
        ((JVerificationImpl)mImpl).setIsActivityShow(false);
    }

    @Override
    public void closeActivity(){
        // The implementation only dismisses the loading dialog here; it does not finish the auth
        // activity.
        if(mImpl == null) return;

        ((JVerificationImpl)mImpl).closeActivity();
    }

    @Override
    public boolean isActivityClose(){
        // The opposite of the implementation's "activity shown" flag, and true when no
        // implementation is loaded.
        if(mImpl == null) return true;

        return !((JVerificationImpl)mImpl).isActivityShow();
    }

    @Override
    public void login(final Activity activity) {
        // Does nothing without an implementation. startLoginActivity may first re-run SDK init and
        // then pre-login, so the callback can fire several steps later, after the auth page has
        // already been shown.
        if(mImpl == null) return;

        ((JVerificationImpl)mImpl).startLoginActivity(activity, new JVerificationImpl.LoginCallback() {

            @Override
            public void loginCallback(int status, final JSONObject params) {
                // Statuses are the JVerificationImpl constants; any value not listed falls to
                // default and is treated as a failure.
                switch (status) {
                    case JVerificationImpl.Status_OK:
                        QCLog.i(TAG, "loginCallback: JVerification Json params received");
                        // Passes the {token, carrier} JSON to the quick-login task. A null tag in
                        // its callback counts as failure and goes to onLoginFailed with null
                        // params, which skips the dialog and reports through the platform
                        // callback.
                        QCSdkToolkit.doTaskQuickLogin(activity, params, new AsyncCallback() {
                            @Override
                            public void execute(Object tag) {
                                QCLog.e("msg", "tag---> " + tag);
                                if (tag == null) {
                                    onLoginFailed(activity, null);
                                }
                            }
                        });
                        break;

                    case JVerificationImpl.Status_Fail:
                        onLoginFailed(activity, params);
                        break;
                    case JVerificationImpl.Status_Cancel:
                        // Cancel comes from the user closing the auth page, so nothing further is
                        // shown.
                        break;
                    case JVerificationImpl.Status_FailHint:
                        // Without params there is no message to show, so the callback returns
                        // without opening the fallback dialog or reporting failure.
                        if(params == null)
                            return;

                        try {
                            // Starting the activity and toasting run on the UI thread; the
                            // runnable uses the final activity and params captured from this
                            // callback.
                            CtxUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Prefers whatever ActivityUtil reports as the current
                                        // activity and falls back to the activity given to login,
                                        // so tarAct is never null when the Intent is built.
                                        Activity tarAct = ActivityUtil.getCurrentActivity();
                                        if (tarAct == null) {
                                            tarAct = activity;
                                        }
                                        Intent intent = new Intent(tarAct, NormalLoginDialogActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("serviceEnabled", true);
                                        intent.putExtra("isBackState", false);
                                        ActivityUtil.startBaseActivity(tarAct, intent, 0);

                                        // The text comes from the "msg" key that makeCallbackMsg
                                        // writes. If reading it throws, the catch below runs after
                                        // the dialog has already started, so the loading dismissal
                                        // and the auth-page close are skipped.
                                        QCPlatformEx.getInstance().toastMessage(String.format(Locale.getDefault(), "%s", params.getString("msg")));
                                        QCPlatformEx.getInstance().dismissQuickLoginLoading(activity);
                                        ((JVerificationImpl) mImpl).dismissLoginAuthActivity();
                                    }
                                    catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case JVerificationImpl.Status_Doing:
                        // A null params ends the callback silently here as well.
                        if(params == null)
                            return;

                        try {
                            CtxUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Doing only toasts; the auth page and loading state stay
                                        // as they are.
                                        QCPlatformEx.getInstance().toastMessage(String.format(Locale.getDefault(), "%s", params.getString("msg")));
                                    }
                                    catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // Unknown statuses take the same path as Status_Fail.
                        onLoginFailed(activity, params);
                        break;
                }
            }
        });
    }

    @Override
    public void loginAuth(final Activity activity) {
        // Same status routing as login, but it calls the SDK's loginAuth directly, without the
        // init, cache-clearing and pre-login steps that startLoginActivity runs.
        if(mImpl == null) return;

        ((JVerificationImpl)mImpl).loginAuth(activity, new JVerificationImpl.LoginCallback() {
            @Override
            public void loginCallback(int status, final JSONObject params) {
                switch (status) {
                    case JVerificationImpl.Status_OK:
                        QCLog.i(TAG, "loginCallback: JVerification Json params received");
                        QCSdkToolkit.doTaskQuickLogin(activity, params, new AsyncCallback() {
                            @Override
                            public void execute(Object tag) {
                                QCLog.e("msg", "tag---> " + tag);
                                if (tag == null) {
                                    onLoginFailed(activity, null);
                                }
                            }
                        });
                        break;

                    case JVerificationImpl.Status_Fail:
                        onLoginFailed(activity, params);
                        break;
                    case JVerificationImpl.Status_Cancel:
                        break;
                    // Identical to the FailHint handling in login; a change to one should be
                    // mirrored in the other.
                    case JVerificationImpl.Status_FailHint:
                        if(params == null)
                            return;

                        try {
                            CtxUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Activity tarAct = ActivityUtil.getCurrentActivity();
                                        if (tarAct == null) {
                                            tarAct = activity;
                                        }
                                        Intent intent = new Intent(tarAct, NormalLoginDialogActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("serviceEnabled", true);
                                        intent.putExtra("isBackState", false);
                                        ActivityUtil.startBaseActivity(tarAct, intent, 0);

                                        QCPlatformEx.getInstance().toastMessage(String.format(Locale.getDefault(), "%s", params.getString("msg")));
                                        QCPlatformEx.getInstance().dismissQuickLoginLoading(activity);
                                        ((JVerificationImpl) mImpl).dismissLoginAuthActivity();
                                    }
                                    catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case JVerificationImpl.Status_Doing:
                        if(params == null)
                            return;

                        try {
                            CtxUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        QCPlatformEx.getInstance().toastMessage(String.format(Locale.getDefault(), "%s", params.getString("msg")));
                                    }
                                    catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        onLoginFailed(activity, params);
                        break;
                }
            }
        });
    }

    /**
     * Logs the params, then for any code other than 6000 opens the normal login dialog with the
     * generic failure toast and closes the auth page. Null params, code 6000, or an exception
     * while reading the params (for example no "code" key) all fall through to the platform
     * failure callback below.
     */
    private static void onLoginFailed(final Activity activity, JSONObject params){
        if(params != null){
            try {
                QCSdkToolkit.logBugly("error", params.toString());
                // makeCallbackMsg stores code as an int, and getString turns it into its decimal
                // text. So code 7001 gives "7001", which differs from "6000" and schedules the
                // dialog, while 6000 skips it.
                if(!"6000".equals(params.getString("code"))) {
                    CtxUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Activity tarAct = ActivityUtil.getCurrentActivity();
                                if (tarAct == null) {
                                    tarAct = activity;
                                }
                                Intent intent = new Intent(tarAct, NormalLoginDialogActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("serviceEnabled", true);
                                intent.putExtra("isBackState", false);
                                ActivityUtil.startBaseActivity(tarAct, intent,0);

                                // Shows the generic failure string rather than the params' own
                                // msg.
                                QCPlatformEx.getInstance().toastMessage(String.format(Locale.getDefault(), "%s", activity.getString(R.string.qc_sdk_quick_login_failed)));
                                QCPlatformEx.getInstance().dismissQuickLoginLoading(activity);
                                ((JVerificationImpl)mImpl).dismissLoginAuthActivity();
                            }
                            catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                    // Returning here keeps the platform failure callback from also firing once the
                    // dialog is scheduled.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when no dialog was scheduled, so each failure reports through exactly one
        // of the two paths.
        QCPlatformEx.getInstance().callback(2, -2, "{}");
    }

    /**
     * Below Android 6.0 there are no runtime permissions, so it returns true. Through Android 10
     * (Q) it checks READ_PHONE_STATE and from Android 11 READ_PHONE_NUMBERS, returning false if
     * that one permission is not granted.
     */
    private static boolean checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (isChecking) {
                //注意check过程中不要多次check, 否则会多次回调
                QCLog.w(TAG, "Check permission for twice, maybe you haven't call onRequestPermissionResult()");
            }
            // The version split must match requestPermission and onRequestPermissionsResult, or a
            // grant would never be recognised.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            else{
                if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Requests the same permission that checkPermission tests, under request code 450, which
     * onRequestPermissionsResult matches. Activity.requestPermissions exists only from API 23, so
     * this must run on Android 6.0 or later.
     */
    private static void requestPermission(Activity activity) {
        isChecking = true;
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 450);
        else
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_NUMBERS}, 450);
    }

    /**
     * 获取授权结果回调
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored. The loop walks the parallel permissions and
        // grantResults arrays, and the first granted match for this version's permission starts
        // login and returns. For example, on API 29 with [READ_PHONE_STATE] and [GRANTED], it
        // calls login.
        if (requestCode == 450) {
            isChecking = false;
            for (int i = 0; i < permissions.length; i++) {
                String per = permissions[i];
                //用户在授权弹窗界面点击了允许授权, 则进行登录
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    if (per.equals(Manifest.permission.READ_PHONE_STATE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            login(activity);
                            return;
                        }
                    }
                }
                else{
                    if (per.equals(Manifest.permission.READ_PHONE_NUMBERS)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            login(activity);
                            return;
                        }
                    }
                }
            }

            //说明未授权，此时则进行本机号码提示
            final String strtip = CtxUtil.getLocalizedString(R.string.qc_sdk_hint_login_phone_permission_required);
            // Reached when the permission was denied or absent, including an empty result from an
            // interrupted request.
            QCPlatformEx.getInstance().dialogToMessage(activity, strtip);
        }
    }

    @Override
    public String getLoginChannelName() {
        return "jiguang";
    }
}
