/*
 * Submits a real-name ID-card application for the logged-in user. execute checks the parameter
 * type and the user's state first. An already verified user, or an account whose type is not 1,
 * gets a message and a 0 result through callback 27, and no request is sent. Otherwise it builds
 * the authorization, device and channel headers and packs the card name, card number and both
 * photos into a JSON body. It then shows a loading dialog and posts the request, leaving the reply
 * to IdCardApplyCallback.
 */
package com.privirix.qcsdk.obf;

import android.text.TextUtils;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.DeviceInfo;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.QCSdkToolkit;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardApplyTask extends BaseTask {

    /**
     * Input for execute; each field goes into the JSON body under its own key, for example
     * idCardName as id_card_name.
     */
    public static class IdCardInfo {
        public String idCard;
        public String idCardName;
        public String photo1;
        public String photo2;
    }

    @Override
    public void execute(Object param) {
        super.execute(param);
        // A parameter of the wrong type, or null, ends here with a parameter-error message and no
        // result through callback 27.
        if (!(param instanceof IdCardInfo)) {
            QCPlatformEx.getInstance().dialogToMessage(getActivity(), CtxUtil.getLocalizedString(R.string.qc_sdk_err_hint_parameter_error));
            return;
        }
        IdCardInfo info = (IdCardInfo) param;
        UserData userData = UserData.getInstance();
        // Being verified already counts as success, so the result is 0 and no request is made.
        if (userData.isVerified()) {
            QCPlatformEx.getInstance().dialogToMessage(getActivity(), CtxUtil.getLocalizedString(R.string.qc_sdk_real_name_already), new Runnable() {
                @Override
                public void run() {
                    CtxUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            QCPlatformEx.getInstance().callback(27, 0, "{}");
                        }
                    });
                }
            });
            return;
        }
        // Only account type 1 goes on to the request; any other type is told that it needs no
        // real-name check and also gets 0.
        if (1 != userData.getAccountType()) {
            QCPlatformEx.getInstance().dialogToMessage(getActivity(), CtxUtil.getLocalizedString(R.string.qc_sdk_real_name_hint_no_need), new Runnable() {
                @Override
                public void run() {
                    CtxUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            QCPlatformEx.getInstance().callback(27, 0, "{}");
                        }
                    });
                }
            });
            return;
        }
        // Same headers as BaseTask.requestHeaders builds, except that Authorization is put here
        // whatever its value.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", userData.getAuthorization());
        String devId = DeviceInfo.getInstance().getDevId();
        if (devId != null) {
            headers.put("X-Device-Id", devId);
        }

        String chnlMark = QCSdkToolkit.getChannelMark(CtxUtil.getAppContext());
        if (!TextUtils.isEmpty(chnlMark))
            headers.put("X-Channel-Mark", chnlMark);

        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id_card_name", info.idCardName);
            jsonObject.put("id_card", info.idCard);
            jsonObject.put("photo_1", info.photo1);
            jsonObject.put("photo_2", info.photo2);
            body = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // If the body can't be built, a centred toast asks for the input, and no loading
            // dialog or request is started.
            QCPlatformEx.getInstance().toastMessageCenter(CtxUtil.getLocalizedString(R.string.qc_sdk_real_name_input_info));
            return;
        }
        // IdCardApplyCallback dismisses this loading dialog on every reply.
        QCPlatformEx.getInstance().showLoadingDialog(getActivity());
        // The reply goes to IdCardApplyCallback, which reaches the activity through this task.
        new HttpRequest().request(new String[]{ApiUrls.ID_CARD_APPLY_URL}, headers, body, HttpUtil.Method.POST, new IdCardApplyCallback(this), true);
    }
}
