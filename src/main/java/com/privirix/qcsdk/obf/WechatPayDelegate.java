/*
 * Starts WeChat payments and mini-program launches through the WeChat open SDK, and reports
 * payment outcomes to a caller's AsyncCallback as JSON with a status field. The singleton
 * registers the manifest's app id once, when it is first built. pay checks that WeChat is
 * installed, posts a precharge request built from the caller's order fields, and turns the
 * returned data into a PayReq sent to WeChat. The failures on that path end in status "0". The
 * final payment result is not produced here: notifyCallback forwards a result string to the
 * callback stored by the latest pay call.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.DeviceInfo;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.AlertDialogBuilder;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.AsyncCallback;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayDelegate {

    private static WechatPayDelegate instance;
    /**
     * Built and registered in the constructor; every WeChat check and request goes through it.
     */
    private IWXAPI api;
    /**
     * Set by pay and read only by notifyCallback; the request callbacks inside pay capture the
     * method parameter instead.
     */
    private AsyncCallback <String> callback;

    /**
     * The third createWXAPI argument turns on the SDK's signature check; the registerApp result is
     * only logged, and the instance is kept even when it is false.
     */
    private WechatPayDelegate() {
        Context context = CtxUtil.getAppContext();
        String appID = QCSdkToolkit.getManifestData("WechatAppID");

        api = WXAPIFactory.createWXAPI(context, appID, true);
        boolean registered = api.registerApp(appID);

        QCLog.d("WechatDelegate", "Wechat sdk init result : " + registered + ", appID =" + appID);
    }

    public static WechatPayDelegate getInstance() {
        if (WechatPayDelegate.instance == null) {
            WechatPayDelegate.instance = new WechatPayDelegate();
        }

        return WechatPayDelegate.instance;
    }

    public void pay(final Activity activity, JSONObject orderParams, final AsyncCallback <String> callback) {
        QCLog.d("WechatDelegate", "pay jsonParams = " + orderParams.toString());

        // Not installed: the dialog's follow-up sends status "0" to this call's callback, while
        // the field keeps its earlier value because it is assigned later.
        if (!api.isWXAppInstalled()) {
            QCPlatformEx.getInstance().dialogToMessage(activity, CtxUtil.getLocalizedString(R.string.qc_sdk_wechat_not_install), new NotifyCancelTask(this, callback));
            return;
        }

        // Assigned only after the install check passes.
        this.callback = callback;

        Map <String, String> reqHeaders = new HashMap <String, String>();
        reqHeaders.put("Authorization", UserData.getInstance().getAuthorization());

        // Same optional headers as the Alipay path: device id when non-null, channel mark when
        // non-empty.
        String devid = DeviceInfo.getInstance().getDevId();
        if (devid != null) {
            reqHeaders.put("X-Device-Id", devid);
        }

        String channelMark = QCSdkToolkit.getChannelMark(CtxUtil.getAppContext());
        if (!TextUtils.isEmpty(channelMark)) {
            reqHeaders.put("X-Channel-Mark", channelMark);
        }

        String jsonString = null;
        try {
            // productId, gameOrderId, productDesc and price are required, and a missing one throws
            // into the catch; unlike the Alipay body, no alipay_method field is sent.
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("sku_id", orderParams.getString("productId"));
            jsonParams.put("trade_no", orderParams.getString("gameOrderId"));
            jsonParams.put("sku_desc", orderParams.getString("productDesc"));
            jsonParams.put("price", orderParams.getString("price"));
            jsonParams.put("notify_url", orderParams.optString("notifyUrl", ""));
            if (orderParams.has("extra")) {
                jsonParams.put("extra", orderParams.getString("extra"));
            }
            if (orderParams.has("serverId")) {
                jsonParams.put("server_id", orderParams.getString("serverId"));
            }
            if (orderParams.has("currency")) {
                jsonParams.put("currency", orderParams.getString("currency"));
            }
            jsonString = jsonParams.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // After the dialog, status "0" goes to this payment's callback.
            QCPlatformEx.getInstance().dialogToMessage(activity, CtxUtil.getLocalizedString(R.string.qc_sdk_errcode_preorder_fail1), new NotifyCancelTask(this, callback));
            return;
        }

        // Dismissed first thing in both onError and onSuccess.
        QCPlatformEx.getInstance().showLoadingDialog(activity);

        HttpRequest request = new HttpRequest();
        // Primary WeChat precharge URL, then the same path on the two backup hosts.
        String[] urls = new String[] { ApiUrls.WECHAT_PRECHARGE_URL, ApiUrls.backupHost + "/v3/pay/precharge/wechat", ApiUrls.secondBackupHost + "/v3/pay/precharge/wechat" };
        // This anonymous callback captures the callback parameter, so its reports go to this
        // payment even if a later pay replaces the field.
        request.request(urls, reqHeaders, jsonString, HttpUtil.Method.POST, new HttpUtil.Callback() {

            @Override
            public void onError(int errorCode, String message, Exception e) {
                QCPlatformEx.getInstance().dismissLoadingDialog(activity);
                QCSdkToolkit.printHttpError("WechatDelegate", errorCode, message, e);
                // Transport failure: after the dialog, status "0" is posted to the UI thread.
                QCPlatformEx.getInstance().dialogToMessage(activity, CtxUtil.getLocalizedString(R.string.qc_sdk_errcode_preorder_fail1), new Runnable() {
                    @Override
                    public void run() {
                        CtxUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (callback != null) {
                                        JSONObject object = new JSONObject();
                                        object.put("status", "0");

                                        callback.execute(object.toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onSuccess(final String response) {
                QCPlatformEx.getInstance().dismissLoadingDialog(activity);

                try {
                    // A null body gets the same dialog and status "0" as a transport failure.
                    if (response == null) {
                        QCPlatformEx.getInstance().dialogToMessage(activity, CtxUtil.getLocalizedString(R.string.qc_sdk_errcode_preorder_fail1), new Runnable() {
                            @Override
                            public void run() {
                                CtxUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (callback != null) {
                                                JSONObject object = new JSONObject();
                                                object.put("status", "0");

                                                callback.execute(object.toString());
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });

                        return;
                    }

                    JSONObject jsonObj = new JSONObject(response);

                    // Non-200 code: the server message is shown and status "0" follows. If the
                    // message field is missing, getString throws and the catch below reports "0"
                    // without a dialog.
                    if (200 != jsonObj.getInt("code")) {
                        final String title = jsonObj.optString("title");
                        final String button = jsonObj.optString("button");
                        final String message = jsonObj.getString("message");
                        // A non-empty title and button from the server get a custom alert built on
                        // the UI thread, whose button sends status "0" directly; otherwise the
                        // plain message dialog is used.
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(button)) {
                            CtxUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialogBuilder.create(TaskDispatcher.getInstance().getFallbackActivity(), title, message).setButton(button, new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (callback != null) {
                                                    JSONObject object = new JSONObject();
                                                    object.put("status", "0");

                                                    callback.execute(object.toString());
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                                }
                            });
                        } else {
                            QCPlatformEx.getInstance().dialogToMessage(activity, jsonObj.getString("message"), new Runnable() {
                                @Override
                                public void run() {
                                    CtxUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (callback != null) {
                                                    JSONObject object = new JSONObject();
                                                    object.put("status", "0");

                                                    callback.execute(object.toString());
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        return;
                    }

                    // A 200 reply must carry data with appid, partnerid, prepayid, noncestr,
                    // timestamp, package and sign; any missing key throws into the catch.
                    JSONObject jsonData = jsonObj.getJSONObject("data");

                    PayReq req = new PayReq();
                    req.appId = jsonData.getString("appid");
                    req.partnerId = jsonData.getString("partnerid");
                    req.prepayId = jsonData.getString("prepayid");
                    req.nonceStr = jsonData.getString("noncestr");
                    req.timeStamp = jsonData.getString("timestamp");
                    req.packageValue = jsonData.getString("package");
                    req.sign = jsonData.getString("sign");

                    // True means only that the request reached WeChat; the payment result comes
                    // later through notifyCallback. A false return sends status "0" at once.
                    boolean reqRet = api.sendReq(req);
                    QCLog.d("WechatDelegate", "Wechat sendReq ret :" + reqRet);
                    if (!reqRet && callback != null) {
                        callback.execute(new JSONObject().put("status", "0").toString());
                    }

                } catch (JSONException e) {
                    // Covers malformed JSON, a missing code, message or pay field: status "0" goes
                    // out on the HTTP callback's thread without any dialog.
                    e.printStackTrace();

                    try {
                        if (callback != null) {
                            JSONObject object = new JSONObject();
                            object.put("status", "0");

                            callback.execute(object.toString());
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

            }
        }, true);

    }


    /**
     * Passes the string unchanged to the callback stored by the latest pay call that got past the
     * install check; does nothing while that field is null.
     */
    public void notifyCallback(String params) {
        if (callback != null) {
            this.callback.execute(params);
        }
    }

    /**
     * Uses mini-program type 0.
     */
    public boolean subscribeMiniProgram(Activity activity, String userName, String path){
        return subscribeMiniProgram(activity, userName, path, 0);
    }

    /**
     * Shows a dialog and returns false when WeChat is missing or below the required API level;
     * otherwise returns sendReq's result, which only tells whether WeChat accepted the request.
     */
    public boolean subscribeMiniProgram(Activity activity, String userName, String path, int miniprogramType){
        if(!api.isWXAppInstalled()){
            QCPlatformEx.getInstance().dialogToMessage(activity, CtxUtil.getLocalizedString(R.string.qc_sdk_wechat_not_install));
            return false;
        }

        // minimum WeChat API level required to launch a mini program
        boolean canSubscribeMiniProgram = api.getWXAppSupportAPI() >= 620823808;
        if(!canSubscribeMiniProgram){
            QCPlatformEx.getInstance().dialogToMessage(activity, CtxUtil.getLocalizedString(R.string.qc_sdk_wechat_not_support));
            return false;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        // A null or empty path is left unset, so the request carries no path.
        if(!TextUtils.isEmpty(path)){
            req.path = path;
        }

        req.miniprogramType = miniprogramType;
        boolean result = api.sendReq(req);
        QCLog.i("WechatDelegate", "subscribeMiniProgram result：" + result);
        return result;
    }

}
