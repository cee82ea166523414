/*
 * Common state for backend tasks run by TaskDispatcher. The dispatcher sets resultType, errorType
 * and the activity before it calls execute, which subclasses override with the real work. The
 * activity is held through a weak reference, so the task does not keep a closed screen alive.
 * getActivity falls back to the dispatcher's current activity when the held one is gone or
 * finishing. requestHeaders builds the header map shared by backend calls.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.text.TextUtils;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.DeviceInfo;
import com.privirix.qcsdk.util.QCSdkToolkit;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for all async task.
 */
public class BaseTask {

    TaskType resultType = TaskType.None;

    /**
     * Starts as an empty reference, so getActivity already works, through the dispatcher, before
     * setActivity is called.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    TaskType errorType;

    public BaseTask() {
    }

    /**
     * Returns the held activity unless it was collected or is finishing; otherwise it returns the
     * dispatcher's current activity, which may itself be null.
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
     * Headers of a backend request: Authorization when one is given, the device id and the channel
     * mark when there are any.
     */
    public static Map<String, String> requestHeaders(String authorization) {
        Map<String, String> header = new HashMap<>();
        if (authorization != null) {
            header.put("Authorization", authorization);
        }
        String devId = DeviceInfo.getInstance().getDevId();
        if (devId != null) {
            header.put("X-Device-Id", devId);
        }
        String channelMark = QCSdkToolkit.getChannelMark(CtxUtil.getAppContext());
        if (!TextUtils.isEmpty(channelMark)) {
            header.put("X-Channel-Mark", channelMark);
        }
        return header;
    }

    /**
     * Empty here; the subclasses shown override it and call super first.
     */
    void execute(Object param) {
    }


    /**
     * Max is a count marker: TaskDispatcher sizes its task array by Max.ordinal(), so any new type
     * must be placed before Max to get a slot.
     */
    public static enum TaskType {
        None, Default, SilentLogin, CreateGuest, GuestBind, RefreshToken, QuickLogin, CodeLogin, PwdLogin, RealName, ChangePassword, QueryUserInfo, QueryAcctExist, RegisterAcct, FetchSdkConfig, GetQQGroup, ReportDeviceActivation, PreOrderWechat, PreOrderAlipay, SendSMS, Max
    }
}
