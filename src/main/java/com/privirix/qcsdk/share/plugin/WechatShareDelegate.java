/*
 * Implements ShareInterface for WeChat. init stores the caller's callback and builds an IWXAPI
 * from a manifest app id. Each share method then checks that WeChat is installed, maps the
 * requested platform value to a WeChat scene and validates its input. It builds a WXMediaMessage
 * with an optional thumbnail and sends it through the API. On a successful send it closes the
 * share screen activity, when that is the caller, and reports a JSON message to the stored
 * callback. The video-file path to chat instead hands a content URI to WeChat through an Android
 * share intent, and the ShareInterface overrides unpack a WXShareInfo and forward to these
 * methods.
 */
package com.privirix.qcsdk.share.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.privirix.qcsdk.share.QCSharePlatform;
import com.privirix.qcsdk.share.data.BaseShareInfo;
import com.privirix.qcsdk.share.data.WXShareInfo;
import com.privirix.qcsdk.share.misc.BitmapUtil;
import com.privirix.qcsdk.share.misc.CommonUtil;
import com.privirix.qcsdk.share.misc.FileUriUtil;
import com.privirix.qcsdk.share.misc.FilesUtil;
import com.privirix.qcsdk.share.misc.QCShareCallback;
import com.privirix.qcsdk.share.misc.ShareInterface;
import com.privirix.qcsdk.share.screen.ui.QCShareImageScreenActivity;
import com.privirix.qcsdk.share.screen.ui.QCShareVideoScreenActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatShareDelegate implements ShareInterface {
    private static final String TAG = "WechatShareDelegate";
    /**
     * Side length in pixels of the square thumbnail made from a caller-supplied bitmap in
     * shareImageData and shareVideoUrl.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static WechatShareDelegate _instance = null;
    /**
     * Assigned only in init, and every share method calls it without a null check, so init
     * (directly or through initShareSDK) must run before any share.
     */
    private IWXAPI mApi;
    /**
     * Receiver of results; each send path and shareCallbackData check it for null first, so with
     * no callback set, notifications are simply dropped.
     */
    private QCShareCallback callback;

    private WechatShareDelegate() {
    }

    public QCShareCallback getCallback() {
        return callback;
    }

    /**
     * Forwards a result from elsewhere to the stored callback unchanged; with no callback set the
     * call does nothing.
     */
    public void shareCallbackData(int requestCode, int code, String data) {
        if (callback != null) {
            callback.shareCallback(requestCode, code, data);
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards; the
     * constructor is private, so this is the only way to obtain one.
     */
    public static WechatShareDelegate getInstance() {
        if (null == _instance) {
            _instance = new WechatShareDelegate();
        }
        return _instance;
    }

    /**
     * Hands this delegate to QCSharePlatform so WeChat shares can be routed to it.
     */
    public void register() {
        QCSharePlatform.getInstance().register(this);
    }

    /**
     * Reads the app id under the manifest key WechatAppID through CommonUtil, creates the API
     * object with it and registers the app. The registration result is only logged, so a failed
     * registration does not stop later share calls.
     */
    public void init(Activity activity, QCShareCallback mCallback) {
        callback = mCallback;
        String appId = CommonUtil.getManifestData(activity, "WechatAppID");
        mApi = WXAPIFactory.createWXAPI(activity, appId, true);
        boolean result = mApi.registerApp(appId);
        Log.d(TAG, "Wechat sdk init result : " + result + ", appID =" + appId);
    }

    /**
     * Sends plain text, and the same text fills both the text object and the message description.
     * Empty or null text shows a parameter message and sends nothing.
     */
    public void shareText(Activity activity, int mTargetScene, String mText) {
        if (mApi.isWXAppInstalled()) {
            int targetScene = getWXTargetScene(activity, mTargetScene);
            // A negative scene means the timeline was requested but is not supported;
            // getWXTargetScene has already told the user, so the method just stops.
            if (targetScene < 0) {
                return;
            }

            if (TextUtils.isEmpty(mText)) {
                CommonUtil.showMessage(activity, String.format(Locale.getDefault(), CommonUtil.getAppString(activity, "qc_share_params_null"), "text"));
                return;
            }
            // 初始化一个WXTextObject对象
            WXTextObject textObj = new WXTextObject();
            textObj.text = mText;
            // 用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = mText;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Transaction ids are the type tag followed by the current time in milliseconds, e.g.
            // text12345.
            req.transaction = buildTransaction("text");
            req.message = msg;
            req.scene = targetScene;
            // A false result from sendReq skips the callback entirely, so the caller hears nothing
            // when the hand-off to WeChat fails.
            boolean mWxBack = mApi.sendReq(req);
            if (mWxBack && callback != null) {
                try {
                    // When the share was started from one of the share screen activities, that
                    // screen is closed before reporting, so the user does not land back on it;
                    // finish is skipped if it is already finishing.
                    if ((activity instanceof QCShareImageScreenActivity || activity instanceof QCShareVideoScreenActivity)
                            && !activity.isFinishing()) {
                        activity.finish();
                    }
                    JSONObject callbackMsg = new JSONObject();
                    callbackMsg.put("message", "分享已发起");
                    // Reports with the values 1 and 0 and a JSON string whose message key holds a
                    // fixed text; every send path in this class uses this same report.
                    callback.shareCallback(1, 0, callbackMsg.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without WeChat installed only a message is shown; nothing is sent and the callback
            // is not called.
            CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "wx_not_install"));
        }
    }

    /**
     * Shares an in-memory bitmap. The bitmap is recycled once the thumbnail has been made, so the
     * caller must not draw or reuse it afterwards.
     */
    public void shareImageData(Activity activity, int mTargetScene, Bitmap mBitmap) {
        if (mApi.isWXAppInstalled()) {
            int targetScene = getWXTargetScene(activity, mTargetScene);
            if (targetScene < 0) {
                return;
            }

            if (mBitmap == null) {
                CommonUtil.showMessage(activity, String.format(Locale.getDefault(), CommonUtil.getAppString(activity, "qc_share_params_null"), "mBitmap"));
                return;
            }
            // 分享限制图片大小：10M以下，这里反馈给开发者
            if (BitmapUtil.bmpToByteArray(mBitmap, false).length > 10485760) {
                CommonUtil.showMessage(activity, String.format(Locale.getDefault(), CommonUtil.getAppString(activity, "qc_share_img_size"), "10MB"));
                return;
            }

            // 初始化一个WXImageObject对象
            WXImageObject imgObj = new WXImageObject(mBitmap);
            // 用WXImageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // The thumbnail is forced to a THUMB_SIZE square, so the aspect ratio is not kept;
            // e.g. a 1080x720 bitmap becomes 150x150.
            Bitmap previewBitmap = Bitmap.createScaledBitmap(mBitmap, THUMB_SIZE, THUMB_SIZE, true);
            mBitmap.recycle();
            msg.thumbData = BitmapUtil.bmpToByteArray(previewBitmap, true);
            Log.e(TAG, "msg.thumbData.length ： " + msg.thumbData.length);
            // A thumbnail over 32768 bytes (32 KB) is dropped rather than shrunk further, and the
            // message is sent without one.
            if (msg.thumbData.length > 32768) {
                msg.thumbData = null;
            }
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = targetScene;
            // 调用api接口发送数据到微信
            boolean mWxBack = mApi.sendReq(req);
            if (mWxBack && callback != null) {
                try {
                    if ((activity instanceof QCShareImageScreenActivity || activity instanceof QCShareVideoScreenActivity)
                            && !activity.isFinishing()) {
                        activity.finish();
                    }
                    JSONObject callbackMsg = new JSONObject();
                    callbackMsg.put("message", "分享已发起");
                    callback.shareCallback(1, 0, callbackMsg.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "wx_not_install"));
        }
    }

    /**
     * Shares an image file by path. The path must be non-empty and the file must exist; each
     * failure shows its own message and returns.
     */
    public void shareImagePath(Activity activity, int mTargetScene, String mImagePath) {
        if (mApi.isWXAppInstalled()) {
            int targetScene = getWXTargetScene(activity, mTargetScene);
            if (targetScene < 0) {
                return;
            }

            if (TextUtils.isEmpty(mImagePath)) {
                CommonUtil.showMessage(activity, String.format(Locale.getDefault(), CommonUtil.getAppString(activity, "qc_share_params_img_null"), "imagePath"));
                return;
            }
            File imgFile = new File(mImagePath);
            if (!imgFile.exists()) {
                CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "qc_share_imgfile_null"));
                return;
            }
            // 分享限制图片大小：10M以下，这里反馈给开发者
            if (FilesUtil.getFileOrFilesSize(mImagePath, 3) > 10.0) {
                CommonUtil.showMessage(activity, String.format(Locale.getDefault(), CommonUtil.getAppString(activity, "qc_share_img_size"), "10MB"));
                return;
            }

            // 初始化一个WXImageObject对象，设置图片路径
            WXImageObject imgObj = new WXImageObject();
            // WeChat receives the URI string that FileUriUtil builds for this path, not the raw
            // path.
            imgObj.setImagePath(FileUriUtil.getWechatFileUri(activity, mImagePath).toString());
            // 用WXImageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // 设置缩略图
            Bitmap thumbBmp = BitmapUtil.extractThumbNail(mImagePath, 100, 100, false);
            if (thumbBmp != null) {
                thumbBmp = BitmapUtil.scaleBitmap(thumbBmp, 0.5f);
                msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
                Log.e(TAG, "msg.thumbData.length ： " + msg.thumbData.length);
                if (msg.thumbData.length > 32768) {
                    msg.thumbData = null;
                }
            }
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = targetScene;
            // 调用api接口发送数据到微信
            boolean mWxBack = mApi.sendReq(req);
            if (mWxBack && callback != null) {
                try {
                    if ((activity instanceof QCShareImageScreenActivity || activity instanceof QCShareVideoScreenActivity)
                            && !activity.isFinishing()) {
                        activity.finish();
                    }
                    JSONObject callbackMsg = new JSONObject();
                    callbackMsg.put("message", "分享已发起");
                    callback.shareCallback(1, 0, callbackMsg.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "wx_not_install"));
        }
    }

    /**
     * Shares a video by URL with a title and description. mCover is optional; when given, it
     * becomes a THUMB_SIZE thumbnail and is then recycled, so the caller loses it.
     */
    public void shareVideoUrl(Activity activity, int mTargetScene, String mVideoUrl, Bitmap mCover, String mTitle, String mDesc) {
        if (mApi.isWXAppInstalled()) {
            int targetScene = getWXTargetScene(activity, mTargetScene);
            if (targetScene < 0) {
                return;
            }

            if (TextUtils.isEmpty(mVideoUrl)) {
                CommonUtil.showMessage(activity, String.format(Locale.getDefault(), CommonUtil.getAppString(activity, "qc_share_params_null"), "videoUrl"));
                return;
            }
            // 初始化一个WXVideoObject，填写url
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = mVideoUrl;
            // 用 WXVideoObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage(video);
            // mediaTagName is a fixed literal and does not come from any input.
            msg.mediaTagName = "mediaTagName";
            msg.title = mTitle;
            msg.description = mDesc;
            // 设置缩略图
            if (mCover != null) {
                Bitmap previewBitmap = Bitmap.createScaledBitmap(mCover, THUMB_SIZE, THUMB_SIZE, true);
                mCover.recycle();
                msg.thumbData = BitmapUtil.bmpToByteArray(previewBitmap, true);
                Log.e(TAG, "msg.thumbData.length ： " + msg.thumbData.length);
                if (msg.thumbData.length > 32768) {
                    msg.thumbData = null;
                }
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("video");
            req.message = msg;
            req.scene = targetScene;
            // 调用api接口发送数据到微信
            boolean mWxBack = mApi.sendReq(req);
            if (mWxBack && callback != null) {
                try {
                    if ((activity instanceof QCShareImageScreenActivity || activity instanceof QCShareVideoScreenActivity)
                            && !activity.isFinishing()) {
                        activity.finish();
                    }
                    JSONObject callbackMsg = new JSONObject();
                    callbackMsg.put("message", "分享已发起");
                    callback.shareCallback(1, 0, callbackMsg.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "wx_not_install"));
        }
    }

    /**
     * Shares a local video file. The timeline value 21 sends a WXVideoFileObject through the API,
     * and any other value opens an Android share intent aimed at WeChat instead. Both routes first
     * require a non-empty path and an existing file.
     */
    public void shareVideoPath(final Activity activity, int mTargetScene, String mVideoPath, String mTitle, String mDesc) {
        if (mApi.isWXAppInstalled()) {
            int targetScene = getWXTargetScene(activity, mTargetScene);
            if (targetScene < 0) {
                return;
            }

            if (TextUtils.isEmpty(mVideoPath)) {
                CommonUtil.showMessage(activity, String.format(Locale.getDefault(), CommonUtil.getAppString(activity, "qc_share_params_video_null"), "videoPath"));
                return;
            }
            File videoFile = new File(mVideoPath);
            if (!videoFile.exists()) {
                CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "qc_share_videofile_null"));
                return;
            }
            WXMediaMessage msg = new WXMediaMessage();
            // The branch is chosen by the same platform value 21 that getWXTargetScene maps to the
            // timeline scene.
            if (mTargetScene == 21) {
                // A path containing the app's package name is treated as app-private storage, so
                // it is exposed through a URI rather than passed as a raw path.
                if (mVideoPath.contains(activity.getPackageName())) {
                    WXVideoFileObject video = new WXVideoFileObject();
                    Uri videoUri;
                    // On Android 7.0 (API 24) and later a FileProvider content URI is built with
                    // authority packageName + .privirix.fileprovider; older versions use a plain
                    // file URI. A provider with this authority must be declared and must cover the
                    // file's directory, or getUriForFile fails.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        videoUri = FileProvider.getUriForFile(activity,
                                activity.getPackageName() + ".privirix.fileprovider",
                                videoFile);
                    } else {
                        videoUri = Uri.fromFile(new File(mVideoPath));
                    }
                    Log.i(TAG, "videoPath uri: " + videoUri.toString());
                    // Read access is granted to the package com.tencent.mm so WeChat can open the
                    // content URI.
                    activity.grantUriPermission("com.tencent.mm", videoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    video.filePath = videoUri.toString();
                    msg.mediaObject = video;
                } else {
                    WXVideoFileObject video = new WXVideoFileObject();
                    video.filePath = mVideoPath;
                    msg.mediaObject = video;
                }
                //设置缩略图
                Bitmap thumbBmp = BitmapUtil.extractThumbNail(mVideoPath, 100, 100, true);
                if (thumbBmp != null) {
                    thumbBmp = BitmapUtil.scaleBitmap(thumbBmp, 0.5f);
                    msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
                    Log.e(TAG, "msg.thumbData.length ： " + msg.thumbData.length);
                    // A thumbnail within 32768 bytes is kept both as thumbData and through
                    // setThumbImage; over that size it is left out completely.
                    if (msg.thumbData.length > 32768) {
                        msg.thumbData = null;
                    } else {
                        msg.setThumbImage(thumbBmp);
                    }
                }
                msg.title = mTitle;
                msg.description = mDesc;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("video");
                req.message = msg;
                req.scene = targetScene;
                // As on the other paths, only a true result from sendReq reaches the callback.
                boolean mWxBack = mApi.sendReq(req);
                if (mWxBack && callback != null) {
                    try {
                        if ((activity instanceof QCShareImageScreenActivity || activity instanceof QCShareVideoScreenActivity)
                                && !activity.isFinishing()) {
                            activity.finish();
                        }
                        JSONObject callbackMsg = new JSONObject();
                        callbackMsg.put("message", "分享已发起");
                        callback.shareCallback(1, 0, callbackMsg.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                WXFileObject video = new WXFileObject();
                video.filePath = mVideoPath;
                msg.mediaObject = video;
                // 调起微信分享
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                Uri videoUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断版本大于等于7.0
                    videoUri = FileProvider.getUriForFile(activity,
                            activity.getPackageName() + ".privirix.fileprovider",
                            videoFile);
                } else {
                    videoUri = Uri.fromFile(new File(mVideoPath));
                }
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                // setFlags is called first and the grant flags are added after it; calling
                // setFlags afterwards would replace them and lose the grants.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                intent.setType("video/*");
                Intent shareIntent = Intent.createChooser(intent, "分享视频");
                // Each activity that resolves for the chooser intent also gets explicit read and
                // write access to the URI, on top of the grant flags the intent carries.
                List<ResolveInfo> resInfoList = activity.getPackageManager()
                        .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, videoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                }
                // startActivity returns no result, so the callback below fires as soon as the
                // intent is launched, whatever the user then does in WeChat.
                activity.startActivity(shareIntent);
                if (callback != null) {
                    try {
                        if ((activity instanceof QCShareImageScreenActivity || activity instanceof QCShareVideoScreenActivity)
                                && !activity.isFinishing()) {
                            activity.finish();
                        }
                        JSONObject callbackMsg = new JSONObject();
                        callbackMsg.put("message", "分享已发起");
                        callback.shareCallback(1, 0, callbackMsg.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "wx_not_install"));
        }
    }

    /*
     *  获取微信的 targetScene
     *   0:聊天;1:朋友圈;
     */
    private int getWXTargetScene(Activity activity, int platform) {
        // Platform 21 yields WXSceneTimeline when the installed WeChat reports an API level of at
        // least TIMELINE_SUPPORTED_SDK_INT; otherwise it shows a message and returns -1. Every
        // other value yields WXSceneSession. For example, 21 with an older WeChat returns -1 and
        // the caller aborts.
        int targetScene = SendMessageToWX.Req.WXSceneSession;
        if (platform == 21) {
            int wxSdkVersion = mApi.getWXAppSupportAPI();
            if (wxSdkVersion >= com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT) {
                targetScene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                CommonUtil.showMessage(activity, CommonUtil.getAppString(activity, "wx_pyq_not_support"));
                return -1;
            }
        }
        return targetScene;
    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond time, e.g. 12345; otherwise the type is prefixed,
        // e.g. img12345.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void initShareSDK(Activity activity, QCShareCallback qcShareCallback) {
        // Interface entry to init, through which the activity and callback are supplied.
        init(activity, qcShareCallback);
    }

    @Override
    public void shareText(Activity activity, BaseShareInfo shareInfo) {
        // The cast requires a WXShareInfo; any other BaseShareInfo subclass throws
        // ClassCastException. getWxType is used as the platform value, so 21 shares to the
        // timeline.
        WXShareInfo wxShareInfo = (WXShareInfo) shareInfo;
        shareText(activity, wxShareInfo.getWxType(), wxShareInfo.getText());
    }

    @Override
    public void shareSingleImage(Activity activity, BaseShareInfo shareInfo) {
        WXShareInfo wxShareInfo = (WXShareInfo) shareInfo;
        // Single images always go through the file-path route, never through shareImageData.
        shareImagePath(activity, wxShareInfo.getWxType(), wxShareInfo.getImagePath());
    }

    @Override
    public void shareMultiImage(Activity activity, BaseShareInfo shareInfo) {

    }

    @Override
    public void shareImageUrl(Activity activity, BaseShareInfo shareInfo) {

    }

    @Override
    public void shareSingleVideo(Activity activity, BaseShareInfo shareInfo) {
        WXShareInfo wxShareInfo = (WXShareInfo) shareInfo;
        // The title and description come from the share info, and getWxType decides which branch
        // shareVideoPath takes.
        shareVideoPath(activity, wxShareInfo.getWxType(), wxShareInfo.getVideoPath(), wxShareInfo.getVideoTitle(), wxShareInfo.getVideoDescription());
    }

    @Override
    public void shareMultiVideo(Activity activity, BaseShareInfo shareInfo) {

    }

    @Override
    public void shareVideoUrl(Activity activity, BaseShareInfo shareInfo) {
        WXShareInfo wxShareInfo = (WXShareInfo) shareInfo;
        // null is passed as the cover, so no thumbnail is attached on this route.
        shareVideoUrl(activity, wxShareInfo.getWxType(), wxShareInfo.getVideoUrl(), null, wxShareInfo.getVideoTitle(), wxShareInfo.getVideoDescription());
    }

    @Override
    public void login(Activity activity, BaseShareInfo.PlatformType platform) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public String getShareChannelName() {
        // Fixed channel name returned for this delegate.
        return "WX";
    }

}
