/*
 * Asks the backend what to open for a given flag, then opens it: a WeChat mini program when the
 * reply's type is wechat, otherwise a live room. execute checks the parameter and builds the
 * authorization, device and channel headers and a JSON body of flag and optional extend. It then
 * shows a loading dialog and posts the request. Each failure after the request is sent (network
 * error, null body, non-200 code, bad JSON) shows a message. On that failure it also calls the
 * caller's failCallback on the UI thread when one is set.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.text.TextUtils;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.DeviceInfo;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.QCPlatform;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.HttpReqFailCb;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.QCSdkToolkit;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkConfigTask extends BaseTask {

    /**
     * Input for execute: flag is always sent and extend only when it is not empty; failCallback
     * may be null, and when it is set it hears of request failures.
     */
    public static class MarkConfigParams {
        public String flag;
        public String extend;
        public HttpReqFailCb failCallback;
    }

    @Override
    public void execute(Object param) {
        super.execute(param);
        if (!(param instanceof MarkConfigParams)) {
            // A parameter of the wrong type, or null, ends here with a message; no failCallback
            // can be reached, since none was given.
            QCPlatformEx.getInstance().dialogToMessage(getActivity(), CtxUtil.getLocalizedString(R.string.qc_sdk_err_hint_parameter_error));
            return;
        }
        final MarkConfigParams params = (MarkConfigParams) param;
        HashMap<String, String> headers = new HashMap<>();
        UserData userData = UserData.getInstance();
        // Authorization is optional here: a user with an empty token still sends the request, just
        // without the header.
        if (userData != null && !TextUtils.isEmpty(userData.getAuthorization())) {
            headers.put("Authorization", userData.getAuthorization());
        }
        String devId = DeviceInfo.getInstance().getDevId();
        if (devId != null) {
            headers.put("X-Device-Id", devId);
        }

        String chnlMark = QCSdkToolkit.getChannelMark(CtxUtil.getAppContext());
        if (!TextUtils.isEmpty(chnlMark))
            headers.put("X-Channel-Mark", chnlMark);

        String body;
        try {
            JSONObject jBody = new JSONObject();
            jBody.put("flag", params.flag);
            // An empty or null extend leaves the key out of the body rather than sending an empty
            // value.
            if (!TextUtils.isEmpty(params.extend))
                jBody.put("extend", params.extend);
            body = jBody.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // If the body can't be built, the task stops here with no loading dialog, no message
            // and no failCallback.
            return;
        }
        QCPlatformEx.getInstance().showLoadingDialog(getActivity());
        new HttpRequest().request(new String[]{ApiUrls.MARK_CONFIG_URL}, headers, body, HttpUtil.Method.POST, new HttpUtil.Callback() {

            @Override
            public void onError(final int code, final String message, final Exception e) {
                // onError dismisses the loading dialog as well, so each path in this callback
                // closes it.
                QCPlatformEx.getInstance().dismissLoadingDialog(getActivity());
                QCSdkToolkit.printHttpError("MarkConfigTask", code, message, e);
                QCPlatformEx.getInstance().dialogToMessage(getActivity(), CtxUtil.getLocalizedString(R.string.qc_sdk_init_network_failed));
                // On a network failure failCallback gets the transport code and the exception, for
                // example the code passed to onError together with its cause.
                CtxUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Read inside the runnable, so failCallback always runs on the UI thread.
                        HttpReqFailCb failCb = params.failCallback;
                        if (failCb != null) {
                            failCb.onFail(ApiUrls.MARK_CONFIG_URL, code, e);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String body) {
                // The activity is read once for the dismiss and the message string; the calls
                // below read getActivity again.
                Activity act = getActivity();
                QCPlatformEx.getInstance().dismissLoadingDialog(act);
                final String detailedMessage = act.getString(R.string.qc_sdk_login_server_data_illegal);
                // A null body reaches failCallback with code -1 and an exception whose message is
                // content is empty.
                if (body == null) {
                    QCPlatformEx.getInstance().dialogToMessage(getActivity(), detailedMessage);
                    CtxUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            HttpReqFailCb failCb = params.failCallback;
                            if (failCb != null) {
                                failCb.onFail(ApiUrls.MARK_CONFIG_URL, -1, new Exception("content is empty"));
                            }
                        }
                    });
                    return;
                }
                try {
                    JSONObject jRespRoot = new JSONObject(body);
                    final int code = jRespRoot.getInt("code");
                    // For a non-200 reply, the server's message is both shown and wrapped in the
                    // exception given to failCallback, together with the server's code.
                    if (200 != code) {
                        final String message = jRespRoot.getString("message");
                        QCPlatformEx.getInstance().dialogToMessage(getActivity(), message);
                        CtxUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                HttpReqFailCb failCb = params.failCallback;
                                if (failCb != null) {
                                    failCb.onFail(ApiUrls.MARK_CONFIG_URL, code, new Exception(message));
                                }
                            }
                        });
                        return;
                    }

                    // data, url, type and appid are required, and a missing one throws into the
                    // catch below; url_html is optional and becomes an empty string when absent.
                    final JSONObject jData = jRespRoot.getJSONObject("data");
                    final String url = jData.getString("url");
                    final String type = jData.getString("type");
                    final String appid = jData.getString("appid");
                    final String urlHtml = jData.optString("url_html");
                    CtxUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the exact type string wechat launches a mini program, with
                            // appid and url; any other type opens a live room with url, type and
                            // url_html.
                            if (type.equals("wechat")) {
                                QCPlatform.getInstance().launchMiniProgram(appid, url);
                            } else {
                                QCPlatform.getInstance().openLiveRoom(url, type, urlHtml);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    QCPlatformEx.getInstance().dialogToMessage(getActivity(), e.getLocalizedMessage());
                    // A parse failure, including a missing message field on a non-200 reply,
                    // reaches failCallback with code -2.
                    CtxUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            HttpReqFailCb failCb = params.failCallback;
                            if (failCb != null) {
                                failCb.onFail(ApiUrls.MARK_CONFIG_URL, -2, e);
                            }
                        }
                    });
                }
            }
        }, true);
    }
}
