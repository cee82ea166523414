/*
 * Adapts the EngageLab private push SDK to the host SDK's IPushAdapter as one eager singleton. It
 * forwards alias, tag, mobile-number, notification and push on/off calls to MTPushPrivatesApi and
 * MTCorePrivatesApi, passing a stored Context. onAppCreate configures the core API and init starts
 * the push API; either one stores the Context that every other method passes on, so one of them
 * must have run first. QCSDKJPushMessageService writes back the init-success flag and the
 * registration id through setInitSuccess and setRegistrationID. Request results arrive
 * asynchronously at that receiver, tagged with the JPushSDKConst sequence passed here.
 */
package com.privirix.qcsdk.plugin.jpush;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.engagelab.privates.core.api.Address;
import com.engagelab.privates.core.api.MTCorePrivatesApi;
import com.engagelab.privates.push.api.MTPushPrivatesApi;
import com.engagelab.privates.push.api.NotificationLayout;
import com.engagelab.privates.push.api.NotificationMessage;
import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.misc.IPushAdapter;
import com.privirix.qcsdk.plugin.PushDelegate;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushDelegateImpl implements IPushAdapter {
    private static final String TAG = "JPushDelegateImpl";

    /**
     * Created eagerly at class load, and the private constructor keeps it the only instance.
     */
    private static final JPushDelegateImpl ourInstance = new JPushDelegateImpl();

    /**
     * Set by onAppCreate and init. getRegistrationID and getUserId pass it unwrapped, not as the
     * application context.
     */
    private Context mContext;
    private boolean isInit = false;
    /**
     * Becomes true when QCSDKJPushMessageService sees a registration or a first successful
     * connect, and is read back through getInitStatus.
     */
    private boolean isInitSuccess = false;
    /**
     * Starts empty until onRegister stores an id. getRegistrationID returns it only when the core
     * API has no id of its own.
     */
    private String registrationId = "";

    public static JPushDelegateImpl getInstance() {
        return ourInstance;
    }

    private JPushDelegateImpl() {
    }

    /**
     * Hands this adapter to PushDelegate so the host SDK can drive it through IPushAdapter.
     */
    public void register() {
        PushDelegate.getInstance().register(this);
    }

    /**
     * Stores the context, then configures the core API: the gateway host, port and report URL, a
     * heartbeat of 60 * 1000 = 60000 ms, and debug mode on only when the app is debuggable.
     */
    @Override
    public void onAppCreate(Context context) {
        this.mContext = context;
        MTCorePrivatesApi.configAddress(mContext.getApplicationContext(), new Address().setDefaultHost("gateway.example").setDefaultPort(3000).setDefaultReportUrl("https://gateway.example"));
        //心跳配置
        MTCorePrivatesApi.configHeartbeatInterval(mContext.getApplicationContext(), 60 * 1000L);
        //debug 开关
        MTCorePrivatesApi.configDebugMode(mContext.getApplicationContext(), CtxUtil.isDebuggable(context.getApplicationContext()) );
    }

    /**
     * Starts the push API with the application context. Success is not known here; it is reported
     * later through the receiver calling setInitSuccess.
     */
    @Override
    public void init(Context context) {
        this.mContext = context;

        MTPushPrivatesApi.init(mContext.getApplicationContext());
        isInit = true;
    }

    /**
     * Replaces the dispatcher's static callback, so only the latest callback gets events. Passing
     * null makes the dispatcher fall back to an empty one.
     */
    public void setPushMessageCallback(IPushMessageCallback callback) {
        PushMsgDispatcher.init(callback);
    }

    public void setInitSuccess(boolean success) {
        isInitSuccess = success;
    }

    public boolean getInitStatus() {
        return isInitSuccess;
    }

    public void setRegistrationID(String registrationID) {
        this.registrationId = registrationID;
    }

    /**
     * Prefers the id held by the core API. If that is null or empty (TextUtils.isEmpty covers
     * both), it returns the one saved from onRegister, which is the empty string before any
     * registration.
     */
    @Override
    public String getRegistrationID() {
        String id = MTCorePrivatesApi.getRegistrationId(mContext);
        if (!TextUtils.isEmpty(id)){
            return id;
        }
        return registrationId;
    }

    /**
     * Appending "" turns whatever the core API returns into its string form.
     */
    @Override
    public String getUserId() {
        return MTCorePrivatesApi.getUserId(mContext) + "";
    }

    @Override
    public void requestRequiredPermission(Activity activity) {
        //NOOP
    }

    @Override
    public void requestPermission(Activity activity) {
        //NOOP
    }

    /**
     * Each request carries its own JPushSDKConst sequence, and the outcome comes back
     * asynchronously to QCSDKJPushMessageService. There, an ALIAS_SET result with code 0 stops the
     * alias from being sent again on later connects.
     */
    @Override
    public void setAlias(String alias) {
        MTPushPrivatesApi.setAlias(mContext, JPushSDKConst.ALIAS_SET, alias);
    }

    @Override
    public void deleteAlias() {
        MTPushPrivatesApi.clearAlias(mContext, JPushSDKConst.ALIAS_CLEAR);
    }

    @Override
    public void getAlias() {
        MTPushPrivatesApi.getAlias(mContext, JPushSDKConst.ALIAS_GET);
    }

    /**
     * Tags arrive as one comma-separated string, such as "vip,beta", which parseTags turns into a
     * set before the call.
     */
    @Override
    public void setTags(String tags) {
        Set<String> tagSet = parseTags(tags);
        if (tagSet == null) {
            Log.d(TAG, "setTags fail");
            return;
        }
        MTPushPrivatesApi.setTags(mContext, JPushSDKConst.TAG_SET, tagSet);
    }

    @Override
    public void addTags(String tags) {
        Set<String> tagSet = parseTags(tags);
        if (tagSet == null) {
            Log.d(TAG, "addTags fail");
            return;
        }
        MTPushPrivatesApi.addTags(mContext, JPushSDKConst.TAG_ADD, tagSet);
    }

    @Override
    public void deleteTags(String tags) {
        Set<String> tagSet = parseTags(tags);
        if (tagSet == null) {
            Log.d(TAG, "deleteTags fail");
            return;
        }
        MTPushPrivatesApi.deleteTags(mContext, JPushSDKConst.TAG_DELETE, tagSet);
    }

    @Override
    public void cleanTags() {
        MTPushPrivatesApi.cleanTags(mContext, JPushSDKConst.TAG_CLEAR_ALL);
    }

    /**
     * The single tag is passed as given, without splitting on commas.
     */
    @Override
    public void queryTag(String tag) {
        MTPushPrivatesApi.queryTag(mContext, JPushSDKConst.TAG_QUERY, tag);
    }

    @Override
    public void getAllTags() {
        MTPushPrivatesApi.queryAllTag(mContext, JPushSDKConst.TAG_QUERY_ALL);
    }

    @Override
    public void setMobileNumber(String phoneNumber) {
        MTPushPrivatesApi.setMobileNumber(mContext, JPushSDKConst.MOBILE_NUMBER_SET,
                phoneNumber);
    }

    /**
     * Removes the shown notification with this id.
     */
    @Override
    public void clearLocalNotifications(int id) {
        MTPushPrivatesApi.clearNotification(mContext, id);
    }

    @Override
    public void clearAllNotifications() {
        MTPushPrivatesApi.clearAllNotifications(mContext);
    }

    public void setNotificationLayout(int notificationId, NotificationLayout layout) {
        MTPushPrivatesApi.setNotificationLayout(mContext, notificationId, layout);
    }

    public void resetNotificationLayout(int notificationId) {
        MTPushPrivatesApi.resetNotificationLayout(mContext, notificationId);
    }

    public void setNotificationBadge(int badgeCount) {
        MTPushPrivatesApi.setNotificationBadge(mContext, badgeCount);
    }

    public void resetNotificationBadge() {
        MTPushPrivatesApi.resetNotificationBadge(mContext);
    }

    public void addLocalNotification(NotificationMessage notificationMessage) {
        MTPushPrivatesApi.showNotification(mContext, notificationMessage);
    }

    @Override
    public void setLatestNotificationNumber(int id) {
        MTPushPrivatesApi.setLatestNotificationNumber(mContext, id);
    }

    public void resetNotificationCount() {
        MTPushPrivatesApi.resetNotificationCount(mContext);
    }

    public void goToAppNotificationSettings() {
        MTPushPrivatesApi.goToAppNotificationSettings(mContext);
    }

    public void turnOnPush() {
        MTPushPrivatesApi.turnOnPush(mContext);
    }

    public void turnOffPush() {
        MTPushPrivatesApi.turnOffPush(mContext);
    }

    @Override
    public void setChannel(String channel) {
        //NOOP
    }

    @Override
    public void onResume(Context context) {
        //NOOP
    }

    @Override
    public void onPause(Context context) {
        //NOOP
    }

    /**
     * Identifies this adapter to the host SDK by a fixed name.
     */
    @Override
    public String getPushChannelName() {
        return "JPush";
    }

    @Override
    public void logEvent(String event) {
        //NOOP
    }

    @Override
    public void setReportLog(boolean isOn) {
        //NOOP
    }

    /**
     * Splits on commas and keeps first-seen order while dropping duplicates, so "a,b,a" gives [a,
     * b]. "a,,b" keeps an empty tag, and trailing commas add nothing because split drops trailing
     * empty strings. Spaces are kept, so "a, b" gives [a, " b"]. An empty string gives a set
     * holding one empty tag, and null throws NullPointerException.
     */
    private Set<String> parseTags(String tags) {
        String[] tagArray = tags.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String t : tagArray) {
            tagSet.add(t);
        }
        return tagSet;
    }

    /**
     * Static and independent of the singleton: returns true only when an active network exists and
     * reports itself connected. With no active network, getActiveNetworkInfo returns null and the
     * result is false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();

        return (info != null && info.isConnected());
    }
}
