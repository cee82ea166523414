/*
 * Implements the QQ share channel as a lazily created singleton that registers with
 * QCSharePlatform and gets its Tencent instance and callback from init. The interface share
 * methods cast the info to QQShareInfo and pass its fields to public helpers: text, network image
 * and local image go through share(), which checks them, fills a Bundle and posts shareToQQ to the
 * main thread. Local video skips the Tencent SDK and sends an ACTION_SEND intent aimed at QQ
 * through a chooser. Results reach callback.shareCallback with channel code 3 and status 1
 * success, 0 initiated, -1 cancelled or -2 error/warning; isStartShare links share(), onPause and
 * onResume.
 */
package com.privirix.qcsdk.share.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.privirix.qcsdk.share.QCSharePlatform;
import com.privirix.qcsdk.share.data.BaseShareInfo;
import com.privirix.qcsdk.share.data.QQShareInfo;
import com.privirix.qcsdk.share.misc.CommonUtil;
import com.privirix.qcsdk.share.misc.QCShareCallback;
import com.privirix.qcsdk.share.misc.ShareInterface;
import com.privirix.qcsdk.share.misc.ThreadManager;
import com.privirix.qcsdk.share.screen.ui.QCShareImageScreenActivity;
import com.privirix.qcsdk.share.screen.ui.QCShareVideoScreenActivity;
import com.tencent.open.log.SLog;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ Share delegate
 */
public class QQShareDelegate implements ShareInterface {
    private static final String TAG = "QQShareDelegate";
    /**
     * Static and shared by all calls; null until init succeeds. While null, the install check is
     * skipped and the posted share runnable does nothing.
     */
    private static Tencent mTencent;
    /**
     * Assigned from the "qq_app_id" app string during init and then only logged.
     */
    private static String APP_ID = "";

    /**
     * Created on the first getInstance call; the interface methods route back through this same
     * instance.
     */
    private static QQShareDelegate _instance;
    /**
     * Receives every result report; while null, each report is skipped.
     */
    private QCShareCallback callback;

    private QQShareDelegate() {
    }

    public static QQShareDelegate getInstance() {
        if (_instance == null) {
            _instance = new QQShareDelegate();
        }
        return _instance;
    }

    public void register() {
        // Hands this delegate to the platform singleton.
        QCSharePlatform.getInstance().register(this);
    }

    @Override
    public void initShareSDK(final Activity activity, final QCShareCallback callback) {
        init(activity, callback);
    }


