// Stand-in for EngageLab's MTPush SDK (com.engagelab.privates), which no registry serves: the push requests.
package com.engagelab.privates.push.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.engagelab.privates.common.component.MTCommonReceiver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * No push server is here: the device itself keeps the alias, tags and mobile number it is given (in
 * the "mtpush" preferences) and shows the notifications, and each answer goes, as a broadcast with
 * MTCommonReceiver.ACTION, to the app's receiver. Alias, tag and mobile requests are refused with
 * CODE_NOT_CONNECTED before init or while push is turned off, and with CODE_INVALID for an empty
 * value or one longer than 40 characters (a mobile number is 5 to 20 digits).
 */
public class MTPushPrivatesApi {

    public static final int CODE_OK = 0;
    public static final int CODE_NOT_CONNECTED = 1;
    public static final int CODE_INVALID = 2;
    private static final String CHANNEL = "mtpush";
    private static final int DEFAULT_LATEST_NUMBER = 5;

    private static boolean connected;
    private static int badge;
    private static int latestNumber = DEFAULT_LATEST_NUMBER;
    private static final Map<Integer, NotificationLayout> LAYOUTS = new HashMap<>();
    /** The notifications showing, oldest first. */
    private static final LinkedHashMap<Integer, NotificationMessage> SHOWN = new LinkedHashMap<>();

