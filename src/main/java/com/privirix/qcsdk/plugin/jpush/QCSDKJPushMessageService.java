/*
 * Receives the push SDK's events by overriding MTCommonReceiver, logs each one, and forwards it
 * unchanged to the callback from PushMsgDispatcher. Two events also update shared state.
 * onRegister records success and the registration id in JPushDelegateImpl. onConnectStatus asks
 * PushDelegate to set the alias on each connect until onAliasMessage sees that request succeed.
 * The isConnectEnable flag links those two handlers.
 */
package com.privirix.qcsdk.plugin.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.engagelab.privates.common.component.MTCommonReceiver;
import com.engagelab.privates.push.api.AliasMessage;
import com.engagelab.privates.push.api.CustomMessage;
import com.engagelab.privates.push.api.MobileNumberMessage;
import com.engagelab.privates.push.api.NotificationMessage;
import com.engagelab.privates.push.api.PlatformTokenMessage;
import com.engagelab.privates.push.api.TagMessage;
import com.privirix.qcsdk.plugin.PushDelegate;
import com.privirix.qcsdk.util.QCLog;

public class QCSDKJPushMessageService extends MTCommonReceiver {

    private static String TAG = "QCSDKJPushMessageService";
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * An instance field, so it lasts only as long as this receiver object; a new receiver instance
     * starts with it false again.
     */
    private boolean isConnectEnable = false;

    /**
     * Records success and the id before forwarding. A callback that reads JPushDelegateImpl's id
     * can then fall back to this value when the core API has none.
     */
    @Override
    public void onRegister(Context context, String registrationID) {
        Log.e(TAG, "[onRegister] " + registrationID);
        JPushDelegateImpl.getInstance().setInitSuccess(true);
        JPushDelegateImpl.getInstance().setRegistrationID(registrationID);
        QCLog.i(TAG,"onRegister getRegistrationID: "+PushDelegate.getInstance().getRegistrationID());
        PushMsgDispatcher.getSDKJPushMessageCallback().onRegister(context, registrationID);
    }

    /**
     * Like the other handlers that log a message, it calls toString first, so a null message
     * throws before reaching the callback.
     */
    @Override
    public void onMobileNumber(Context context, MobileNumberMessage mobileNumberInfo) {
        Log.e(TAG, "[onMobileNumber] " + mobileNumberInfo.toString());
        PushMsgDispatcher.getSDKJPushMessageCallback().onMobileNumber(context, mobileNumberInfo);
    }

    @Override
    public void onNotificationStatus(Context context, boolean isOn) {
        Log.e(TAG, "[onNotificationStatus] " + isOn);
        PushMsgDispatcher.getSDKJPushMessageCallback().onNotificationStatus(context, isOn);
    }

    /**
     * Trace: a connect with isOn true and the flag false marks init success, logs both ids and
     * sends the alias. An ALIAS_SET result with code 0 then sets the flag, so the next connect
     * with isOn true is only forwarded. A failed alias leaves the flag false, so the next connect
     * sends the alias again. A disconnect never touches the flag or the alias.
     */
    @Override
    public void onConnectStatus(Context context, boolean isOn) {
        Log.e(TAG, "[onConnectStatus] " + isOn);
        if (!isConnectEnable && isOn) {
            JPushDelegateImpl.getInstance().setInitSuccess(true);

           QCLog.i(TAG,"Push getUserId: "+PushDelegate.getInstance().getUserId());
           QCLog.i(TAG,"Push getRegistrationID: "+PushDelegate.getInstance().getRegistrationID());

            PushDelegate.getInstance().setAlias(context);
        }
        PushMsgDispatcher.getSDKJPushMessageCallback().onConnectStatus(context, isOn);
    }

    @Override
    public void onNotificationArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotificationArrived] " + notificationMessage.toString());
        PushMsgDispatcher.getSDKJPushMessageCallback().onNotificationArrived(context, notificationMessage);
    }

    @Override
    public void onNotificationClicked(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotificationClicked] 用户点击了通知栏按钮 ," + notificationMessage.toString());
        PushMsgDispatcher.getSDKJPushMessageCallback().onNotificationClicked(context, notificationMessage);
    }

    @Override
    public void onNotificationDeleted(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotificationDeleted] 用户删除了通知栏消息 ," + message.toString());
        PushMsgDispatcher.getSDKJPushMessageCallback().onNotificationDeleted(context, message);
    }

    @Override
    public void onCustomMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onCustomMessage] " + customMessage.toString());
        PushMsgDispatcher.getSDKJPushMessageCallback().onCustomMessage(context, customMessage);
    }

    @Override
    public void onTagMessage(Context context, TagMessage tagMessage) {
        Log.e(TAG, "[onTagMessage] " + tagMessage.toString());
        PushMsgDispatcher.getSDKJPushMessageCallback().onTagMessage(context, tagMessage);
    }

    @Override
    public void onAliasMessage(Context context, AliasMessage aliasMessage) {
        // Code 0 on the ALIAS_SET request is taken as success. Only then do later
        // connects stop re-sending the alias.
        if (aliasMessage.getSequence() == JPushSDKConst.ALIAS_SET && aliasMessage.getCode() == 0) {
            isConnectEnable = true;
        }
        Log.e(TAG, "[onAliasMessage] " + aliasMessage.toString());
        PushMsgDispatcher.getSDKJPushMessageCallback().onAliasMessage(context, aliasMessage);
    }

    @Override
    public void onPlatformToken(Context context, PlatformTokenMessage platformTokenMessage) {
        Log.e(TAG, "[onPlatformToken] " + platformTokenMessage.toString());
        PushMsgDispatcher.getSDKJPushMessageCallback().onPlatformToken(context, platformTokenMessage);
    }


}
