package com.privirix.qcsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.DeviceInfo;
import com.privirix.qcsdk.misc.AsyncCallback;
import com.privirix.qcsdk.obf.BaseTask;
import com.privirix.qcsdk.obf.QuickLoginTask;
import com.privirix.qcsdk.obf.TaskDispatcher;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Helpers of the SDK's backend requests.
 */
public class QCSdkToolkit {

    /** The parameters as a URL query (without "?"), names in order, values URL-encoded. */
    public static String generateUrlParams(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> param : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(param.getKey())).append('=').append(Uri.encode(String.valueOf(param.getValue())));
        }
        return query.toString();
    }

    /** The device id sent as X-Device-Id: the same as DeviceInfo's. */
    public static String getDispatchId() {
        return DeviceInfo.getInstance().getDevId();
    }

    /** The app's channel mark (manifest meta-data QCChannelMark), or null. */
    public static String getChannelMark(Context context) {
        return CtxUtil.getAppMetaDataString("QCChannelMark");
    }

    /** A manifest meta-data value of the app, or null. */
    public static String getManifestData(String key) {
        return CtxUtil.getAppMetaDataString(key);
    }

    public static void printHttpError(String tag, int status, String body, Exception error) {
        QCLog.e(tag, "http error " + status + ": " + body, error);
    }

    /**
     * The encoding of the backend's answer to an image upload: Base64 of the answer's UTF-8 text,
     * so that it travels as ASCII.
     */
    public static class HttpEncFunc {

        public static String decode(String body) {
            return new String(Base64.decode(body, Base64.DEFAULT), StandardCharsets.UTF_8);
        }
    }

    /** Opens the page in the device's browser. */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The SDK's login with the one-tap login's {token, carrier}; the callback gets null if it fails. */
    public static void doTaskQuickLogin(Activity activity, JSONObject params, AsyncCallback callback) {
        QuickLoginTask.QuickLoginParams quick = new QuickLoginTask.QuickLoginParams();
        quick.token = params.optString("token");
        quick.carrier = params.optString("carrier");
        quick.callback = callback;
        TaskDispatcher.getInstance().doTask(activity, BaseTask.TaskType.QuickLogin, quick, BaseTask.TaskType.QuickLogin);
    }

    /** Reports an error that the SDK recovers from: to the log, as there is no crash reporter. */
    public static void logBugly(String type, String message) {
        QCLog.e("QCSdkToolkit", type + ": " + message);
    }
}
