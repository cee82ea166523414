/*
 * Holds the one app-supplied IPushMessageCallback in a static field, so the push receiver can
 * reach it without a reference to the app. init replaces it. The getter installs a do-nothing
 * callback when none is set, so the receiver can forward every event without checking for null.
 */
package com.privirix.qcsdk.plugin.jpush;

import android.content.Context;

import com.engagelab.privates.push.api.AliasMessage;
import com.engagelab.privates.push.api.CustomMessage;
import com.engagelab.privates.push.api.MobileNumberMessage;
import com.engagelab.privates.push.api.NotificationMessage;
import com.engagelab.privates.push.api.PlatformTokenMessage;
import com.engagelab.privates.push.api.TagMessage;

public class PushMsgDispatcher {
    /**
     * Shared by all callers; it is null until init runs or the first get creates the fallback.
     */
    private static IPushMessageCallback sSDKPushMessageCallback = null;

    /**
     * Passing null clears the field, and the next get installs the empty fallback again.
     */
    public static void init(IPushMessageCallback callback) {
        sSDKPushMessageCallback = callback;
    }

    /**
     * Once the empty fallback is created it stays in the field. An app callback therefore only
     * takes effect through a later init.
     */
    public static IPushMessageCallback getSDKJPushMessageCallback() {
        if (sSDKPushMessageCallback == null) {
            sSDKPushMessageCallback = new IPushMessageCallback() {
                @Override
                public void onRegister(Context context, String registrationID) {
                }

                @Override
                public void onTagMessage(Context context, TagMessage message) {
                }

                @Override
                public void onAliasMessage(Context context, AliasMessage message) {
                }

                @Override
                public void onMobileNumber(Context context, MobileNumberMessage message) {
                }

                @Override
                public void onPlatformToken(Context context, PlatformTokenMessage message) {
                }

                @Override
                public void onNotificationStatus(Context context, boolean isOn) {
                }

                @Override
                public void onConnectStatus(Context context, boolean isConnected) {
                }

                @Override
                public void onCustomMessage(Context context, CustomMessage message) {
                }

                @Override
                public void onNotificationArrived(Context context, NotificationMessage message) {
                }

                @Override
                public void onNotificationClicked(Context context, NotificationMessage message) {
                }

                @Override
                public void onNotificationDeleted(Context context, NotificationMessage message) {
                }
            };
        }

        return sSDKPushMessageCallback;
    }

}