    /**
     * Stores the callback, then builds the Tencent instance with the provider authority
     * "<package>.fileprovider". Any exception is printed and swallowed, so mTencent keeps its
     * previous value (null on a first failure).
     */
    public void init(final Activity activity, final QCShareCallback callback) {
        try {
            this.callback = callback;
            // 此Activity指需要分享的Activity
            String authority = activity.getApplication().getPackageName() + ".fileprovider";
            // The assignment inside the argument records the resolved app id for the log line
            // below.
            mTencent = Tencent.createInstance(APP_ID = CommonUtil.getAppString(activity, "qq_app_id"), activity, authority);
            Log.d(TAG, "QQ sdk init result :  APP_ID =" + APP_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享纯文字
     *
     * @param activity   activity
     * @param shareInfo  shareInfo
     */
    @Override
    public void shareText(Activity activity, BaseShareInfo shareInfo) {
        // The cast throws ClassCastException if another BaseShareInfo subtype is passed; the same
        // holds for the other share methods.
        QQShareInfo qqShareInfo = (QQShareInfo) shareInfo;
        QQShareDelegate.getInstance().shareText(activity, qqShareInfo.getTitle(), qqShareInfo.getText(), qqShareInfo.getTargetUrl());
    }

    /**
     * 分享单张图片
     *
     * @param activity   activity
     * @param shareInfo  shareInfo
     */
    @Override
    public void shareSingleImage(Activity activity, BaseShareInfo shareInfo) {
        QQShareInfo qqShareInfo = (QQShareInfo) shareInfo;
        QQShareDelegate.getInstance().shareImagePath(activity, qqShareInfo.getImagePath());
    }

    /**
     * 分享单个视频
     *
     * @param activity   activity
     * @param shareInfo  shareInfo
     */
    @Override
    public void shareSingleVideo(Activity activity, BaseShareInfo shareInfo) {
        QQShareInfo qqShareInfo = (QQShareInfo) shareInfo;
        QQShareDelegate.getInstance().shareVideoPath(activity, qqShareInfo.getVideoPath());
    }

    /**
     * 分享网络图片
     *
     * @param activity
     * @param shareInfo
     */
    @Override
    public void shareImageUrl(Activity activity, BaseShareInfo shareInfo) {
        QQShareInfo qqShareInfo = (QQShareInfo) shareInfo;
        // Only imageUrl is checked here; share() type 1 also rejects a missing title or targetUrl.
        if (TextUtils.isEmpty(qqShareInfo.getImageUrl())) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), CommonUtil.getAppString(activity,"qc_share_params_img_null"),"imageUrl"));
            return;
        }
        QQShareDelegate.getInstance().shareImageUrl(activity, qqShareInfo.getTitle(),qqShareInfo.getImageUrl(), qqShareInfo.getTargetUrl());
    }

    /**
     * 分享网络视频
     *
     * @param activity   activity
     * @param shareInfo  shareInfo
     */
    @Override
    public void shareVideoUrl(Activity activity, BaseShareInfo shareInfo) {

    }

    /**
     * 分享多张图片
     *
     * @param activity   activity
     * @param shareInfo  shareInfo
     */
    @Override
    public void shareMultiImage(Activity activity, BaseShareInfo shareInfo) {

    }

    /**
     * 分享多个视频
     *
     * @param activity   activity
     * @param shareInfo  shareInfo
     */
    @Override
    public void shareMultiVideo(Activity activity, BaseShareInfo shareInfo) {

    }

    /**
     * 用户登录授权
     *
     * @param type
     */
    @Override
    public void login(Activity activity, BaseShareInfo.PlatformType type) {

    }

    /**
     * QQ分享
     *
     * @param activity activity
     * @param title    分享标题
     * @param text     分享文本
     */
    public void shareText(Activity activity, String title, String text, String targetUrl) {
        // Type 1 with no image: title and targetUrl are required, and summary may be null.
        share(activity, 1, title, text, null, null, targetUrl, null);
    }

    /**
     * 分享单张图片，传图片路径
     *
     * qq分享图片，图片要小于5MiB
     */
    public void shareImagePath(Activity activity,String imagePath) {
        // Type 5 uses only imagePath; the size limit is enforced in share().
        share(activity, 5, null, null, null, imagePath,null,null);
    }

    /**
     * 分享网络图片
     *
     * @param activity
     * @param title     标题
     * @param imageUrl  图片网络地址URL
     */
    public void shareImageUrl(Activity activity, String title,String imageUrl,String targetUrl) {
        // Type 1 with a network image; share() prefers imageUrl over any local path.
        share(activity, 1, title, null, imageUrl, null,targetUrl,null);
    }

    /**
     * 分享视频，仅支持本地视频
     *
     * @param activity
     * @param videoPath
     */
    public void shareVideoPath(Activity activity, String videoPath) {
        // Same QQ-installed and share-support gates as share(); if init never set mTencent, only
        // the support check runs.
        if (mTencent != null && !mTencent.isQQInstalled(activity)) {
            CommonUtil.showMessage(activity, CommonUtil.getAppString(activity,"qq_not_install"));
            return;
        }
        if (!Tencent.isSupportShareToQQ(activity)) {
            CommonUtil.showMessage(activity, CommonUtil.getAppString(activity,"qq_not_support"));
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), CommonUtil.getAppString(activity,"qc_share_params_video_null"),"videoPath"));
            return;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "qc_share_videofile_null"));
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        Uri contentUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File shareFile = new File(videoPath);
            String authority = activity.getPackageName() + ".privirix.fileprovider";
            contentUri = FileProvider.getUriForFile(activity, authority, shareFile);
        } else {
            contentUri = Uri.fromFile(new File(videoPath));
        }
        // 设置分享的类型，本地视频是video/*, 本地音频是audio/*
        intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        // Needed for a start outside the normal task flow, and kept on the chooser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setType("video/*");
        // Wraps the QQ-targeted intent in a chooser titled "分享视频".
        Intent chooser = Intent.createChooser(intent, "分享视频");
        // Each activity that resolves the chooser gets read/write access to the URI, as well as
        // the flags on the intent itself.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(chooser,PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            activity.grantUriPermission(resolveInfo.activityInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        activity.startActivity(chooser);
        // No IUiListener is attached on this path, so only status 0 ("分享已发起") is reported, right
        // after launch. An unopened screen activity is finished first.
        if (callback != null) {
            try {
                if((activity instanceof QCShareImageScreenActivity || activity instanceof QCShareVideoScreenActivity) && !activity.isFinishing()){
                    activity.finish();
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("message", "分享已发起");
                callback.shareCallback(3, 0, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * QQ分享
     *
     * @param activity      activity
     * @param shareType     1 默认、5 分享图片
     * @param title         分享标题
     * @param summary       分享文本
     * @param imageUrl      分享图片，网络图片时使用。
     * @param imagePath     分享图片，本地图片时使用。
     * @param targetUrl     分享跳转的目标的URL
     * @param appName       未使用
     */
    private void share(final Activity activity, int shareType, String title, String summary, String imageUrl, String imagePath, String targetUrl, ArrayList<String> appName) {
        // On failure, a message is shown synchronously and nothing is posted.
        if (mTencent != null && !mTencent.isQQInstalled(activity)) {
            CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "qq_not_install"));
            return;
        }
        if (!Tencent.isSupportShareToQQ(activity)) {
            CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "qq_not_support"));
            return;
        }
        // Keys follow the Tencent share bundle; "req_type" mirrors shareType.
        final Bundle params = new Bundle();
        // Only 1 and 5 fill params. Any other type posts shareToQQ with an empty bundle.
        switch (shareType) {
            case 5:
                if (TextUtils.isEmpty(imagePath)) {
                    CommonUtil.showMessage(activity, String.format(Locale.getDefault(), CommonUtil.getAppString(activity,"qc_share_params_img_null"), "imagePath"));
                    return;
                }
                File file = new File(imagePath);
                if (!file.exists()) {
                    CommonUtil.showMessage(activity, CommonUtil.getAppString(activity,"qc_share_imgfile_null"));
                    return;
                }
                // qq分享图片，图片要小于5MiB
                if (file.length() >= 5 * 1024 * 1024) {
                    CommonUtil.showMessage(activity, "图片太大，请压缩到5M内再分享!");
                    SLog.e(TAG, "doShareImageToQQ -- error: 图片太大，请压缩到5M内再分享!");
                    return;
                }
                params.putInt("req_type", 5);
                params.putString("imageLocalUrl", imagePath);
                break;
            case 1:
                // Both fields are required; for example, a title with an empty targetUrl stops
                // here with the "title和targetUrl" message.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(targetUrl)) {
                    CommonUtil.showMessage(activity, String.format(Locale.getDefault(), CommonUtil.getAppString(activity,"qc_share_params_null"), "title和targetUrl"));
                    return;
                }
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", summary);
                params.putString("targetUrl", targetUrl);

                // 优先使用网络图片地址imageUrl
                if (!TextUtils.isEmpty(imageUrl)) {
                    params.putString("imageUrl", imageUrl);
                } else if (!TextUtils.isEmpty(imagePath)) {
                    // 否则使用本地图片路径
                    params.putString("imageUrl", imagePath);
                }
                break;
            default:
                break;
        }
        // Runs later on the main thread, so share() returns before shareToQQ is called.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    // Marks a started share so that the next onPause reports status 0.
                    isStartShare = 1;
                    mTencent.shareToQQ(activity, params, qqShareListener);
                    // The screen activities are finished only after shareToQQ has been handed the
                    // activity.
                    if(activity != null && (activity instanceof QCShareImageScreenActivity || activity instanceof QCShareVideoScreenActivity) && !activity.isFinishing()){
                        activity.finish();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded to the Tencent result handler with
        // qqShareListener; all others are ignored.
        if (requestCode == 10103
                || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    /**
     * 0 = idle, 1 = shareToQQ called, 2 = "initiated" already reported. share() sets 1, onPause
     * moves 1 to 2, and onResume resets to 0.
     */
    int isStartShare = 0;
    /**
     * Maps Tencent SDK outcomes to status codes: cancel -1, complete 1, error and warning -2. Each
     * outcome is sent as a JSON string with channel code 3.
     */
    IUiListener qqShareListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            try {
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("message", "分享取消");
                    callback.shareCallback(3, -1, jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(Object response) {
            try {
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("message", "分享成功");
                    // The SDK response is sent as its string form inside the JSON.
                    jsonObject.put("response", response.toString());
                    callback.shareCallback(3, 1, jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            try {
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    // Code, message and detail come from UiError unchanged.
                    jsonObject.put("code", e.errorCode);
                    jsonObject.put("message", e.errorMessage);
                    jsonObject.put("errorDetail", e.errorDetail);
                    callback.shareCallback(3, -2, jsonObject.toString());
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onWarning(int code) {
            try {
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", code);
                    // Only code -19 gets a readable message; other warnings send just the code.
                    if (code == -19) {
                        jsonObject.put("message", "请授权手Q访问分享的文件的读取权限!");
                    }
                    // Warnings use the same -2 status as errors.
                    callback.shareCallback(3, -2, jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 返回游戏时重置分享状态
     */
    @Override
    public void onResume(Activity activity) {
        // Resets the state, so a pause after returning does not report again until a new share
        // starts.
        isStartShare = 0;
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPause() {
        // Example: share() sets 1, QQ opens and this activity pauses, status 0 is reported and the
        // state becomes 2. A second pause reports nothing until onResume and a new share.
        if (isStartShare == 1) {
            isStartShare = 2;
            if (callback != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("message", "分享已发起");
                    callback.shareCallback(3, 0, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public String getShareChannelName() {
        // Identifies this channel by name.
        return "QQ";
    }
}
