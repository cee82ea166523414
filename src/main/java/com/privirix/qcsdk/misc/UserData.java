/*
 * Process-wide store of the signed-in user's session: access token and expiry, identity, age and
 * verification, and payment and play-time figures. The static block creates one instance, and
 * getInstance returns it. Most accessors synchronize on that instance, so each read or write is
 * atomic on its own. reset clears everything by copying from a freshly built default, and toJson
 * exports part of the state.
 */
package com.privirix.qcsdk.misc;

import android.text.TextUtils;

import com.privirix.qcsdk.obf.BaseTask;

import org.json.JSONObject;

public class UserData {
    private int state = 0;
    private int accountType = 0;
    private String userName = "";
    private String accessToken = "";
    /**
     * Expiry in epoch seconds, since isTokenExpired compares it with the current time divided by
     * 1000.
     */
    private long tokenExpire = 0;
    private long refreshTime = 0;
    private int age = 0;
    private boolean verified = false;
    private boolean newUser = false;
    private int memberLevel = 0;
    private String userId = "";
    private String sessionId = "";

    private int channelId = 0;

    private BaseTask.TaskType authMode = BaseTask.TaskType.None;

    private long loginTime = 0;

    private long singlePay = 0;
    private long monthPay = 0;
    private long remainderPay = 0;
    private long playDuration = 0;

    private static UserData instance;

    public static UserData getInstance() {
        return instance;
    }

    static {
        instance = new UserData();
    }

    public synchronized String getUserName() {
        return userName;
    }

    public synchronized void setAccountType(int t) {
        accountType = t;
    }

    public synchronized void setLoginTime(long time) {
        loginTime = time;
    }

    /**
     * Copies every field from rhs while holding only this object's lock; references such as the
     * strings and authMode are shared, not cloned.
     */
    public synchronized void copyFrom(UserData rhs) {
        if (this == rhs) return;
        state = rhs.state;
        accountType = rhs.accountType;
        userName = rhs.userName;
        accessToken = rhs.accessToken;
        tokenExpire = rhs.tokenExpire;
        refreshTime = rhs.refreshTime;
        age = rhs.age;
        verified = rhs.verified;
        newUser = rhs.newUser;
        memberLevel = rhs.memberLevel;
        userId = rhs.userId;
        sessionId = rhs.sessionId;
        channelId = rhs.channelId;
        authMode = rhs.authMode;
        loginTime = rhs.loginTime;
        singlePay = rhs.singlePay;
        monthPay = rhs.monthPay;
        remainderPay = rhs.remainderPay;
        playDuration = rhs.playDuration;
    }

    public synchronized void setAuthMode(BaseTask.TaskType mode) {
        authMode = mode;
    }

    public synchronized void setUserName(String userName) {
        // Null or empty names are stored as "", so getUserName never returns null.
        this.userName = TextUtils.isEmpty(userName) ? "" : userName;
    }

    public synchronized void setToken(String tok, long tte) {
        accessToken = tok;
        tokenExpire = tte;
    }

    public synchronized void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public synchronized int getAccountType() {
        return accountType;
    }

    public synchronized void setAge(int age) {
        this.age = age;
    }

    public synchronized void setRemainderPay(long remainder) {
        remainderPay = remainder;
    }

    /**
     * Accepts null; getUserId turns a null id into "" on read.
     */
    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void setVerified(boolean verified) {
        this.verified = verified;
    }

    public synchronized int getAge() {
        return age;
    }

    public synchronized void setMemberLevel(int level) {
        memberLevel = level;
    }

    public synchronized void setMonthPay(long monthPay) {
        this.monthPay = monthPay;
    }

    public synchronized void setSessionId(String id) {
        sessionId = id;
    }

    /**
     * Builds the Authorization header value: token abc gives "Bearer abc", and an empty token
     * still yields "Bearer " with the trailing space.
     */
    public synchronized String getAuthorization() {
        return "Bearer " + accessToken;
    }

    public synchronized void setState(int value) {
        state = value;
    }

    public synchronized void setSinglePay(long singlePay) {
        this.singlePay = singlePay;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    public void setChannelId(int id) {
        channelId = id;
    }

    public synchronized void setPlayDuration(long value) {
        playDuration = value;
    }

    public synchronized long getTokenExpire() {
        return tokenExpire;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized String getUserId() {
        if (userId == null) return "";
        return userId;
    }

    public synchronized BaseTask.TaskType getAuthMode() {
        return authMode;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * Strict comparison in whole seconds: with now at 1000 s, an expiry of 999 is expired and 1000
     * is not; the default 0 always counts as expired.
     */
    public synchronized boolean isTokenExpired() {
        long now = System.currentTimeMillis() / 1000;
        if (tokenExpire < now) {
            return true;
        }
        return false;
    }

    public synchronized boolean isVerified() {
        return verified;
    }

    public synchronized void reset() {
        // A new UserData carries the field defaults (0, "", false, TaskType.None), so copying it
        // clears the session, channelId included.
        copyFrom(new UserData());
    }

    /**
     * Exports a subset of fields: userName, sessionId, verified, channelId, authMode, state,
     * refreshTime and loginTime are left out. Returns null if building the JSON throws.
     */
    public synchronized JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("access_token", accessToken);
            obj.put("token_expire", tokenExpire);
            obj.put("user_id", userId);
            obj.put("age", age);
            String typeString = "none";
            // accountType 2 maps to "guest", 1 maps to "account", and any other value maps to
            // "none".
            if (accountType == 2) {
                typeString = "guest";
            } else if (accountType == 1) {
                typeString = "account";
            }
            obj.put("type", typeString);
            obj.put("is_new", newUser);
            // is_member carries the numeric member level, not a boolean.
            obj.put("is_member", memberLevel);

            obj.put("single_pay", singlePay);
            obj.put("month_pay", monthPay);
            obj.put("remainder_pay", remainderPay);
            obj.put("play_duration", playDuration);
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
