package com.privirix.qcsdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Web payment: the pay page address that the game config gives.
 */
public class PayLauncher {

    private static String qrcodeUrl;

    public static void setQrcodeUrl(String url) {
        qrcodeUrl = url;
    }

    /**
     * Opens the pay page for the order: its fields, the chosen paymentMethod among them, go as the
     * page's query. Without a page in the game config the payment fails.
     */
    public static void launch(Activity activity, JSONObject order) {
        if (TextUtils.isEmpty(qrcodeUrl)) {
            QCPlatformEx.getInstance().dialogToMessage(activity, CtxUtil.getLocalizedString(R.string.qc_sdk_errcode_pay_fail));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        for (Iterator<String> keys = order.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, order.opt(key));
        }
        QCSdkToolkit.openUrl(activity, qrcodeUrl + (qrcodeUrl.contains("?") ? "&" : "?") + QCSdkToolkit.generateUrlParams(params));
    }
}
