/*
 * Wraps the JVerification SDK calls the delegate needs and turns SDK result codes into Status_*
 * values, plus a {msg, code} JSON, for a LoginCallback. Every SDK call except checkVerifyEnable is
 * posted through CtxUtil.runOnUIThread. The usual order is init, then startLoginActivity, then
 * loginAuth. startLoginActivity re-runs init through loginInit if the SDK is not ready, clears the
 * pre-login cache, checks verify support and pre-logs in before opening QuickLoginAuthActivity.
 * loginAuth then fetches the token. mInitState and mIsActivityShow are shared across these
 * callbacks, and the shown flag keeps a second pre-login from starting until a result or the
 * delegate clears it.
 */
package com.privirix.qcsdk.plugin.jiguang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.QuickLoginAuthActivity;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.QCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责调用极光一键登录SDK中的接口
 */
public class JVerificationImpl {

    /**
     * params is null, the {token, carrier} JSON for Status_OK, or a {msg, code} object from
     * makeCallbackMsg, which may itself be null.
     */
    interface LoginCallback {
        void loginCallback(int status, JSONObject params);
    }

    /**
     * The delegate sends OK to quick login, ignores Cancel, routes Fail through onLoginFailed,
     * opens the normal login dialog for FailHint and only toasts for Doing.
     */
    static final int Status_OK = 1;
    static final int Status_Cancel = 2;
    static final int Status_Fail = 3;
    static final int Status_FailHint = 4;
    static final int Status_Doing = 5;

    private static final JVerificationImpl ourInstance = new JVerificationImpl();

    public static JVerificationImpl getInstance() {
        return ourInstance;
    }

    private JVerificationImpl() {
    }

    private String TAG = "JVerificationImpl";
    /**
     * Written from SDK init callbacks; startLoginActivity proceeds only when it is 1 and the SDK
     * also reports success.
     */
    private int mInitState = 0;   //0-未初始化 1-初始化成功 -1-初始化失败
    /**
     * Set just before pre-login. It is cleared on a pre-login failure, at the start of every
     * loginAuth result, or by the delegate's setIsActivityClose.
     */
    private boolean mIsActivityShow = false;

    public synchronized boolean isActivityShow(){
        return mIsActivityShow;
    }

    public synchronized void setIsActivityShow(boolean value){
        mIsActivityShow = value;
    }

