/*
 * Holds the SDK's server-fetched GameConfig and a separately held LocalConfig, and issues GET
 * requests for the game config, the agreement and the qq-group key. Each request lists its primary
 * URL followed by two backup-host URLs. parseResponse unwraps the common {code, message, data}
 * reply for fetchConfig (through ConfigFetchCallback) and for fetchAndroidKey, while
 * fetchAgreement parses its reply inline. fetchConfig and fetchAgreement both write the loading
 * and background image fields of the singleton's GameConfig, so the reply handled last decides
 * them. GameConfig.status tracks the config request: 1 while it is sent, 2 after a full parse, and
 * -1 on network errors, malformed replies and just before a retry.
 */
package com.privirix.qcsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.AsyncCallback;
import com.privirix.qcsdk.util.ConfigReader;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.PrefsUtil;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QCSdk配置管理类
 */
public class ConfigManager {

    /**
     * This field is static and is reassigned by resetLocalConfig, so a reference obtained earlier
     * from getLocalConfig keeps pointing at the replaced object.
     */
    private static LocalConfig localConfig = new LocalConfig();
    /**
     * The singleton is created eagerly when the class loads, so every caller of getInstance shares
     * one GameConfig.
     */
    private static ConfigManager instance = new ConfigManager();
    /**
     * The field is package-private so that ConfigFetchCallback and the retry runnables can read
     * and write it directly.
     */
    GameConfig config = new GameConfig();

    public static LocalConfig getLocalConfig() {
        return localConfig;
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Only the local config returns to its defaults; the fetched GameConfig is untouched.
     */
    static void resetLocalConfig() {
        localConfig = new LocalConfig();
    }

    public GameConfig getConfig() {
        return config;
    }

    /**
     * Unwraps the usual envelope {code, message, data} and returns "data", or null on any failure.
     * A null response shows the errorTipId text with retry attached, and shows nothing when
     * errorTipId is 0. A code other than 200 shows the server message with retry attached.
     * Malformed JSON, and a 200 reply without a "data" object, run errorData without a dialog.
     */
    final JSONObject parseResponse(final Activity act, final String response, int errorTipId, final Runnable retry, final Runnable errorData) {
        // A null response with errorTipId 0 returns null silently, running neither retry nor
        // errorData.
        if (response == null) { // 如果response为空
            if (errorTipId != 0) {
                QCPlatformEx.getInstance().dialogToMessage(act, CtxUtil.getLocalizedString(errorTipId), retry);
            }
            return null;
        }
        try {
            JSONObject data = new JSONObject(response);
            // getInt throws JSONException when code is missing, so that case goes to errorData
            // below, not to the server-message dialog.
            int code = data.getInt("code"); // 取得返回码code
            if (200 != code) { // 如果返回码code不等于200
                // getString throws on a missing message, so a non-200 reply without one runs
                // errorData instead of showing a dialog.
                QCPlatformEx.getInstance().dialogToMessage(act, data.getString("message"), retry); // 显示后台返回的错误信息
                return null;
            }
            // A missing or non-object "data" throws and takes the same catch.
            return data.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            // When errorData is null, the failure is only printed and the caller just sees null.
            if (errorData != null) {
                errorData.run();
            }
        }
        return null;
    }

    /**
     * 获取android版本的key
     *
     * @param act      当前context
     * @param callback 回调
     */
    public void fetchAndroidKey(final Activity act, final AsyncCallback<String> callback) {
        // 自定义参数
        HashMap<String, Object> customParams = new HashMap<>();
        customParams.put("game_id", ConfigReader.getValue("kGameId")); // 游戏id

        // 获取渠道标记
        String channelMark = CtxUtil.getAppMetaDataString("QCChannelMark");
        // The channel parameter is added only when the app meta-data has QCChannelMark.
        if (channelMark != null) {
            customParams.put("channel", channelMark); // 渠道标识
        }
        // This one query string is appended to all three candidate URLs below.
        String data = QCSdkToolkit.generateUrlParams(customParams);

        // 设备id
        String dispatchId = QCSdkToolkit.getDispatchId();
        // headers stays null when neither a device id nor a non-empty channel mark is available,
        // and that null is passed to the request.
        HashMap<String, String> headers = null;
        if (dispatchId != null) {
            headers = new HashMap<>();
            headers.put("X-Device-Id", dispatchId);
        }

        // 渠道标记
        String adChannel = QCSdkToolkit.getChannelMark(CtxUtil.getAppContext());
        // TextUtils.isEmpty treats both null and "" as absent.
        if (!TextUtils.isEmpty(adChannel)) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("X-Channel-Mark", adChannel);
        }

        // The primary URL gets the query, and the two backups append the same query to the fixed
        // /v3/game/qq-group path on ApiUrls.backupHost and ApiUrls.secondBackupHost.
        String url = String.format("%s?%s", ApiUrls.qqGroupUrl, data);
        // The spinner shown here is dismissed first thing in both onSuccess and onError.
        QCPlatformEx.getInstance().showLoadingDialog(act); // 显示加载中圈圈
        new HttpRequest().request(new String[]{url, ApiUrls.backupHost + "/v3/game/qq-group?" + data, ApiUrls.secondBackupHost + "/v3/game/qq-group?" + data}, headers,
                null, HttpUtil.Method.GET, new HttpUtil.Callback() { // 发起网络请求
                    @Override
                    public void onSuccess(final String response) { // 网络请求成功后回调
                        QCPlatformEx.getInstance().dismissLoadingDialog(act); // 关闭加载中圈圈

                        // This runnable is passed as both retry and errorData. A null reply, a
                        // non-200 code or malformed JSON therefore all end in
                        // callback.execute(null) on the UI thread rather than another request; the
                        // first two go through a dialog first.
                        final Runnable errorData = new Runnable() {
                            @Override
                            public void run() {
                                CtxUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) { // 如果callback不为空
                                            callback.execute(null); // 执行execute
                                        }
                                    }
                                });
                            }
                        };
                        final JSONObject data = parseResponse(act, response, R.string.qc_sdk_login_server_data_illegal, errorData, errorData);
                        // parseResponse has already dealt with the failure through a dialog or
                        // errorData.
                        if (data == null) {
                            return;
                        }

