package com.privirix.qcsdk.util;

import android.content.Context;
import android.net.Uri;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.android.channel.util.DeviceInfo;

import java.util.Map;
import java.util.TreeMap;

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
}
