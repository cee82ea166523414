/*
 * Public facade for the app: an eager singleton in which each instance method forwards unchanged
 * to the JPushDelegateImpl singleton. It adds no state or checks, so behaviour, asynchronous
 * results and preconditions are those of JPushDelegateImpl. In particular, the calls that use a
 * Context need JPushDelegateImpl's onAppCreate or init to have run, and this class does not expose
 * either one.
 */
package com.privirix.qcsdk.plugin.jpush;

import android.app.Activity;
import android.content.Context;

import com.engagelab.privates.push.api.NotificationLayout;
import com.engagelab.privates.push.api.NotificationMessage;

public class QCSDKPushDelegate {
    private static final String TAG = "QCSDKPushDelegate";

    private static final QCSDKPushDelegate ourInstance = new QCSDKPushDelegate();

    public static QCSDKPushDelegate getInstance() {
        return ourInstance;
    }

    private QCSDKPushDelegate() {
    }

    /**
     * Replaces the callback that receives forwarded receiver events; null restores the empty
     * fallback.
     */
    public void setPushMessageCallback(IPushMessageCallback push) {
        JPushDelegateImpl.getInstance().setPushMessageCallback(push);
    }

    /**
     * Returns the core API's id, else the id saved at registration, else the empty string.
     */
    public String getRegistrationID() {
        return JPushDelegateImpl.getInstance().getRegistrationID();
    }

    /**
     * Returns the core API's user id in string form.
     */
    public String getUserId() {
        return JPushDelegateImpl.getInstance().getUserId();
    }

    /**
     * Both permission methods forward to empty bodies, so they do nothing.
     */
    public void requestRequiredPermission(Activity activity) {
        JPushDelegateImpl.getInstance().requestRequiredPermission(activity);
    }

    public void requestPermission(Activity activity) {
        JPushDelegateImpl.getInstance().requestPermission(activity);
    }

    public void setAlias(String alias) {
        JPushDelegateImpl.getInstance().setAlias(alias);
    }

    public void deleteAlias() {
        JPushDelegateImpl.getInstance().deleteAlias();
    }

    public void getAlias() {
        JPushDelegateImpl.getInstance().getAlias();
    }

    /**
     * Takes a comma-separated list such as "vip,beta". Duplicates collapse, spaces are kept, and
     * null throws NullPointerException.
     */
    public void setTags(String tags) {
        JPushDelegateImpl.getInstance().setTags(tags);
    }

    public void addTags(String tags) {
        JPushDelegateImpl.getInstance().addTags(tags);
    }

    public void deleteTags(String tags) {
        JPushDelegateImpl.getInstance().deleteTags(tags);
    }

    public void cleanTags() {
        JPushDelegateImpl.getInstance().cleanTags();
    }

    /**
     * Starts a request tagged TAG_QUERY_ALL and returns nothing.
     */
    public void getAllTags() {
        JPushDelegateImpl.getInstance().getAllTags();
    }

    public void setMobileNumber(String mobileNumber) {
        JPushDelegateImpl.getInstance().setMobileNumber(mobileNumber);
    }

    /**
     * Forwards to an empty body, so it has no effect.
     */
    public void setChannel(String channel) {
        JPushDelegateImpl.getInstance().setChannel(channel);
    }

    public void addLocalNotification(NotificationMessage notificationMessage) {
        JPushDelegateImpl.getInstance().addLocalNotification(notificationMessage);
    }

    /**
     * Removes the shown notification with this id.
     */
    public void clearLocalNotifications(int id) {
        JPushDelegateImpl.getInstance().clearLocalNotifications(id);
    }

    public void clearAllNotifications() {
        JPushDelegateImpl.getInstance().clearAllNotifications();
    }

    public void setNotificationLayout(int id, NotificationLayout layout) {
        JPushDelegateImpl.getInstance().setNotificationLayout(id, layout);
    }

    public void resetNotificationLayout(int id) {
        JPushDelegateImpl.getInstance().resetNotificationLayout(id);
    }

    public void setLatestNotificationNumber(int id) {
        JPushDelegateImpl.getInstance().setLatestNotificationNumber(id);
    }

    public void resetNotificationCount() {
        JPushDelegateImpl.getInstance().resetNotificationCount();
    }

    /**
     * The number is passed straight through with no range check.
     */
    public void setNotificationBadge(int number) {
        JPushDelegateImpl.getInstance().setNotificationBadge(number);
    }

    public void resetNotificationBadge() {
        JPushDelegateImpl.getInstance().resetNotificationBadge();
    }

    public void goToAppNotificationSettings() {
        JPushDelegateImpl.getInstance().goToAppNotificationSettings();
    }

    public void turnOnPush() {
        JPushDelegateImpl.getInstance().turnOnPush();
    }

    public void turnOffPush() {
        JPushDelegateImpl.getInstance().turnOffPush();
    }

    /**
     * Both lifecycle hooks forward to empty bodies, so they have no effect.
     */
    public void onResume(Context context) {
        JPushDelegateImpl.getInstance().onResume(context);
    }

    public void onPause(Context context) {
        JPushDelegateImpl.getInstance().onPause(context);
    }
}