                        try {
                            // The caller receives the android_key string. A missing key throws and
                            // takes the catch, which shows the data-illegal dialog and also ends
                            // with null.
                            String androidKey = data.getString("android_key"); // 获取群信息
                            if (callback != null) { // 如果callback不为空
                                callback.execute(androidKey); // 执行execute
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            QCPlatformEx.getInstance().dialogToMessage(act, CtxUtil.getLocalizedString(R.string.qc_sdk_login_server_data_illegal), new Runnable() {
                                @Override
                                public void run() {
                                    CtxUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) { // 如果callback不为空
                                                callback.execute(null); // 执行execute
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final int status, final String body, final Exception error) {
                        QCPlatformEx.getInstance().dismissLoadingDialog(act); // 关闭加载中圈圈
                        QCSdkToolkit.printHttpError("QCConfigManager", status, body, error);
                        // A network failure shows qc_sdk_init_network_failed and then hands null
                        // to the callback; no retry is made here, unlike fetchConfig.
                        QCPlatformEx.getInstance().dialogToMessage(act, CtxUtil.getLocalizedString(R.string.qc_sdk_init_network_failed), new Runnable() {
                            @Override
                            public void run() {
                                CtxUtil.runOnUIThread(new Runnable() { // runOnUIThread在主线程执行后面的内容
                                                          @Override
                                                          public void run() {
                                                              if (callback != null) { // 如果callback不为空
                                                                  callback.execute(null); // 执行execute
                                                              }
                                                          }
                                                      }
                                );
                            }
                        });
                    }
                },
                true);
    }

    /**
     * 获取接受条款
     *
     * @param callback 回调
     */
    public void fetchAgreement(final AsyncCallback<Object> callback) {
        // Unlike the other two fetches, headers is always created. Each X-Game-* header is added
        // only when its value is non-null.
        HashMap<String, String> headers = new HashMap<>();

        String game_id = ConfigReader.getValue("kGameId"); // 游戏id
        // The game version that checkPrivacy received; without one, no X-Game-Version header is
        // sent.
        String version = QCPlatform.getInstance().getGameVersion(); // 版本
        String game_package = CtxUtil.getAppPackageName(); // 包名

        if (game_id != null) {
            headers.put("X-Game-Id", game_id);
        }
        if (version != null) {
            headers.put("X-Game-Version", version);
        }
        if (game_package != null) {
            headers.put("X-Game-Package", game_package);
        }
        // The SDK version and OS headers are sent unconditionally.
        headers.put("X-Sdk-Version", "4.7.11");
        headers.put("X-Device-Os", "android ");

        // No loading dialog and no error dialog are shown here. Every outcome reaches the
        // callback, which gets a non-null value only for a 200 reply with a data object.
        new HttpRequest().request(new String[]{ApiUrls.agreementUrl, ApiUrls.backupHost + "/v3/game/agreement", ApiUrls.secondBackupHost + "/v3/game/agreement"}, headers,
                null, HttpUtil.Method.GET, new HttpUtil.Callback() {
                    @Override
                    public void onSuccess(String body) { // 网络请求成功后回调
                        try {
                            // A null body counts as a failure.
                            if (body == null) {
                                if (callback != null) {
                                    callback.execute(null);
                                }
                                return;
                            }
                            JSONObject jsonObj = new JSONObject(body);
                            int code = jsonObj.getInt("code"); // 取得返回码code
                            // A code other than 200 skips this block and falls through to the null
                            // callback at the end.
                            if (200 == code) {
                                // optJSONObject returns null for a missing or non-object data,
                                // which is handled as a failure.
                                JSONObject data = jsonObj.optJSONObject("data");
                                if (data == null) {
                                    if (callback != null) {
                                        callback.execute(null);
                                    }
                                    return;
                                } else {
                                    QCLog.d("QCConfigManager", "onSuccess: " + data.toString());
                                }

                                // Missing URLs become "" and are still written to prefs,
                                // overwriting values stored by an earlier reply.
                                String serviceProtocolUrl = data.optString("service_url", "");
                                String privacyUrl = data.optString("privacy_url", "");
                                String childrenPrivacyUrl = data.optString("children_url", "");

                                PrefsUtil.getInstance().putString("welcome_agree_svc_protocol_url", serviceProtocolUrl);
                                PrefsUtil.getInstance().putString("welcome_agree_privacy_url", privacyUrl);
                                PrefsUtil.getInstance().putString("welcome_agree_children_privacy_url", childrenPrivacyUrl);

                                // These writes go through the singleton, so they land in the same
                                // GameConfig that fetchConfig fills, and whichever reply is
                                // handled later wins.
                                ConfigManager.getInstance().getConfig().setLoadingUrl(data.optString("loading_url", ""));
                                ConfigManager.getInstance().getConfig().setImageBgLandUrl(data.optString("image_bg_land_url", ""));
                                ConfigManager.getInstance().getConfig().setImageBgPortUrl(data.optString("image_bg_port_url", ""));
                                ConfigManager.getInstance().getConfig().setConfigImageBg(data.optBoolean("is_config_image_bg", false));

                                if (callback != null) {
                                    callback.execute(new Object());
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing code lands here.
                            e.printStackTrace();

                            if (callback != null) {
                                callback.execute(null);
                            }
                            return;
                        } catch (Exception e) {
                            // Any other exception is also turned into a null callback.
                            e.printStackTrace();

                            if (callback != null) {
                                callback.execute(null);
                            }
                            return;
                        }
                        // This is reached only when the code was not 200.
                        if (callback != null) {
                            callback.execute(null);
                        }

                    }

                    @Override
                    public void onError(int status, String body, Exception error) {
                        // A network error is silent apart from the null callback.
                        if (callback != null) {
                            callback.execute(null);
                        }
                    }
                }, true);

    }

    /**
     * 拉取服务器配置
     *
     * @param act      当前context
     * @param callback 回调
     */
    public void fetchConfig(final Activity act, final AsyncCallback<Object> callback) {
        // 自定义参数
        HashMap<String, Object> customParams = new HashMap<>();
        // The query holds game_id and the fixed os value android.
        customParams.put("game_id", ConfigReader.getValue("kGameId")); // 游戏id
        customParams.put("os", "android"); // 操作系统
        String data = QCSdkToolkit.generateUrlParams(customParams);

        String url = String.format("%s?%s", ApiUrls.configUrl, data);

        // 设备id
        String dispatchId = QCSdkToolkit.getDispatchId();
        // The headers are built as in fetchAndroidKey and stay null when neither value is
        // available.
        HashMap<String, String> headers = null;
        if (dispatchId != null) {
            headers = new HashMap<>();
            headers.put("X-Device-Id", dispatchId);
        }

        // 渠道标记
        String adChannel = QCSdkToolkit.getChannelMark(CtxUtil.getAppContext());
        if (!TextUtils.isEmpty(adChannel)) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put("X-Channel-Mark", adChannel);
        }

        // Status 1 is set before the request goes out, and ConfigFetchCallback later moves it to 2
        // or -1. Retry runnables also come back through here, so a retry resets it to 1.
        config.setStatus(1);
        // ConfigFetchCallback dismisses this spinner in both onSuccess and onError.
        QCPlatformEx.getInstance().showLoadingDialog(act); // 显示加载中圈圈
        // A fresh ConfigFetchCallback carries act and callback, so each retry path can call this
        // method again with the same pair.
        new HttpRequest().request(new String[]{url, ApiUrls.backupHost + "/v3/game/config?" + data, ApiUrls.secondBackupHost + "/v3/game/config?" + data}, headers,
                null, HttpUtil.Method.GET, new ConfigFetchCallback(this, act, callback), true);
    }

    /**
     * This is an inner, non-static class, so each instance belongs to a ConfigManager. Its fields
     * keep these defaults until ConfigFetchCallback or fetchAgreement overwrites them.
     */
    public class GameConfig {
        /**
         * The status stays 0 until fetchConfig first runs; the shown code then sets 1, 2 or -1.
         */
        private int status = 0;
        private boolean guest = false;
        private boolean identify = true;
        private boolean mobile = true;
        private boolean service = true;
        /**
         * The default of 3600 is kept unless a reply carries a positive value.
         */
        private long guestThreshold = 3600;
        private boolean sim = true;
        private boolean qqGroup = true;
        /**
         * -1 is both the default and what a reply without a numeric id produces.
         */
        private long qiyuRobotId = -1;
        private boolean qiyuRobotFirst = true;
        private long qiyuGroupId = -1;
        private String loadingUrl = "";
        private boolean configImageBg = false;
        private String imageBgLandUrl = "";
        private String imageBgPortUrl = "";
        private String wechatFollowTip = "";
        private String disableUrl = "";
        private String wxGiftCode = "";
        private String cancelAccountUrl = "";
        private int serviceVersion = 0;
        private int privacyVersion = 0;
        private int childrenVersion = 0;

        synchronized int getStatus() {
            return status;
        }

        synchronized void setStatus(int status) {
            this.status = status;
        }

        public synchronized boolean isGuest() {
            return guest;
        }

        synchronized void setGuest(boolean guest) {
            this.guest = guest;
        }

        public synchronized boolean isIdentify() {
            return identify;
        }

        synchronized void setIdentify(boolean identify) {
            this.identify = identify;
        }

        public synchronized boolean isMobile() {
            return mobile;
        }

        synchronized void setMobile(boolean mobile) {
            this.mobile = mobile;
        }

        public synchronized boolean isService() {
            return service;
        }

        synchronized void setService(boolean service) {
            this.service = service;
        }

        synchronized void setActivationCode(boolean value) {
        }

        /**
         * The setter stores any value; ConfigFetchCallback filters out non-positive ones before
         * calling it.
         */
        synchronized void setGuestThreshold(long guestThreshold) {
            this.guestThreshold = guestThreshold;
        }

        public synchronized long getGuestThreshold() {
            return this.guestThreshold;
        }

        public boolean isSim() {
            return this.sim;
        }

        public void setSim(boolean sim) {
            this.sim = sim;
        }

        public boolean isQqGroup() {
            return this.qqGroup;
        }

        public void setQqGroup(boolean qqGroup) {
            this.qqGroup = qqGroup;
        }

        public synchronized long getQiyuRobotId() {
            return qiyuRobotId;
        }

        synchronized void setQiyuRobotId(long qiyuRobotId) {
            this.qiyuRobotId = qiyuRobotId;
        }

        public synchronized boolean isQiyuRobotFirst() {
            return qiyuRobotFirst;
        }

        synchronized void setQiyuRobotFirst(boolean qiyuRobotFirst) {
            this.qiyuRobotFirst = qiyuRobotFirst;
        }

        synchronized void setQiyuStaffId(long value) {
        }

        public synchronized long getQiyuGroupId() {
            return qiyuGroupId;
        }

        synchronized void setQiyuGroupId(long qiyuGroupId) {
            this.qiyuGroupId = qiyuGroupId;
        }

        public synchronized String getLoadingUrl() {
            return loadingUrl;
        }

        /**
         * Both null and "" are stored as "", so getLoadingUrl never returns null.
         */
        synchronized void setLoadingUrl(String loadingUrl) {
            this.loadingUrl = TextUtils.isEmpty(loadingUrl) ? "" : loadingUrl;
        }

        public synchronized boolean isConfigImageBg() {
            return configImageBg;
        }

        synchronized void setConfigImageBg(boolean b) {
            this.configImageBg = b;
        }

        public synchronized String getImageBgLandUrl() {
            return imageBgLandUrl;
        }

        /**
         * As with the loading URL, null or empty becomes "".
         */
        synchronized void setImageBgLandUrl(String imageBgLandUrl) {
            this.imageBgLandUrl = TextUtils.isEmpty(imageBgLandUrl) ? "" : imageBgLandUrl;
        }

        public synchronized String getImageBgPortUrl() {
            return imageBgPortUrl;
        }

        /**
         * As with the loading URL, null or empty becomes "".
         */
        synchronized void setImageBgPortUrl(String imageBgPortUrl) {
            this.imageBgPortUrl = TextUtils.isEmpty(imageBgPortUrl) ? "" : imageBgPortUrl;
        }

        public synchronized String getWechatFollowTip() {
            return wechatFollowTip;
        }

        /**
         * The value is stored exactly as given; ConfigFetchCallback passes "" for a missing key.
         */
        synchronized void setWechatFollowTip(String wechatFollowTip) {
            this.wechatFollowTip = wechatFollowTip;
        }

        public synchronized String getDisableUrl() {
            return disableUrl;
        }

        synchronized void setDisableUrl(String disableUrl) {
            this.disableUrl = disableUrl;
        }

        public synchronized String getWxGiftCode() {
            return wxGiftCode;
        }

        synchronized void setWxGiftCode(String wxGiftCode) {
            this.wxGiftCode = wxGiftCode;
        }

        public synchronized String getCancelAccountUrl() {
            return cancelAccountUrl;
        }

        synchronized void setCancelAccountUrl(String cancelAccountUrl) {
            this.cancelAccountUrl = cancelAccountUrl;
        }

        public synchronized int getServiceVersion() {
            return serviceVersion;
        }

        synchronized void setServiceVersion(int serviceVersion) {
            this.serviceVersion = serviceVersion;
        }

        public synchronized int getPrivacyVersion() {
            return privacyVersion;
        }

        synchronized void setPrivacyVersion(int privacyVersion) {
            this.privacyVersion = privacyVersion;
        }

        public void setChildrenVersion(int v) {
            this.childrenVersion = v;
        }

        public int getChildrenVersion() {
            return this.childrenVersion;
        }

        public void setShareVersion(int v) {
        }
    }

    /**
     * This static nested class is held in ConfigManager's static localConfig field and replaced
     * wholesale by resetLocalConfig. Callers fill its flags and lists through the public methods
     * below.
     */
    public static class LocalConfig {
        private int configVersion = 0;
        private boolean privacyRequired = true;
        private boolean serviceRequired = true;
        private boolean childrenRequired = true;
        private boolean qqGroupEnabled = true;
        private boolean simEnabled = true;
        private boolean guestMode = false;
        private boolean changePasswordDisabled = false;
        private boolean giftVisible = true;
        /**
         * values and keys are index-paired by putIfMissing: keys.get(i) belongs to values.get(i).
         * addValue and addKeyIfAbsent each append to only one list, which shifts that pairing for
         * entries added later.
         */
        private ArrayList<String> values = new ArrayList<>(2);
        private ArrayList<String> keys = new ArrayList<>(2);
        /**
         * extras accepts duplicates, because addExtra appends without checking.
         */
        private ArrayList<String> extras = new ArrayList<>(1);
        private long timeout = 3600L;
        /**
         * The value is never negative, because setLastUpdate clamps it.
         */
        private long lastUpdate = 0;
        /**
         * The server URL stays null until setServerUrl is called.
         */
        private String serverUrl = null;

        public synchronized int getConfigVersion() {
            return configVersion;
        }

        public synchronized void setConfigVersion(int configVersion) {
            this.configVersion = configVersion;
        }

        public synchronized long getLastUpdate() {
            return lastUpdate;
        }

        public synchronized void setLastUpdate(long lastUpdate) {
            // Any value of 0 or below is clamped: -5 stores 0, while 42 stays 42.
            this.lastUpdate = lastUpdate <= 0 ? 0 : lastUpdate;
        }

        public synchronized long getTimeout() {
            return timeout;
        }

        public synchronized void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        /**
         * Example: with keys [a] and values [""], putIfMissing("a","x") makes values ["x"]. If
         * values were ["y"], the same call changes nothing. putIfMissing("b","z") appends to both
         * lists.
         */
        public void putIfMissing(String key, String v) {
            if (!keys.contains(key)) {
                keys.add(key);
                values.add(v);
            } else {
                // indexOf finds the first match, the same entry that contains found.
                int idx = keys.indexOf(key);
                if (TextUtils.isEmpty(values.get(idx))) {
                    values.set(idx, v);
                }
            }
        }

        /**
         * Only the values list grows here.
         */
        public synchronized void addValue(String value) {
            values.add(value);
        }

        /**
         * This returns the live list rather than a copy, so changes made by the caller alter the
         * config; getKeys and getExtras behave the same way.
         */
        public synchronized List<String> getValues() {
            return values;
        }

        public List<String> getExtras() {
            return extras;
        }

        public void setSimEnabled(boolean simEnabled) {
            this.simEnabled = simEnabled;
        }

        public boolean isSimEnabled() {
            return simEnabled;
        }

        public synchronized boolean isQqGroupEnabled() {
            return qqGroupEnabled;
        }

        public synchronized void setQqGroupEnabled(boolean qqGroupEnabled) {
            this.qqGroupEnabled = qqGroupEnabled;
        }

        public synchronized boolean isChangePasswordDisabled() {
            return changePasswordDisabled;
        }

        public synchronized boolean isGiftVisible() {
            return giftVisible;
        }

        public synchronized boolean isGuestMode() {
            return guestMode;
        }

        public synchronized void setGuestMode(boolean guestMode) {
            this.guestMode = guestMode;
        }

        /**
         * Returns true only when the key was appended. Unlike addExtra, it rejects duplicates.
         */
        public boolean addKeyIfAbsent(String key) {
            if (keys.contains(key)) {
                return false;
            }
            keys.add(key);
            return true;
        }

        public List<String> getKeys() {
            return keys;
        }

        public synchronized void setServiceRequired(boolean serviceRequired) {
            this.serviceRequired = serviceRequired;
        }

        public synchronized boolean isServiceRequired() {
            return serviceRequired;
        }

        public synchronized boolean isPrivacyRequired() {
            return privacyRequired;
        }

        public synchronized void setPrivacyRequired(boolean privacyRequired) {
            this.privacyRequired = privacyRequired;
        }

        public void addExtra(String key) {
            extras.add(key);
        }

        public synchronized boolean isChildrenRequired() {
            return childrenRequired;
        }

        public synchronized void setChildrenRequired(boolean childrenRequired) {
            this.childrenRequired = childrenRequired;
        }

        public synchronized void setServerUrl(String url) {
            this.serverUrl = url;
        }

        public synchronized String getServerUrl() {
            return serverUrl;
        }

        public synchronized void setReservedFlag(boolean f) {
        }
    }
}
