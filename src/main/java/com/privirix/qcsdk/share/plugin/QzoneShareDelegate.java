/*
 * Routes share requests to the Tencent Qzone SDK for one app-wide instance, reached through the
 * ShareInterface methods and the public share helpers. Each entry point validates its inputs,
 * shows a message and returns on bad input, and otherwise funnels into share(). share() encodes
 * the request as a Bundle keyed by an integer flag, then posts it to the main thread as either a
 * Qzone share or a publish call. SDK results return through qZoneShareListener, fed by
 * onActivityResult, and are forwarded to the stored callback as JSON strings. The isStartShare
 * field, together with onPause and onResume, also reports when the external share screen has been
 * opened. init must run before sharing, because mTencent stays null until then.
 */
package com.privirix.qcsdk.share.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.share.QCSharePlatform;
import com.privirix.qcsdk.share.data.BaseShareInfo;
import com.privirix.qcsdk.share.data.QzoneShareInfo;
import com.privirix.qcsdk.share.misc.CommonUtil;
import com.privirix.qcsdk.share.misc.QCShareCallback;
import com.privirix.qcsdk.share.misc.ShareInterface;
import com.privirix.qcsdk.share.misc.ThreadManager;
import com.privirix.qcsdk.share.screen.ui.QCShareImageScreenActivity;
import com.privirix.qcsdk.share.screen.ui.QCShareVideoScreenActivity;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 《 Qzone平台的分享实现委托类 》
 */

public class QzoneShareDelegate implements ShareInterface {

    private static final String TAG = "QzoneShareDelegate";

    /**
     * Created on the first getInstance call and reused afterwards, so the callback and the share
     * state are shared by every caller.
     */
    private static QzoneShareDelegate _instance = null;

    /**
     * Static and null until init succeeds; share, doShareToQzone and doPublishToQzone all check it
     * for null before use.
     */
    private static Tencent mTencent; // Qzone 应用 SDK
    /**
     * Receives every result that the listener and onPause report; while it is null, those results
     * are dropped without notice.
     */
    private QCShareCallback callback;
    /**
     * Filled in init from the app string resource "qq_app_id" and passed to
     * Tencent.createInstance.
     */
    private static String APP_ID = "";

    /**
     * Set to 1 just before an SDK call, moved to 2 by the next onPause, which reports the launch,
     * and reset to 0 by onResume. Only the change from 1 to 2 produces a callback.
     */
    int isStartShare = 0;//0无行为 1 shareStart 2 shareOver

    public static QzoneShareDelegate getInstance() {
        if (_instance == null) {
            _instance = new QzoneShareDelegate();
        }
        return _instance;
    }

    /**
     * Hands this instance to QCSharePlatform, which is expected to route the ShareInterface calls
     * here.
     */
    public void register() {
        QCSharePlatform.getInstance().register(this);
    }

    private QzoneShareDelegate() {

    }

    /**
     * Builds the FileProvider authority from the application package, so package com.example.app
     * gives "com.example.app.fileprovider". Any exception is caught and printed, which leaves
     * mTencent at its previous value, null on a first failure.
     */
    public void init(Activity activity, QCShareCallback callback) {
        try {
            this.callback = callback;
            String authority = activity.getApplication().getPackageName() + ".fileprovider";
            APP_ID = CommonUtil.getAppString(activity, "qq_app_id");
            mTencent = Tencent.createInstance(APP_ID, activity, authority);
            Log.d(TAG, "Qzone sdk init result :  APP_ID =" + APP_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享文本，包括链接
     *
     * @param title     标题
     * @param text      文本
     * @param targetUrl 目标地址
     */
    public void shareText(Activity activity, String title, String text, String targetUrl) {
        // Uses flag 1, so share() rejects the request unless both title and targetUrl are
        // non-empty; no images are attached.
        share(activity, 1, title,
                text, targetUrl, null, null, null);
    }

    /**
     * 分享图片，本地的图片路径
     *
     * @param imagePaths 本地图片路径
     */
    public void shareImagePath(Activity activity, String[] imagePaths) {
        // Stops before share() because flag 3 itself does not check that images are present.
        if (imagePaths == null || imagePaths.length == 0) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(),
                    CommonUtil.getAppString(activity, "qc_share_params_img_null"),
                    "imagePaths"));
            return;
        }
        share(activity, 3, null,
                null, null, null, imagePaths, null);
    }

    /**
     * 分享网络图片
     *
     * @param title     标题
     * @param imageUrls 网上图片的地址
     * @param targetUrl 目标地址
     */
    public void shareImageUrl(Activity activity, String title, String[] imageUrls, String targetUrl) {
        // Also uses flag 1, so title and targetUrl are required; the URLs are attached under the
        // "imageUrl" key.
        share(activity, 1, title,
                null, targetUrl, imageUrls, null, null);
    }


    /**
     * 发表说说 video
     *
     * @param videoPath 本地视频路径
     */

    public void shareVideoPath(Activity activity, String videoPath) {
        // Flag 4; share() rejects an empty path or a file that does not exist.
        share(activity, 4, null,
                null, null, null, null, videoPath);
    }

