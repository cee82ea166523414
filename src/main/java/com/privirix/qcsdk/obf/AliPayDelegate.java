/*
 * Starts an Alipay payment in two stages and reports the outcome to the caller's AsyncCallback as
 * a JSON string with a status field. pay builds a preorder body from the caller's order fields and
 * posts it with auth, device and channel headers. AlipayPreorderCallback handles the reply and, on
 * success, starts AlipayPayTask on a new thread. That task sends the Alipay result through the
 * handler built by initHandler, which maps it to status "1" (paid), "2" (cancelled) or "0"
 * (anything else). The singleton keeps the callback and activity of the latest pay call in fields
 * that the handler reads.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.DeviceInfo;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.AsyncCallback;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AliPayDelegate {

    private static AliPayDelegate instance;
    /**
     * Package-visible so AlipayPayTask can post to it; null until initHandler runs, which pay does
     * itself if no handler exists yet.
     */
    Handler handler;
    /**
     * Replaced by each pay call and read when a result arrives, so a result reaches whichever
     * callback the latest pay call set.
     */
    private AsyncCallback <String> callback;
    /**
     * The activity of the latest pay call, where the handler shows the failure dialogs.
     */
    private Activity activity;

    private AliPayDelegate() {
    }

    public static AliPayDelegate getInstance() {
        if (AliPayDelegate.instance == null) {
            AliPayDelegate.instance = new AliPayDelegate();
        }

        return AliPayDelegate.instance;
    }

    /**
     * A Handler built with only a callback binds to the Looper of the calling thread. This must
     * therefore run on a thread that has one, normally the main thread. The failure dialogs show
     * on the activity of the latest pay call.
     */
    public void initHandler(final Activity activity) {
        handler = new Handler(new Handler.Callback() {
            @Override
            @SuppressWarnings("unchecked")
            public boolean handleMessage(Message msg) {
                // Any exception, such as an unexpected payload type or a JSON error, is printed
                // and the message counts as not handled.
                try {
                    // AlipayPayTask sends {result map, productId}; only the map is read here, and
                    // any other array length is ignored without a callback.
                    Object[] result = (Object[])msg.obj;

                    if (result.length != 2) {
                        return false;
                    }

                    final Map <String, String> payResult = (Map <String, String>)result[0];

                    String resultStatus = payResult.get("resultStatus");

                    final JSONObject object = new JSONObject();

                    // 9000: paid, 6001: cancelled; any other status is reported as a failure
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Paid and cancelled report at once on the handler's thread; only failures
                        // wait for a dialog.
                        QCPlatformEx.getInstance().toastMessageCenter(CtxUtil.getLocalizedString(R.string.qc_sdk_errcode_pay_ok));
                        object.put("status", "1");

                        if (callback != null) {
                            callback.execute(object.toString());
                        }
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            QCPlatformEx.getInstance().toastMessageCenter(CtxUtil.getLocalizedString(R.string.qc_sdk_errcode_pay_cancel));
                            object.put("status", "2");

                            if (callback != null) {
                                callback.execute(object.toString());
                            }
                        } else {
                            // Other statuses report "0" through notifyFailure, which
                            // dialogToMessage takes as the dialog's follow-up.
                            object.put("status", "0");

                            // The callback field is read when this runs on the UI thread, not when
                            // the message arrived.
                            final Runnable notifyFailure = new Runnable() {
                                @Override
                                public void run() {
                                    CtxUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.execute(object.toString());
                                            }
                                        }
                                    });
                                }
                            };

                            // Example: status "6002" is neither 8000 nor 4000, so it shows the
                            // generic failure text followed by "(6002)".
                            if (TextUtils.equals(resultStatus, "8000")) {
                                QCPlatformEx.getInstance().dialogToMessage(AliPayDelegate.this.activity, CtxUtil.getLocalizedString(R.string.qc_sdk_errcode_pay_confirm), notifyFailure);
                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                QCPlatformEx.getInstance().dialogToMessage(AliPayDelegate.this.activity, CtxUtil.getLocalizedString(R.string.qc_sdk_errcode_sys_busy), notifyFailure);
                            } else {
                                QCPlatformEx.getInstance().dialogToMessage(AliPayDelegate.this.activity, CtxUtil.getLocalizedString(R.string.qc_sdk_errcode_pay_fail) + "(" + resultStatus + ")", notifyFailure);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With false, Handler.dispatchMessage goes on to the Handler's own handleMessage,
                // which does nothing for a plain Handler.
                return false;
            }
        });
    }

    /**
     * orderParams must hold productId, gameOrderId, productDesc and price. If any is missing, the
     * preorder failure dialog is shown, then the callback gets status "0".
     */
    public void pay(final Activity activity, JSONObject orderParams, AsyncCallback <String> callback) {
        QCLog.d("ApliayDelegate", "pay parmas = " + orderParams.toString());

        // Later pay calls reuse the handler from the first one, whatever activity they pass.
        if (handler == null) {
            QCLog.w("ApliayDelegate", "mHandler is null.");
            initHandler(activity);
        }

        // Set before the request so the handler and its failure dialogs use this call's callback
        // and activity.
        this.callback = callback;
        this.activity = activity;

        Map <String, String> reqHeaders = new HashMap <String, String>();
        reqHeaders.put("Authorization", UserData.getInstance().getAuthorization());

        String devid = DeviceInfo.getInstance().getDevId();
        if (devid != null) {
            reqHeaders.put("X-Device-Id", devid);
        }

        String channelMark = QCSdkToolkit.getChannelMark(CtxUtil.getAppContext());
        if (!TextUtils.isEmpty(channelMark)) {
            reqHeaders.put("X-Channel-Mark", channelMark);
        }

        final String productId;

        String jsonString;

        // getString throws for a missing productId, gameOrderId, productDesc or price, which goes
        // to the catch. Example:
        // {"productId":"p1","gameOrderId":"g7","productDesc":"Gems","price":"6"} gives sku_id
        // "p1", trade_no "g7", sku_desc "Gems", price "6" and notify_url "".
        try {
            JSONObject jsonParams = new JSONObject();
            productId = orderParams.getString("productId");
            jsonParams.put("sku_id", productId);
            jsonParams.put("trade_no", orderParams.getString("gameOrderId"));
            jsonParams.put("sku_desc", orderParams.getString("productDesc"));
            jsonParams.put("price", orderParams.getString("price"));
            jsonParams.put("notify_url", orderParams.optString("notifyUrl", ""));
            // optString yields "" when absent, so alipay_method is sent only if non-empty; extra,
            // serverId and currency are copied whenever present.
            String alipayMethod = orderParams.optString("alipay_method");
            if(!TextUtils.isEmpty(alipayMethod)){
                jsonParams.put("alipay_method", alipayMethod);
            }

            if (orderParams.has("extra")) {
                jsonParams.put("extra", orderParams.getString("extra"));
            }

            if (orderParams.has("serverId")) {
                jsonParams.put("server_id", orderParams.getString("serverId"));
            }

            if(orderParams.has("currency")){
                jsonParams.put("currency", orderParams.getString("currency"));
            }

            jsonString = jsonParams.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // This exit comes before showLoadingDialog, so no loading dialog needs dismissing;
            // NotifyCancelTask ignores its first argument, hence null.
            QCPlatformEx.getInstance().dialogToMessage(activity, CtxUtil.getLocalizedString(R.string.qc_sdk_errcode_preorder_fail1), new NotifyCancelTask(null, callback));
            return;
        }

        QCPlatformEx.getInstance().showLoadingDialog(activity);

        HttpRequest request = new HttpRequest();
        // The primary precharge URL plus the same path on the two backup hosts.
        String[] urls = new String[] { ApiUrls.ALIPAY_PRECHARGE_URL, ApiUrls.backupHost + "/v3/pay/precharge/alipay", ApiUrls.secondBackupHost + "/v3/pay/precharge/alipay" };
        request.request(urls, reqHeaders, jsonString, HttpUtil.Method.POST, new AlipayPreorderCallback(this, activity, callback, productId), true);
    }

}
