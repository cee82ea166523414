// Stand-in for EngageLab's MTPush SDK (com.engagelab.privates), which no registry serves: the app's push message receiver.
package com.engagelab.privates.common.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.engagelab.privates.push.api.AliasMessage;
import com.engagelab.privates.push.api.CustomMessage;
import com.engagelab.privates.push.api.MobileNumberMessage;
import com.engagelab.privates.push.api.NotificationMessage;
import com.engagelab.privates.push.api.PlatformTokenMessage;
import com.engagelab.privates.push.api.TagMessage;

/**
 * The app's receiver of what the push SDK answers: MTPushPrivatesApi broadcasts each answer with
 * ACTION to the app's own package, and this hands it to the matching method.
 */
public class MTCommonReceiver extends BroadcastReceiver {

    /** The action the app's receiver declares in its manifest intent filter. */
    public static final String ACTION = "com.engagelab.privates.intent.MESSAGE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        int sequence = intent.getIntExtra("sequence", 0);
        int code = intent.getIntExtra("code", 0);
        String event = intent.getStringExtra("event");
        switch (event == null ? "" : event) {
            case "register":
                onRegister(context, intent.getStringExtra("registration_id"));
                break;
            case "connect":
                onConnectStatus(context, intent.getBooleanExtra("on", false));
                break;
            case "alias":
                onAliasMessage(context, new AliasMessage(sequence, code, intent.getStringExtra("alias")));
                break;
            case "tag":
                onTagMessage(context, new TagMessage(sequence, code, intent.getStringArrayExtra("tags"),
                        intent.getBooleanExtra("tag_valid", false)));
                break;
            case "mobile":
                onMobileNumber(context, new MobileNumberMessage(sequence, code, intent.getStringExtra("mobile")));
                break;
            case "arrived":
                onNotificationArrived(context, notification(intent));
                break;
            case "clicked":
                onNotificationClicked(context, notification(intent));
                break;
            case "deleted":
                onNotificationDeleted(context, notification(intent));
                break;
            default:
                break;
        }
    }

    private static NotificationMessage notification(Intent intent) {
        return new NotificationMessage().setNotificationId(intent.getIntExtra("notification_id", 0))
                .setTitle(intent.getStringExtra("title")).setContent(intent.getStringExtra("content"));
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnectStatus(Context context, boolean isConnected) {
    }

    public void onNotificationStatus(Context context, boolean isOn) {
    }

    public void onAliasMessage(Context context, AliasMessage message) {
    }

    public void onTagMessage(Context context, TagMessage message) {
    }

    public void onMobileNumber(Context context, MobileNumberMessage message) {
    }

    public void onPlatformToken(Context context, PlatformTokenMessage message) {
    }

    public void onCustomMessage(Context context, CustomMessage message) {
    }

    public void onNotificationArrived(Context context, NotificationMessage message) {
    }

    public void onNotificationClicked(Context context, NotificationMessage message) {
    }

    public void onNotificationDeleted(Context context, NotificationMessage message) {
    }
}
