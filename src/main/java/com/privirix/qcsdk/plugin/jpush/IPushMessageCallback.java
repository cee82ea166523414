/*
 * Defines the listener that the app sets through JPushDelegateImpl.setPushMessageCallback, which
 * stores it in PushMsgDispatcher. QCSDKJPushMessageService logs each push SDK receiver event and
 * then passes the same Context and message object to it. Alias results carry the JPushSDKConst
 * sequence given with the request, which is how a setAlias answer is recognised.
 */
package com.privirix.qcsdk.plugin.jpush;

import android.content.Context;

import com.engagelab.privates.push.api.AliasMessage;
import com.engagelab.privates.push.api.CustomMessage;
import com.engagelab.privates.push.api.MobileNumberMessage;
import com.engagelab.privates.push.api.NotificationMessage;
import com.engagelab.privates.push.api.PlatformTokenMessage;
import com.engagelab.privates.push.api.TagMessage;

/**
 * All eleven methods are abstract, so an implementation must supply every one. PushMsgDispatcher's
 * fallback does this with empty bodies. The dispatcher calls them directly, on whatever thread the
 * receiver runs.
 */
public interface IPushMessageCallback {
    /** 注册 */
    void onRegister(Context context, String registrationID);

    /** 标签设置 */
    void onTagMessage(Context context, TagMessage message);

    /** 别名设置 */
    void onAliasMessage(Context context, AliasMessage message);

    /** 手机号码 */
    void onMobileNumber(Context context, MobileNumberMessage message);

    /** 推送平台Token */
    void onPlatformToken(Context context, PlatformTokenMessage message);

    /** 通知状态 */
    void onNotificationStatus(Context context, boolean isOn);

    /** 连接状态 */
    void onConnectStatus(Context context, boolean isConnected);

    /** 自定义消息 */
    void onCustomMessage(Context context, CustomMessage message);

    /** 通知到达 */
    void onNotificationArrived(Context context, NotificationMessage message);

    /** 通知点击 */
    void onNotificationClicked(Context context, NotificationMessage message);

    /** 通知删除 */
    void onNotificationDeleted(Context context, NotificationMessage message);

}
