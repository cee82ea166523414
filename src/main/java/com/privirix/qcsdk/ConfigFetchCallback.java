/*
 * Handles the reply to the game config request started by ConfigManager.fetchConfig. On success it
 * unwraps the reply through parseResponse, copies each field into the manager's shared GameConfig,
 * sets status 2 and runs the caller's callback with a non-null object. Null, non-200, malformed or
 * incomplete replies show a dialog whose runnable chain calls fetchConfig again with the same
 * activity and callback. The callback is therefore only run after a successful parse. A network
 * error sets status -1 and offers either that retry or the system settings screen.
 */
package com.privirix.qcsdk;

import android.app.Activity;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.AsyncCallback;
import com.privirix.qcsdk.util.DialogUtil;
import com.privirix.qcsdk.util.PayLauncher;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;

import org.json.JSONObject;

class ConfigFetchCallback implements HttpUtil.Callback {
    /**
     * The retry runnables read these three fields to call fetchConfig again with the same manager,
     * activity and callback.
     */
    final ConfigManager configManager;
    final Activity activity;
    final AsyncCallback<Object> callback;

    ConfigFetchCallback(ConfigManager configManager, Activity act, AsyncCallback<Object> callback) {
        this.configManager = configManager;
        this.activity = act;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String body) {
        // The spinner goes first so it does not stay behind any dialog shown below; fetchConfig
        // shows it again on a retry.
        QCPlatformEx.getInstance().dismissLoadingDialog(this.activity); // 关闭加载中圈圈
        // A null reply or a non-200 code shows a dialog tied to UiRetryRunnable. Malformed JSON or
        // a missing data object runs UiDataErrorRunnable. In every one of these cases data is null
        // and nothing below runs.
        JSONObject data = this.configManager.parseResponse(this.activity, body, R.string.qc_sdk_login_server_data_illegal, new UiRetryRunnable(this), new UiDataErrorRunnable(this));
        if (data == null) {
            return;
        }

        try {
            QCLog.d("QCConfigManager", "onSuccess: " + data.toString());
            // The QR code URL goes to PayLauncher, not GameConfig, and a missing key passes null.
            PayLauncher.setQrcodeUrl(data.optString("qrcode_url", null)); // 二维码url
            // getBoolean throws when any of these four keys is missing or not convertible to a
            // boolean, which jumps to the catch. Values set earlier in this block, such as the QR
            // code URL, keep their new values.
            this.configManager.config.setGuest(data.getBoolean("is_guest")); // 获取是否游客登陆
            this.configManager.config.setIdentify(data.getBoolean("is_identify"));
            this.configManager.config.setMobile(data.getBoolean("is_mobile"));
            this.configManager.config.setActivationCode(data.getBoolean("is_activation_code"));
            // These optional flags default to true when absent.
            this.configManager.config.setService(data.optBoolean("is_service", true)); // 获取客服是否开启
            this.configManager.config.setSim(data.optBoolean("is_sim", true)); // sim功能是否开启
            this.configManager.config.setQqGroup(data.optBoolean("is_qq_group", true)); // qq群功能是否开启

            // Only a positive threshold replaces the stored one. A missing key or 0 keeps the
            // previous value, which starts at 3600.
            long guestThreshold = data.optLong("guest_threshold", 0);
            if (guestThreshold > 0) {
                this.configManager.config.setGuestThreshold(guestThreshold);
            }

            // The id ends as -1 when the key is absent or not numeric; the group and staff ids
            // below follow the same pattern.
            long qiyuRobotId = data.optLong("qiyu_robotid", -1);
            if (qiyuRobotId == -1) {
                qiyuRobotId = data.optInt("qiyu_robotid", -1);
            }
            this.configManager.config.setQiyuRobotId(qiyuRobotId);

            long qiyuGroupId = data.optLong("qiyu_groupid", -1);
            if (qiyuGroupId == -1) {
                qiyuGroupId = data.optInt("qiyu_groupid", -1);
            }
            this.configManager.config.setQiyuGroupId(qiyuGroupId);

            long qiyuStaffId = data.optLong("qiyu_staffid", -1);
            if (qiyuStaffId == -1) {
                qiyuStaffId = data.optInt("qiyu_staffid", -1);
            }
            this.configManager.config.setQiyuStaffId(qiyuStaffId);

            this.configManager.config.setQiyuRobotFirst(data.optBoolean("qiyu_robotfirst", true));

            // The strings default to "", so the plain setters of GameConfig receive "" rather than
            // null for missing keys.
            this.configManager.config.setWechatFollowTip(data.optString("wechat_follow_tip", ""));

            this.configManager.config.setDisableUrl(data.optString("disable_url", ""));

            this.configManager.config.setWxGiftCode(data.optString("wx_gift_code", ""));
            this.configManager.config.setCancelAccountUrl(data.optString("cancel_account_url", ""));

            this.configManager.config.setLoadingUrl(data.optString("loading_url", ""));

            this.configManager.config.setImageBgLandUrl(data.optString("image_bg_land_url", ""));
            this.configManager.config.setImageBgPortUrl(data.optString("image_bg_port_url", ""));
            this.configManager.config.setConfigImageBg(data.optBoolean("is_config_image_bg", false));

            // The version numbers default to 0 when absent.
            this.configManager.config.setPrivacyVersion(data.optInt("privacy_version", 0));

            this.configManager.config.setServiceVersion(data.optInt("service_version", 0));

            this.configManager.config.setChildrenVersion(data.optInt("children_version", 0));

            this.configManager.config.setShareVersion(data.optInt("share_version", 0));

            // Status 2 is reached only when every field above was copied without throwing.
            this.configManager.config.setStatus(2);

            // The new Object is only a success signal; the failure paths in this class never call
            // the callback.
            if (callback != null) {
                callback.execute(new Object());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while copying fields lands here. The dialog's UiParseErrorRunnable
            // calls fetchConfig again with the same activity and callback.
            QCPlatformEx.getInstance().dialogToMessage(this.activity, CtxUtil.getLocalizedString(R.string.qc_sdk_login_server_data_illegal), new UiParseErrorRunnable(this));
        }
    }

    @Override
    public void onError(int status, String body, Exception error) {
        QCPlatformEx.getInstance().dismissLoadingDialog(this.activity); // 关闭加载中圈圈
        QCSdkToolkit.printHttpError("QCConfigManager", status, body, error);
        // Status -1 marks the failed request; a retry through fetchConfig sets it back to 1.
        this.configManager.config.setStatus(-1);
        // The retry and settings runnables pair with the qc_sdk_retry and qc_sdk_to_set labels in
        // the same order. Retry refetches the config; settings opens the system settings screen.
        DialogUtil.showDialog(this.activity,
            CtxUtil.getLocalizedString(R.string.qc_sdk_network_error_title),
            CtxUtil.getLocalizedString(R.string.qc_sdk_network_error),
            CtxUtil.getLocalizedString(R.string.qc_sdk_retry),
            CtxUtil.getLocalizedString(R.string.qc_sdk_to_set),
            new UiNetworkRetryRunnable(this),
            new UiNetworkSettingsRunnable(this),
            false);
    }
}
