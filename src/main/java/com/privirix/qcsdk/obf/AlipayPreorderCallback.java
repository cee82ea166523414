/*
 * Handles the server reply to one Alipay preorder request, first dismissing the loading dialog
 * that pay showed, in both onError and onSuccess. A transport error, a null body, or a non-200
 * code that carries a message leads to a dialog whose follow-up reports status "0" through this
 * object's callback. A 200 reply hands data.order to AlipayPayTask on a new thread.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.text.TextUtils;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.AsyncCallback;
import com.privirix.qcsdk.util.QCSdkToolkit;

import org.json.JSONException;
import org.json.JSONObject;

class AlipayPreorderCallback implements HttpUtil.Callback {
    final AliPayDelegate delegate;
    final Activity activity;
    final AsyncCallback callback;
    /**
     * Not used here; carried on to AlipayPayTask for the handler message.
     */
    final String productId;

    AlipayPreorderCallback(AliPayDelegate delegate, Activity activity, AsyncCallback callback, String productId) {
        this.delegate = delegate;
        this.activity = activity;
        this.callback = callback;
        this.productId = productId;
    }

    @Override
    public void onError(int errorCode, String message, Exception e) {
        QCPlatformEx.getInstance().dismissLoadingDialog(activity);
        QCSdkToolkit.printHttpError("ApliayDelegate", errorCode, message, e);
        QCPlatformEx.getInstance().dialogToMessage(activity,
                CtxUtil.getLocalizedString(R.string.qc_sdk_errcode_preorder_fail1),
                new NotifyPreorderFailTask(this));
    }

    @Override
    public void onSuccess(final String response) {
        QCPlatformEx.getInstance().dismissLoadingDialog(activity);

        try {
            if (response == null) {
                QCPlatformEx.getInstance().dialogToMessage(activity,
                        CtxUtil.getLocalizedString(R.string.qc_sdk_errcode_preorder_fail1),
                        new NotifyFailureTask(this));
                return;
            }

            JSONObject jsonObj = new JSONObject(response);
            // The top-level code must be 200; any other value is a server-reported failure whose
            // message is shown.
            if (200 != jsonObj.getInt("code")) {
                final String title = jsonObj.optString("title");
                final String button = jsonObj.optString("button");
                final String message = jsonObj.getString("message");
                // A non-empty title and button from the server get the custom alert on the UI
                // thread; otherwise the plain message dialog is used.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(button)) {
                    CtxUtil.runOnUIThread(new ShowErrorDialogTask(this, title, message, button));
                } else {
                    QCPlatformEx.getInstance().dialogToMessage(activity, jsonObj.getString("message"),
                            new NotifyDialogCancelTask(this));
                }
                return;
            }

            JSONObject jsonData = jsonObj.getJSONObject("data");
            String orderID = jsonData.getString("order");

            AlipayPayTask payTask = new AlipayPayTask(this, orderID);
            // payV2 blocks until the Alipay flow ends, so it runs off this thread and reports back
            // through the delegate's handler.
            new Thread(payTask).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