    /**
     * The flag selects which of the arguments end up in the Bundle. A flag outside 1, 3, 4 and 5
     * matches no case, so an empty Bundle is handed to doShareToQzone.
     */
    private void share(Activity activity,
                       int flag,
                       String title,
                       String summary,
                       String targeturl,
                       String[] imageurls,
                       String[] imagePaths,
                       String videoPath) {
        // 检测是否安装客户端
        if (mTencent != null && !mTencent.isQQInstalled(activity)) {
            // Runs only when mTencent exists and reports the client missing; while mTencent is
            // still null, this check is skipped.
            CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "qq_not_install"));
            return;
        }
        //检测QQ空间版本是否支持分享
        if (!Tencent.isSupportPushToQZone(activity)) {
            // This is a static check, so it runs whether or not init has created mTencent.
            CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "qzone_not_support"));
            return;
        }
        // 判断参数
        Bundle params = new Bundle();
        switch (flag) {
            case 1:
                // 图文内容，title 和 targetUrl 必须设置
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(targeturl)) {
                    CommonUtil.showMessage(activity, String.format(Locale.getDefault(),
                            CommonUtil.getAppString(activity, "qc_share_params_null"),
                            "title和targetUrl"));
                    return;
                }

                // The summary may be null here; it is stored as given.
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", summary);
                params.putString("targetUrl", targeturl);
                // Remote URLs take precedence over local paths; both are stored under the same
                // "imageUrl" key.
                if (imageurls != null && imageurls.length > 0) {
                    params.putStringArrayList("imageUrl",
                            new ArrayList<>(Arrays.asList(imageurls)));
                } else if (imagePaths != null && imagePaths.length > 0) {
                    params.putStringArrayList("imageUrl",
                            new ArrayList<>(Arrays.asList(imagePaths)));
                }
                break;
            // No image check happens here; shareImagePath has already rejected a null or empty
            // array.
            case 3:
                // 本地图片发表
                params.putInt("req_type", 3);
                params.putString("summary", summary);
                if (imagePaths != null && imagePaths.length > 0) {
                    params.putStringArrayList("imageUrl", new ArrayList<>(Arrays.asList(imagePaths)));
                }
                break;
            case 4:
                // 本地视频构造

                if (TextUtils.isEmpty(videoPath)) {
                    CommonUtil.showMessage(activity, String.format(Locale.getDefault(),
                            CommonUtil.getAppString(activity, "qc_share_params_video_null"),
                            "videoPath"));
                    return;
                }
                // Checks the local file before the SDK gets the path, so a stale path produces a
                // message instead of an SDK call.
                if (!new File(videoPath).exists()) {
                    CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "qc_share_videofile_null"));
                    return;
                }

                params.putInt("req_type", 4);
                params.putString("summary", summary);
                params.putString("videoPath", videoPath);
                break;
            // Needs at least one image list. When both lists are given, the remote URLs win, and
            // the else branch only runs when imagePaths is non-empty.
            case 5:
                if ((imageurls == null || imageurls.length == 0)
                        && (imagePaths == null || imagePaths.length == 0)) {
                    CommonUtil.showMessage(activity,
                            String.format(Locale.getDefault(),
                                    CommonUtil.getAppString(activity, "qc_share_params_img_null"),
                                    "imagePaths"));
                    return;
                }

                params.putInt("req_type", 5);
                if (imageurls != null && imageurls.length > 0) {
                    params.putStringArrayList("imageUrl",
                            new ArrayList<>(Arrays.asList(imageurls)));
                } else {
                    params.putStringArrayList("imageUrl",
                            new ArrayList<>(Arrays.asList(imagePaths)));
                }
                break;
        }

        // 图片和视频走说说发表，其余走空间分享
        if (flag == 3 ||
                flag == 4) {
            // Flags 3 and 4 use publishToQzone; flags 1 and 5, and any other flag, use
            // shareToQzone.
            doPublishToQzone(activity, params);
        } else {
            doShareToQzone(activity, params);
        }
    }


    /**
     * Posts to the main handler so the SDK call runs on the UI thread. isStartShare is set before
     * the call so that the onPause caused by leaving the app reports the launch.
     */
    private void doShareToQzone(final Activity activity, final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    isStartShare = 1;
                    mTencent.shareToQzone(activity, params, qZoneShareListener);

                    // The image and video screen activities are closed once the SDK call has been
                    // made; any other activity is left open.
                    if (activity != null) {
                        if (activity instanceof QCShareImageScreenActivity ||
                                activity instanceof QCShareVideoScreenActivity) {
                            if (!activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as doShareToQzone, but it calls publishToQzone, which is used for local images and
     * video.
     */
    private void doPublishToQzone(final Activity activity, final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    isStartShare = 1;
                    mTencent.publishToQzone(activity, params, qZoneShareListener);

                    if (activity != null) {
                        if (activity instanceof QCShareImageScreenActivity ||
                                activity instanceof QCShareVideoScreenActivity) {
                            if (!activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 分享结果的回调，由SDK内部调用，并转发给 callback
     */
    IUiListener qZoneShareListener = new DefaultUiListener() {
        // Reports a cancel as status -1 with only a message field.
        @Override
        public void onCancel() {
            try {
                if (callback != null) {
                    JSONObject response = new JSONObject();
                    response.put("message", "分享取消");
                    callback.shareCallback(4, -1, response.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Passes the SDK error code, message and detail through as status -2.
        @Override
        public void onError(UiError error) {
            try {
                if (callback != null) {
                    JSONObject response = new JSONObject();
                    response.put("code", error.errorCode);
                    response.put("message", error.errorMessage);
                    response.put("errorDetail", error.errorDetail);
                    callback.shareCallback(4, -2, response.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Stores the raw SDK response as a string under "response" and reports status 1.
        @Override
        public void onComplete(Object response) {
            try {
                if (callback != null) {
                    JSONObject json = new JSONObject();
                    json.put("message", "分享成功");
                    json.put("response", response.toString());
                    callback.shareCallback(4, 1, json.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Warnings share status -2 with errors, so a caller tells them apart only by the fields
        // present, such as the missing errorDetail.
        @Override
        public void onWarning(int code) {
            try {
                if (callback != null) {

                    JSONObject response = new JSONObject();
                    response.put("code", code);
                    if (code == -19 /* 无文件读取权限 */) {
                        response.put("message", "请授权手Q访问分享的文件的读取权限!");
                    }
                    callback.shareCallback(4, -2, response.toString());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Forwards only these two request codes to the SDK, which then calls qZoneShareListener; all
     * other results are ignored here.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 将分享结果交给 SDK，由其回调 qZoneShareListener
        if (requestCode == 10104 || requestCode == 11104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qZoneShareListener);
        }
    }

    @Override
    public void initShareSDK(Activity activity, QCShareCallback callback) {
        // Lets the platform layer initialise through the interface, with the same effect as
        // calling init directly.
        init(activity, callback);
    }

    @Override
    public void login(Activity activity, BaseShareInfo.PlatformType type) {

    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void shareText(Activity activity, BaseShareInfo baseShareInfo) {
        // The cast throws ClassCastException if the platform passes any other BaseShareInfo
        // subtype.
        QzoneShareInfo info = (QzoneShareInfo) baseShareInfo;
        shareText(activity, info.getTitle(), info.getText(), info.getTargetUrl());
    }

    @Override
    public void shareSingleImage(Activity activity, BaseShareInfo baseShareInfo) {
        QzoneShareInfo info = (QzoneShareInfo) baseShareInfo;
        // Checks a single path, first for empty and then for existence on disk, before sending it
        // down the multi-image path.
        if (TextUtils.isEmpty(info.getImagePath())) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(),
                    CommonUtil.getAppString(activity, "qc_share_params_img_null"),
                    "imagePath"));
            return;
        }

        if (!new File(info.getImagePath()).exists()) {
            CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "qc_share_imgfile_null"));
            return;
        }
        // The one path is wrapped in a one-element array, so it is published with flag 3 like a
        // multi-image share.
        shareImagePath(activity, new String[]{info.getImagePath()});
    }

    @Override
    public void shareMultiImage(Activity activity, BaseShareInfo baseShareInfo) {
        QzoneShareInfo info = (QzoneShareInfo) baseShareInfo;
        // No check happens here; shareImagePath handles a null or empty array.
        String[] paths = info.getImagePaths();
        shareImagePath(activity,paths);
    }

    @Override
    public void shareSingleVideo(Activity activity, BaseShareInfo baseShareInfo) {
        QzoneShareInfo info = (QzoneShareInfo) baseShareInfo;
        // Validation of the empty path and the missing file happens in share() under flag 4.
        shareVideoPath(activity, info.getVideoPath());
    }

    @Override
    public void shareMultiVideo(Activity activity, BaseShareInfo baseShareInfo) {

    }

    @Override
    public void shareImageUrl(Activity activity, BaseShareInfo baseShareInfo) {
        QzoneShareInfo info = (QzoneShareInfo) baseShareInfo;
        // Rejects an empty URL here; the title and targetUrl are checked later by flag 1 in
        // share().
        if (TextUtils.isEmpty(info.getImageUrl())) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(),
                    CommonUtil.getAppString(activity, "qc_share_params_img_null"),
                    "imageUrl"));
            return;
        }
        shareImageUrl(activity, info.getTitle(), new String[]{info.getImageUrl()}, info.getTargetUrl());
    }

    @Override
    public void shareVideoUrl(Activity activity, BaseShareInfo baseShareInfo) {

    }

    @Override
    public String getShareChannelName() {
        // Channel name that identifies this delegate to the platform.
        return "QZONE";
    }

    @Override
    public void onPause() {
        // Only the first pause after an SDK call reports status 0. Moving to 2 stops repeat
        // reports until a new share sets 1 again.
        if (isStartShare == 1){// 已经调起了分享
            isStartShare = 2;
            if (callback != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("message", "分享已发起");
                    callback.shareCallback(4, 0, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onResume(Activity activity) {
        // Any return to the foreground clears the state, including when no share was started.
        isStartShare = 0;

    }
}
