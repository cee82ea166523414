/*
 * Handles the backend reply to the ID-card application sent by IdCardApplyTask. Every path first
 * dismisses the loading dialog that the task showed. A transport error shows a failure message. A
 * null body or a non-200 code shows an error dialog, the latter through ApplyErrorDialog. Bad JSON
 * shows the parser's message. Code 200 shows the server's message and hands ApplySuccessDialog
 * along as its follow-up, which closes the activity and reports success.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.AlertDialogBuilder;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.util.QCSdkToolkit;

import org.json.JSONException;
import org.json.JSONObject;

class IdCardApplyCallback implements HttpUtil.Callback {
    final IdCardApplyTask task;

    IdCardApplyCallback(IdCardApplyTask idCardApplyTask) {
        this.task = idCardApplyTask;
    }

    @Override
    public void onError(int code, String message, Exception e) {
        QCPlatformEx.getInstance().dismissLoadingDialog(this.task.getActivity());
        QCSdkToolkit.printHttpError("IdCardApplyTask", code, message, e);
        // This path only shows a message and reports no result through callback 27.
        QCPlatformEx.getInstance().dialogToMessage(this.task.getActivity(), CtxUtil.getLocalizedString(R.string.qc_sdk_apply_name_failed));
    }

    @Override
    public void onSuccess(String body) {
        // Read once, so that the dismiss, the failure text and the dialogs below all use the same
        // activity.
        Activity act = this.task.getActivity();
        QCPlatformEx.getInstance().dismissLoadingDialog(act);
        String detailedMessage = act.getString(R.string.qc_sdk_apply_name_failed);
        // A null body gets the generic failure text in a dialog whose button reports -2 through
        // callback 27.
        if (body == null) {
            CtxUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialogBuilder.create(act, act.getString(R.string.qc_sdk_real_name_auth), detailedMessage).setButton(null, new Runnable() {
                        @Override
                        public void run() {
                            QCPlatformEx.getInstance().callback(27, -2, "{}");
                        }
                    }).show();
                }
            });
            return;
        }
        try {
            JSONObject jRespRoot = new JSONObject(body);
            // getInt and getString throw JSONException when their key is missing, which sends the
            // reply to the catch path below.
            int code = jRespRoot.getInt("code");
            String message = jRespRoot.getString("message");
            // Any code other than 200 counts as an error; the code is passed into
            // ApplyErrorDialog, where 401 also starts a login.
            if (200 != code) {
                CtxUtil.runOnUIThread(new ApplyErrorDialog(this, act, message, code));
                return;
            }
            // On 200 the server's message is shown with ApplySuccessDialog as its follow-up, which
            // finishes the activity and reports 0.
            QCPlatformEx.getInstance().dialogToMessage(this.task.getActivity(), message, new ApplySuccessDialog(this, act));
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure shows the parser's message, and its follow-up reports -2 through
            // callback 27 on the UI thread.
            QCPlatformEx.getInstance().dialogToMessage(this.task.getActivity(), e.getLocalizedMessage(), new Runnable() {
                @Override
                public void run() {
                    CtxUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            QCPlatformEx.getInstance().callback(27, -2, "{}");
                        }
                    });
                }
            });
        }
    }
}
