/*
 * Contract for a push-notification adapter: init with the application context, lifecycle hooks,
 * permission requests, and management of notifications, tags, alias and mobile number.
 */
package com.privirix.qcsdk.misc;

import android.app.Activity;
import android.content.Context;

public interface IPushAdapter {
    void clearAllNotifications();

    void clearLocalNotifications(int id);

    void setLatestNotificationNumber(int num);

    void init(Context applicationContext);

    void onPause(Context context);

    void onResume(Context context);

    void onAppCreate(Context context);

    void requestPermission(Activity currentActivity);

    void requestRequiredPermission(Activity activity);

    void setChannel(String channel);

    void setReportLog(boolean isPrintLog);

    String getRegistrationID();

    void setTags(String tag);

    void setAlias(String alias);

    void setMobileNumber(String mobileNum);

    void addTags(String tags);

    void queryTag(String tag);

    void deleteTags(String tag);

    void cleanTags();

    /**
     * Like getAlias and queryTag, this returns void, so any result has to arrive by some route
     * other than the return value.
     */
    void getAllTags();

    void getAlias();

    void deleteAlias();

    String getPushChannelName();

    void logEvent(String eventId);

    String getUserId();
}
