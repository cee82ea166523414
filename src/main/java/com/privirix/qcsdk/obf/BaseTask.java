package com.privirix.qcsdk.obf;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Base class for all async task.
 */
public class BaseTask {

    /**
     * Starts as None. TaskDispatcher overwrites resultType and errorType before every execute.
     */
    TaskType resultType = TaskType.None;

    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    TaskType errorType;

    public BaseTask() {
        TaskType defaultType = TaskType.Default;
    }

    /**
     * Falls back to the dispatcher's current activity when this task's activity is gone or
     * finishing. The result can still be null.
     */
    protected Activity getActivity() {
        Activity activity = this.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            activity = TaskDispatcher.getInstance().getCurrentActivity();
        }
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Subclasses override this and call super first.
     */
    void execute(Object param) {
    }


    public static enum TaskType {
        None, Default, SilentLogin, CreateGuest, GuestBind, RefreshToken, QuickLogin, CodeLogin, PwdLogin, RealName, ChangePassword, QueryUserInfo, QueryAcctExist, RegisterAcct, FetchSdkConfig, GetQQGroup, ReportDeviceActivation, PreOrderWechat, PreOrderAlipay, SendSMS, Max
    }
}
