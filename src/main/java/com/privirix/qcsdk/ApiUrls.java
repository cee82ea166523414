package com.privirix.qcsdk;

import com.privirix.qcsdk.util.ConfigReader;

/**
 * The backend's addresses. The hosts are the SDK settings kApiHost, kBackupHost and
 * kSecondBackupHost; a request tries the first and falls back to the other two.
 */
public class ApiUrls {

    public static String apiHost = ConfigReader.getValue("kApiHost");
    public static String backupHost = ConfigReader.getValue("kBackupHost");
    public static String secondBackupHost = ConfigReader.getValue("kSecondBackupHost");

    public static String configUrl = apiHost + "/v3/game/config";
    public static String agreementUrl = apiHost + "/v3/game/agreement";
    public static String qqGroupUrl = apiHost + "/v3/game/qq-group";
    public static String MARK_CONFIG_URL = apiHost + "/v3/game/mark-config";

    public static String smsSendUrl = apiHost + "/v3/sms/send";
    public static String smsLoginUrl = apiHost + "/v3/login/sms";
    public static String pwdLoginUrl = apiHost + "/v3/login/password";
    public static String registerUrl = apiHost + "/v3/account/register";
    public static String quickLoginUrl = apiHost + "/v3/login/quick";
    public static String guestLoginUrl = apiHost + "/v3/login/guest";
    public static String refreshTokenUrl = apiHost + "/v3/login/refresh";
    public static String userInfoUrl = apiHost + "/v3/user/info";
    public static String accountUrl = apiHost + "/v3/account";
    public static String bindAccountUrl = apiHost + "/v3/account/bind";
    public static String realNameUrl = apiHost + "/v3/account/real-name";
    public static String ID_CARD_APPLY_URL = apiHost + "/v3/account/id-card";
    public static String IMG_UPLOAD_URL = apiHost + "/v3/upload/image";

    public static String ALIPAY_PRECHARGE_URL = apiHost + "/v3/pay/precharge/alipay";
    public static String WECHAT_PRECHARGE_URL = apiHost + "/v3/pay/precharge/wechat";

    public static String SHARE_QRCODE_URL = apiHost + "/v3/share/qrcode";

    public static String PROTOCOL_URL = apiHost + "/agreement/service";
    public static String PRIVACY_URL = apiHost + "/agreement/privacy";
    public static String CHILD_PRIVACY_URL = apiHost + "/agreement/children";
    public static String SHARE_PROTOCOL_URL = apiHost + "/agreement/share";
}
