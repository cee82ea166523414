// Stand-in for the backend's billing: Alipay and WeChat Pay pre-orders and the web pay page; it never marks an order paid.
package com.privirix.backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a signed-in user's order and answers what the pay SDK needs to start paying it: Alipay's
 * signed order string, or the fields of WeChat's PayReq. Whether an order gets paid is for Alipay
 * and WeChat to tell, and they can't run here.
 */
public final class PayApi {

    /** The game's Alipay and WeChat app ids as registered with the backend (WeChat's: the manifest's WechatAppID). */
    public static final String ALIPAY_APP_ID = "2021000000000001";
    public static final String WECHAT_APP_ID = "wx0000000000000001";
    public static final String WECHAT_PARTNER_ID = "1900000001";

    private static final KeyPair SIGNING_KEY = newKey();

    private PayApi() {
    }

    static void install() {
        Backend.handle("/v3/pay/precharge/alipay", request -> preorder(request, "alipay"));
        Backend.handle("/v3/pay/precharge/wechat", request -> preorder(request, "wechat"));
        // The web pay page (the game config's qrcode_url): the order it was opened for, unpaid.
        Backend.handle("/v3/pay/qrcode", request -> Backend.ok(new JSONObject().put("trade_no", request.query("gameOrderId"))
                .put("payment_method", request.query("paymentMethod")).put("price", request.query("price")).put("paid", false)));
    }

    private static JSONObject preorder(Backend.Request request, String channel) throws Exception {
        Backend.User user = Backend.userOf(request);
        if (user == null) {
            return Backend.fail(401, "登录已失效，请重新登录");
        }
        JSONObject body = request.json();
        for (String field : new String[]{"sku_id", "trade_no", "sku_desc", "price"}) {
            if (body.optString(field).isEmpty()) {
                return Backend.fail(400, "缺少参数：" + field);
            }
        }
        double price;
        try {
            price = Double.parseDouble(body.getString("price"));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price <= 0) {
            return Backend.fail(400, "价格无效：" + body.getString("price"));
        }
        return Backend.ok("alipay".equals(channel) ? new JSONObject().put("order", alipayOrder(body))
                : wechatPayReq());
    }

    /** Alipay's app-pay order string, signed (RSA2) with the stand-in's key. */
    private static String alipayOrder(JSONObject body) throws JSONException, GeneralSecurityException {
        JSONObject biz = new JSONObject().put("out_trade_no", body.getString("trade_no"))
                .put("total_amount", body.getString("price")).put("subject", body.getString("sku_desc"))
                .put("product_code", "QUICK_MSECURITY_PAY");
        if ("pcredit".equals(body.optString("alipay_method"))) {
            biz.put("enable_pay_channels", "pcredit");
        }
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", ALIPAY_APP_ID);
        params.put("biz_content", biz.toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", body.optString("notify_url"));
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(SIGNING_KEY.getPrivate());
        signer.update(join(params, false).getBytes(StandardCharsets.UTF_8));
        return join(params, true) + "&sign=" + encode(Base64.getEncoder().encodeToString(signer.sign()));
    }

    /** The fields of WeChat's PayReq for a new prepay id, signed (MD5) with the stand-in's key. */
    private static JSONObject wechatPayReq() throws JSONException, GeneralSecurityException {
        Map<String, String> params = new TreeMap<>();
        params.put("appid", WECHAT_APP_ID);
        params.put("partnerid", WECHAT_PARTNER_ID);
        params.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        params.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("package", "Sign=WXPay");
        byte[] digest = MessageDigest.getInstance("MD5").digest((join(params, false) + "&key="
                + Base64.getEncoder().encodeToString(SIGNING_KEY.getPublic().getEncoded())).getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : digest) {
            sign.append(String.format("%02X", b));
        }
        JSONObject payReq = new JSONObject(params);
        return payReq.put("sign", sign.toString());
    }

    private static String join(Map<String, String> params, boolean encoded) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            joined.append(joined.length() > 0 ? "&" : "").append(param.getKey()).append('=')
                    .append(encoded ? encode(param.getValue()) : param.getValue());
        }
        return joined.toString();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static KeyPair newKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