    /**
     * Posts SDK init to the UI thread and records 8000 as success and any other code as failure in
     * mInitState; unlike loginInit, it notifies no caller.
     */
    void init(final Activity activity) {
        // 强制切换主线程
        CtxUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Context ctx = activity.getApplication().getApplicationContext();
                JVerificationInterface.setDebugMode(true);
                // Used only to log how long init took.
                final long currentTime = System.currentTimeMillis();
                JVerificationInterface.init(ctx, new RequestCallback<String>() {

                    @Override
                    public void onResult(int code, String result) {
                        if (code == 8000) {
                            mInitState = 1;
                            QCLog.i(TAG, "[init] code = " + code + " result = " + result + " consists = " + (System.currentTimeMillis() - currentTime));
                        } else {
                            mInitState = -1;
                            QCLog.e(TAG, "[init] code = " + code + " result = " + result + " consists = " + (System.currentTimeMillis() - currentTime));
                        }
                    }
                });
            }
        });
    }

    /**
     * Re-initialises the SDK for a login attempt. On 8000 it marks success and re-enters
     * startLoginActivity with the same callback; other codes become a FailHint or Fail callback.
     * On failure mInitState is left unchanged, so the next attempt initialises again.
     */
    private void loginInit(final Activity activity, final LoginCallback callback) {
        // 强制切换主线程
        CtxUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Context ctx = activity.getApplication().getApplicationContext();
                JVerificationInterface.setDebugMode(true);
                final long currentTime = System.currentTimeMillis();
                JVerificationInterface.init(ctx, new RequestCallback<String>() {

                    @Override
                    public void onResult(int code, String result) {

                        if (code == 8000) {
                            mInitState = 1;
                            QCLog.i(TAG, "[init] code = " + code + " result = " + result + " consists = " + (System.currentTimeMillis() - currentTime));
                            // The re-entry checks both isInitSuccess and mInitState again; if the
                            // SDK still reports not ready, the cycle runs once more through
                            // loginInit.
                            startLoginActivity(activity, callback);
                        } else {
                            QCLog.e(TAG, "[init] code = " + code + " result = " + result + " consists = " + (System.currentTimeMillis() - currentTime));
                            // These three codes pass the SDK's own result text on as a hint, 8004
                            // and 8005 get localised messages, and any other code is a plain
                            // failure.
                            if (code == -997 || code == -996 ||
                                code == -994) {
                                callback.loginCallback(Status_FailHint, makeCallbackMsg(code, result));
                            } else if(code == 8004) {
                                callback.loginCallback(Status_FailHint,
                                        makeCallbackMsg(code,
                                                activity.getString(R.string.qc_sdk_quick_login) +
                                                        activity.getString(R.string.qc_sdk_quick_login_error_8004))
                                );
                            } else if(code == 8005) {
                                callback.loginCallback(Status_FailHint,
                                        makeCallbackMsg(code,
                                                activity.getString(R.string.qc_sdk_quick_login) +
                                                activity.getString(R.string.qc_sdk_quick_login_error_8005)));
                            } else {
                                callback.loginCallback(Status_Fail, makeCallbackMsg(code, result));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Calls the SDK directly on the caller's thread, unlike the other entry points.
     */
    public boolean checkVerifyEnable(Context context){
        return JVerificationInterface.checkVerifyEnable(context);
    }

    /**
     * The synchronized modifier covers only posting the runnable; the checks inside run later on
     * the UI thread, one runnable at a time.
     */
    synchronized void startLoginActivity(final Activity activity, final LoginCallback callback) {
        // 强制切换主线程
        CtxUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                //判断SDK是否初始化成功,未初始化则尝试重新初始化
                if (!JVerificationInterface.isInitSuccess() || mInitState != 1) {
                    // The callback is passed along so that loginInit can re-enter this method once
                    // init succeeds.
                    loginInit(activity, callback);
                    return;
                }
                // 授权页面返回事件回调
                if (callback == null) {
                    // With no callback there is nothing to report results to, so nothing further
                    // runs.
                    return;
                }
                //清除缓存
                JVerificationInterface.clearPreLoginCache(activity);
                //判断能否进行认证
                if (!JVerificationInterface.checkVerifyEnable(activity)) {
                    // The code 2006 is supplied here rather than returned by an SDK call; the
                    // delegate shows the localised text from msg.
                    callback.loginCallback(Status_FailHint,
                            makeCallbackMsg(2006,
                                    activity.getString(R.string.qc_sdk_quick_login) +
                            activity.getString(R.string.qc_sdk_authentication_not_supported))
                    );
                    return;
                }
                //打开授权页，确保只打开一次
                if (!isActivityShow()) {
                    // Set before the asynchronous pre-login, so a call arriving meanwhile takes
                    // the else branch and only logs.
                    setIsActivityShow(true);
                    QCPlatformEx.getInstance().showLoadingDialog(activity);
                    // Pre-login with a 5000 ms timeout; the loading dialog shown above stays up
                    // until this result arrives.
                    JVerificationInterface.preLogin(activity, 5000, new PreLoginListener() {
                        @Override
                        public void onResult(int code, String message, String operator, String securityNum) {
                            QCLog.i(TAG, "[" + code + "]message=" + message
                                    + ",securityNum=" + securityNum);
                            QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                            switch (code) {
                                // Success opens the auth page with the pre-login details and
                                // leaves the shown flag set; the callback is not invoked on this
                                // path.
                                case 7000:
                                    QCLog.i(TAG, "onResult: preLogin Success");
                                    Intent intent = new Intent(activity, QuickLoginAuthActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("code", code);
                                    intent.putExtra("content", message);
                                    intent.putExtra("operator", operator);
                                    intent.putExtra("securityNum", securityNum);
                                    ActivityUtil.startBaseActivity(activity, intent,0);
                                    break;
                                case 7001:
                                    // Clearing the flag on each failure lets a later call start
                                    // pre-login again.
                                    setIsActivityShow(false);
                                    QCLog.e(TAG, "onResult: preLogin failed");
                                    callback.loginCallback(Status_FailHint,
                                            makeCallbackMsg(code, activity.getString(R.string.qc_sdk_quick_login) +
                                            activity.getString(R.string.qc_sdk_quick_login_error_6001)));
                                    break;
                                case 7002:
                                    setIsActivityShow(false);
                                    QCLog.e(TAG, "onResult: preLogin requesting, please try again later");
                                    callback.loginCallback(Status_FailHint,
                                            makeCallbackMsg(code, activity.getString(R.string.qc_sdk_quick_login) +
                                            activity.getString(R.string.qc_sdk_quick_login_error_7002)));
                                    break;
                                default:
                                    setIsActivityShow(false);
                                    // Other codes go back as Fail with the SDK's message; the
                                    // delegate's onLoginFailed then shows the dialog for any code
                                    // but 6000.
                                    callback.loginCallback(Status_Fail, makeCallbackMsg(code, message));
                                    break;
                            }
                        }
                    });
                }
                else{
                    QCLog.w(TAG, "startLoginActivity: LoginActivity already showed");
                }
            }
        });

    }

    /**
     * 处理登录流程
     *
     * @param callback 登录结果回调
     */
    synchronized void loginAuth(final Activity activity, final LoginCallback callback) {
        CtxUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Runs with a 10000 ms timeout and does not check the init state or the shown flag
                // first.
                JVerificationInterface.loginAuth(activity, 10000, new VerifyListener() {
                    @Override
                    public void onResult(int code, String content, String operator) {
                        // Cleared before any branch runs; for 6005 and 6006 this is what lets the
                        // restart below pass the shown-flag check.
                        setIsActivityShow(false);
                        // 成功时content为登录token，不写入日志
                        QCLog.i(TAG, "[" + code + "]message=" + (code == 6000 ? "***" : content) + ", operator=" + operator);
                        switch (code) {
                            //code = 6000 only for successful login;
                            case 6000:
                                QCLog.i(TAG, "onResult: loginSuccess");
                                try {
                                    // This {token, carrier} object is what the delegate hands to
                                    // the quick-login task.
                                    JSONObject json = new JSONObject();
                                    json.put("token", content);
                                    json.put("carrier", operator);
                                    callback.loginCallback(Status_OK, json);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Null params on Fail make the delegate's onLoginFailed skip
                                    // the dialog and report through the platform callback.
                                    callback.loginCallback(Status_Fail, null);
                                }
                                break;
                            //6001登录获取token错误
                            case 6001:
                                QCLog.e(TAG, "onResult: loginError");
                                callback.loginCallback(Status_FailHint,
                                makeCallbackMsg(code, activity.getString(R.string.qc_sdk_quick_login) +
                                        activity.getString(R.string.qc_sdk_quick_login_error_6001)));
                                break;
                            //6002登录关闭（返回从一键登录界面点击返回或者手机返回键）
                            case 6002:
                                QCLog.i(TAG, "onResult: loginCancel");
                                callback.loginCallback(Status_Cancel, null);
                                break;
                            case 6004:
                                // The delegate only toasts this message, so the auth page stays
                                // open.
                                callback.loginCallback(Status_Doing,
                                    makeCallbackMsg(code, activity.getString(R.string.qc_sdk_quick_login) +
                                            activity.getString(R.string.qc_sdk_quick_login_error_6004)));
                                break;
                            case 6005:
                            case 6006:
                                // Closes the current auth page and runs the whole start flow
                                // again, including cache clearing and a fresh pre-login, with the
                                // same callback.
                                dismissLoginAuthActivity();
                                JVerificationImpl.this.startLoginActivity(activity, callback);
                                break;
                            //其余为失败
                            default:
                                callback.loginCallback(Status_Fail, makeCallbackMsg(code, content));
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null only if put throws. The delegate then treats it as missing params: FailHint and
     * Doing return silently, and Fail reports through the platform callback.
     */
    private JSONObject makeCallbackMsg(int code, String content){

        try {
            JSONObject json = new JSONObject();
            json.put("msg", content);
            json.put("code", code);
            return json;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return null;
    }

    synchronized void closeActivity() {
        try {
            // Passes null as the activity; any exception is printed and swallowed.
            QCPlatformEx.getInstance().dismissLoadingDialog(null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    synchronized void dismissLoginAuthActivity() {
        // Finishes the running QuickLoginAuthActivity unless none is found or it is already
        // finishing, so a second call does not finish it again.
        Activity activity = ActivityUtil.getSpecifyActivity(QuickLoginAuthActivity.class);
        if(activity != null && !activity.isFinishing()) {
            ActivityUtil.finishActivity(activity);
        }
    }
}
