// Stand-in for the QQ Open SDK's com.tencent.tauth.Tencent: the QQ SDK is not served and the QQ app
// is a host that can't run here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a share to the QQ app as an intent for result, the local files in it as content URIs QQ
 * may read. The app answers with its result: RESULT_OK with its extras (an "error_code" other
 * than 0 with "error_msg" and "error_detail" for an error), anything else for a cancel.
 */
public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.action.SHARE_TO_QQ";
    public static final String ACTION_SHARE_TO_QZONE = "com.tencent.tauth.action.SHARE_TO_QZONE";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    /** The QQ app may not read a shared file. */
    public static final int WARNING_NO_FILE_ACCESS = -19;

    private final String appId;
    private final String authority;

    private Tencent(String appId, String authority) {
        this.appId = appId;
        this.authority = authority;
    }

    /** authority names the app's FileProvider that shared files are handed out through. */
    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId, authority);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSupportShareToQQ(Context context) {
        return handles(context, ACTION_SHARE_TO_QQ);
    }

    public static boolean isSupportPushToQZone(Context context) {
        return handles(context, ACTION_SHARE_TO_QZONE);
    }

    private static boolean handles(Context context, String action) {
        return !context.getPackageManager().queryIntentActivities(new Intent(action).setPackage(QQ_PACKAGE), 0).isEmpty();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, ACTION_SHARE_TO_QQ, params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, ACTION_SHARE_TO_QZONE, params, REQUEST_QZONE_SHARE, listener);
    }

    /** A mood (req_type 3, images) or video (req_type 4) published to Qzone. */
    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, ACTION_SHARE_TO_QZONE, params, REQUEST_QZONE_SHARE, listener);
    }

    private void send(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        Intent intent = new Intent(action).setPackage(QQ_PACKAGE).putExtras(params).putExtra("appid", appId);
        ArrayList<String> paths = new ArrayList<>();
        for (String key : new String[]{"imageLocalUrl", "videoPath"}) {
            if (params.getString(key) != null) {
                paths.add(params.getString(key));
            }
        }
        if (params.getStringArrayList("imageUrl") != null) {
            paths.addAll(params.getStringArrayList("imageUrl"));
        }
        ArrayList<Uri> files = new ArrayList<>();
        for (String path : paths) {
            if (!path.startsWith("/")) {
                continue;
            }
            try {
                Uri uri = FileProvider.getUriForFile(activity, authority, new File(path));
                activity.grantUriPermission(QQ_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                files.add(uri);
            } catch (IllegalArgumentException e) {
                listener.onWarning(WARNING_NO_FILE_ACCESS);
                return;
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ can't take the share", e.getMessage()));
        }
    }

    /** Reads the QQ app's answer to a share; false when the result is not one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.getIntExtra("error_code", 0) != 0) {
            listener.onError(new UiError(data.getIntExtra("error_code", 0), data.getStringExtra("error_msg"),
                    data.getStringExtra("error_detail")));
        } else {
            JSONObject response = new JSONObject();
            Bundle extras = data.getExtras() == null ? new Bundle() : data.getExtras();
            for (String key : extras.keySet()) {
                try {
                    response.put(key, JSONObject.wrap(extras.get(key)));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            listener.onComplete(response);
        }
        return true;
    }
}