    /**
     * Registers the device (its ids are made once and kept), then connects unless push is off. The
     * process's notification settings and showing list start afresh.
     */
    public static void init(Context context) {
        badge = 0;
        latestNumber = DEFAULT_LATEST_NUMBER;
        LAYOUTS.clear();
        SHOWN.clear();
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("registration_id")) {
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "").substring(0, 19))
                    .putLong("user_id", 1 + new Random().nextInt(Integer.MAX_VALUE)).apply();
        }
        send(context, message("register").putExtra("registration_id", prefs.getString("registration_id", null)));
        if (!prefs.getBoolean("off", false)) {
            connected = true;
            send(context, message("connect").putExtra("on", true));
        }
    }

    public static void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("off", false).apply();
        connected = prefs(context).contains("registration_id");
        send(context, message("connect").putExtra("on", connected));
    }

    public static void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("off", true).apply();
        connected = false;
        send(context, message("connect").putExtra("on", false));
    }

    public static void setAlias(Context context, int sequence, String alias) {
        int code = check(alias);
        if (code == CODE_OK) {
            prefs(context).edit().putString("alias", alias).apply();
        }
        answerAlias(context, sequence, code);
    }

    public static void getAlias(Context context, int sequence) {
        answerAlias(context, sequence, check());
    }

    public static void clearAlias(Context context, int sequence) {
        int code = check();
        if (code == CODE_OK) {
            prefs(context).edit().remove("alias").apply();
        }
        answerAlias(context, sequence, code);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        changeTags(context, sequence, tags, new HashSet<>(tags));
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.addAll(tags);
        changeTags(context, sequence, tags, all);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> left = tags(context);
        left.removeAll(tags);
        changeTags(context, sequence, tags, left);
    }

    public static void cleanTags(Context context, int sequence) {
        changeTags(context, sequence, new HashSet<>(), new HashSet<>());
    }

    public static void queryAllTag(Context context, int sequence) {
        changeTags(context, sequence, new HashSet<>(), tags(context));
    }

    public static void queryTag(Context context, int sequence, String tag) {
        int code = check(tag);
        send(context, message("tag").putExtra("sequence", sequence).putExtra("code", code)
                .putExtra("tags", new String[]{tag})
                .putExtra("tag_valid", code == CODE_OK && tags(context).contains(tag)));
    }

    public static void setMobileNumber(Context context, int sequence, String mobileNumber) {
        int code = check(mobileNumber);
        if (code == CODE_OK && !mobileNumber.matches("\\d{5,20}")) {
            code = CODE_INVALID;
        }
        if (code == CODE_OK) {
            prefs(context).edit().putString("mobile", mobileNumber).apply();
        }
        send(context, message("mobile").putExtra("sequence", sequence).putExtra("code", code)
                .putExtra("mobile", prefs(context).getString("mobile", null)));
    }

    /**
     * Shows the notification with the app's mtpush_notification_icon, the badge number and the
     * layout set for its id; past the latest number, the oldest showing one is cleared.
     */
    public static void showNotification(Context context, NotificationMessage message) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = message.getNotificationId();
        int icon = context.getResources().getIdentifier("mtpush_notification_icon", "drawable", context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setContentTitle(message.getTitle()).setContentText(message.getContent())
                .setNumber(badge).setAutoCancel(true)
                .setContentIntent(notificationIntent(context, "clicked", message))
                .setDeleteIntent(notificationIntent(context, "deleted", message));
        NotificationLayout layout = LAYOUTS.get(id);
        if (layout != null) {
            builder.setCustomContentView(new RemoteViews(context.getPackageName(), layout.layoutId));
        }
        manager.notify(id, builder.build());
        SHOWN.remove(id);
        SHOWN.put(id, message);
        send(context, notification(message("arrived"), message));
        while (SHOWN.size() > latestNumber) {
            clearNotification(context, SHOWN.keySet().iterator().next());
        }
    }

    public static void clearNotification(Context context, int notificationId) {
        context.getSystemService(NotificationManager.class).cancel(notificationId);
        NotificationMessage message = SHOWN.remove(notificationId);
        if (message != null) {
            send(context, notification(message("deleted"), message));
        }
    }

    public static void clearAllNotifications(Context context) {
        for (Integer id : SHOWN.keySet().toArray(new Integer[0])) {
            clearNotification(context, id);
        }
    }

    public static void setNotificationLayout(Context context, int notificationId, NotificationLayout layout) {
        LAYOUTS.put(notificationId, layout);
    }

    public static void resetNotificationLayout(Context context, int notificationId) {
        LAYOUTS.remove(notificationId);
    }

    public static void setNotificationBadge(Context context, int number) {
        badge = number;
    }

    public static void resetNotificationBadge(Context context) {
        badge = 0;
    }

    public static void setLatestNotificationNumber(Context context, int number) {
        latestNumber = number;
    }

    public static void resetNotificationCount(Context context) {
        latestNumber = DEFAULT_LATEST_NUMBER;
    }

    public static void goToAppNotificationSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static int check(String... values) {
        if (!connected) {
            return CODE_NOT_CONNECTED;
        }
        for (String value : values) {
            if (TextUtils.isEmpty(value) || value.length() > 40) {
                return CODE_INVALID;
            }
        }
        return CODE_OK;
    }

    /** Keeps the tags the change leaves (after) if every given tag passes. */
    private static void changeTags(Context context, int sequence, Set<String> given, Set<String> after) {
        int code = check(given.toArray(new String[0]));
        if (code == CODE_OK) {
            prefs(context).edit().putStringSet("tags", after).apply();
        }
        String[] tags = tags(context).toArray(new String[0]);
        Arrays.sort(tags);
        send(context, message("tag").putExtra("sequence", sequence).putExtra("code", code).putExtra("tags", tags));
    }

    private static void answerAlias(Context context, int sequence, int code) {
        send(context, message("alias").putExtra("sequence", sequence).putExtra("code", code)
                .putExtra("alias", prefs(context).getString("alias", null)));
    }

    private static Set<String> tags(Context context) {
        return new HashSet<>(prefs(context).getStringSet("tags", new HashSet<>()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mtpush", Context.MODE_PRIVATE);
    }

    private static Intent message(String event) {
        return new Intent(MTCommonReceiver.ACTION).putExtra("event", event);
    }

    private static Intent notification(Intent intent, NotificationMessage message) {
        return intent.putExtra("notification_id", message.getNotificationId())
                .putExtra("title", message.getTitle()).putExtra("content", message.getContent());
    }

    private static PendingIntent notificationIntent(Context context, String event, NotificationMessage message) {
        Intent intent = notification(message(event), message).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, message.getNotificationId() * 2 + (event.equals("clicked") ? 0 : 1),
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
