package com.unity3d.player;

import android.content.Context;

import com.engagelab.privates.push.api.AliasMessage;
import com.engagelab.privates.push.api.CustomMessage;
import com.engagelab.privates.push.api.MobileNumberMessage;
import com.engagelab.privates.push.api.NotificationMessage;
import com.engagelab.privates.push.api.PlatformTokenMessage;
import com.engagelab.privates.push.api.TagMessage;
import com.privirix.qcsdk.plugin.jpush.IPushMessageCallback;
import com.privirix.qcsdk.plugin.jpush.QCSDKPushDelegate;

/**
 * Receives push SDK events. Every callback except connect status and registration is left empty,
 * so those events are ignored.
 */
public class JPushCallback implements IPushMessageCallback {

    @Override
    public void onAliasMessage(Context context, AliasMessage aliasMessage) {

    }

    @Override
    public void onCustomMessage(Context context, CustomMessage msg) {

    }

    @Override
    public void onMobileNumber(Context context, MobileNumberMessage mobileNumberMessage) {
        
    }

    @Override
    public void onNotificationArrived(Context context, NotificationMessage msg) {

    }

    @Override
    public void onNotificationClicked(Context context, NotificationMessage msg) {

    }

    @Override
    public void onNotificationDeleted(Context context, NotificationMessage msg) {

    }

    @Override
    public void onNotificationStatus(Context context, boolean status) {

    }

    @Override
    public void onPlatformToken(Context context, PlatformTokenMessage platformTokenMessage) {

    }

    @Override
    public void onTagMessage(Context context, TagMessage tagMessage) {

    }

    @Override
    public void onConnectStatus(Context context, boolean status) {
        // Only a successful connection is logged; a disconnect does nothing.
        if (status) {
            // Needs UnityPlayer.currentActivity to be set; the log runs on that activity's UI
            // thread.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.LOGGER.info("Example RegistrationID:" + QCSDKPushDelegate.getInstance().getRegistrationID());
                }
            });
        }
    }

    @Override
    public void onRegister(Context context, String registrationID) {
            // The ID is read back from the delegate rather than taken from registrationID. The log
            // is posted to the UI thread of the current Unity activity.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.LOGGER.info("Example RegistrationID:" + QCSDKPushDelegate.getInstance().getRegistrationID());
                }
            });
    }
}
