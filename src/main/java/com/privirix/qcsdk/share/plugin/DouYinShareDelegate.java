/*
 * Connects the share platform's generic share calls to the Douyin open SDK through one shared
 * instance. register() hands that instance to QCSharePlatform, and initShareSDK/init then read the
 * client key from app resources, build the SDK api and store the callback. init must run before
 * any share method, because each one calls into douYinOpenApi. The interface share methods cast
 * the info to DouYinShareInfo and forward to public methods that check install state and
 * parameters, showing a resource message when a check fails. Those methods then call one of two
 * private share overloads, one for the publish flow and one for sending to contacts, and a
 * successful launch closes a screenshot activity and notifies the callback.
 */
package com.privirix.qcsdk.share.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;
import com.privirix.qcsdk.share.QCSharePlatform;
import com.privirix.qcsdk.share.data.BaseShareInfo;
import com.privirix.qcsdk.share.data.DouYinShareInfo;
import com.privirix.qcsdk.share.misc.CommonUtil;
import com.privirix.qcsdk.share.misc.FileUriUtil;
import com.privirix.qcsdk.share.misc.QCShareCallback;
import com.privirix.qcsdk.share.misc.ShareInterface;
import com.privirix.qcsdk.share.screen.ui.QCShareImageScreenActivity;
import com.privirix.qcsdk.share.screen.ui.QCShareVideoScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  DouYinShareDelegate class : 抖音分享管理类
 */
public class DouYinShareDelegate implements ShareInterface {
    //LOG_TAG
    private static final String TAG = "DouYinShareDelegate";
    //clientkey：在开放平台申请的的应用clientkey
    private static String clientkey = "";
    //抖音OpenApi
    private DouYinOpenApi douYinOpenApi;
    //分享回调接口对象
    private QCShareCallback callback;

    //拥一个全局变量 用于保存唯一的实例
    private static DouYinShareDelegate _instance;

    /**
     * 单例:设计模式
     *
     * @return DouYinShareDelegate
     */
    public static DouYinShareDelegate getInstance() {
        // Creates the instance on the first call and returns the same object afterwards; the
        // constructor is private, so the callback and douYinOpenApi set by init are shared by
        // every caller, including the interface methods that go through getInstance().
        if (_instance == null) {
            _instance = new DouYinShareDelegate();
        }
        return _instance;
    }

    /**
     * 私有构造方法
     */
    private DouYinShareDelegate() {
    }

    public void register() {
        // Hands this instance to QCSharePlatform so the platform can dispatch ShareInterface calls
        // to it.
        QCSharePlatform.getInstance().register(this);
    }

    /**
     * 获取回调接口
     *
     * @return QCShareCallback 回调接口对象
     */
    public QCShareCallback getCallback() {
        // Returns whatever init stored, or null if init has not run yet.
        return callback;
    }

    /**
     * 抖音分享SDK 初始化
     *
     * @param activity 当前Activity
     * @param callback 回调接口对象
     */
    public void init(Activity activity, QCShareCallback callback) {
        // The share overloads only close screenshot activities and report a launch when this field
        // is not null.
        this.callback = callback;
        //获取应用clientkey
        clientkey = CommonUtil.getAppString(activity, "douyin_client_key");
        //sdk初始化，获取douYinOpenApi
        DouYinOpenConfig openConfig = new DouYinOpenConfig(clientkey);
        // Configures the SDK factory with the client key read from the "douyin_client_key"
        // resource; create on the next line builds the api after this setup.
        DouYinOpenApiFactory.init(openConfig);
        // The api is bound to the activity given here, and every share method calls isAppInstalled
        // on it, so a share call before init throws a NullPointerException.
        douYinOpenApi = DouYinOpenApiFactory.create(activity);
        Log.d(TAG, "DouYin sdk init result : " + " clientkey =" + clientkey);
    }

    /**
     * 抖音登录接口
     *
     */
    private void authorize() {
        // Builds an authorization request with the fixed "user_info" scope and a fixed state
        // string and hands it to the SDK.
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info"; //固定为user_info
        request.state = "ww"; //作为调用方客户端状态
        douYinOpenApi.authorize(request);
    }

    /**
     * 分享html
     *
     * @param activity 当前Activity
     * @param htmlUrl  HTML URL
     * @param text     文案
     * @param title    标题
     * @param thumbUrl 分享缩略图片
     */
    public void shareHtml(Activity activity, String htmlUrl, String text, String title, String thumbUrl) {
        //检查设备是否安装抖音app
        boolean isAppInstalled = douYinOpenApi.isAppInstalled();
        // Each public share entry first checks that Douyin is installed and shows the
        // "dy_not_install" message instead of sharing; the private overloads repeat this check.
        if (!isAppInstalled) {
            //您尚未安装抖音app，或当前版本暂不支持开放能力，请更新抖音app
            String message = CommonUtil.getAppString(activity, "dy_not_install");
            CommonUtil.showMessage(activity, message);
        } else {
            // htmlUrl, text and title must all be non-empty, while thumbUrl is optional. Type 1001
            // selects the html branch of the contact overload, which never reads the media list,
            // so null is passed for it.
            if (!TextUtils.isEmpty(htmlUrl) && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(title)) {
                share(activity, 1001, null, htmlUrl, text, title, thumbUrl);
            } else {
                String message = CommonUtil.getAppString(activity, "qc_share_params_null");
                // The resource text is used as a format string, and the field names fill its
                // placeholder so the user sees which parameters are missing.
                CommonUtil.showMessage(activity, String.format(Locale.getDefault(), message, "title、text和htmlUrl"));
            }
        }
    }

    /**
     * 分享图片
     *
     * @param activity  当前Activity
     * @param dyType    抖音操作分享类型，投稿（11）或者私信（其他值）
     * @param imagePath 分享图片本地路径
     */
    public void shareImagePath(Activity activity, int dyType, String imagePath) {
        //检查设备是否安装抖音app
        boolean isAppInstalled = douYinOpenApi.isAppInstalled();
        if (!isAppInstalled) {
            String message = CommonUtil.getAppString(activity, "dy_not_install");
            CommonUtil.showMessage(activity, message);
        } else {
            // The path must be non-empty and point to an existing file; an empty path and a
            // missing file each show a different resource message.
            if (!TextUtils.isEmpty(imagePath)) {
                //如果图文文件存在
                if (new File(imagePath).exists()) {
                    // The single path is wrapped in a list because both share overloads take a
                    // list.
                    ArrayList<String> mImageList = new ArrayList<>();
                    mImageList.add(imagePath);
                    // dyType 11 sends the image to the publish flow through the four-argument
                    // overload. Any other value sends it to a contact through the seven-argument
                    // overload, and both overloads use media type 1 for images.
                    if (dyType == 11) {
                        //分享图文至抖音
                        share(activity, 1, mImageList, null);
                    } else {
                        //分享图文给抖音好友
                        share(activity, 1, mImageList, null, null, null, null);
                    }
                } else {
                    String message = CommonUtil.getAppString(activity, "qc_share_imgfile_null");
                    CommonUtil.showMessage(activity, message);
                }
            } else {
                String message = CommonUtil.getAppString(activity, "qc_share_params_img_null");
                // The field name "imagePath" fills the placeholder of the missing-image message.
                CommonUtil.showMessage(activity, String.format(Locale.getDefault(), message, "imagePath"));
            }

        }
    }

    /**
     * 分享多图片
     *
     * @param activity   当前Activity
     * @param imagePaths 多分享图片的本地路径
     */
    public void shareImagePaths(Activity activity, String[] imagePaths) {
        //检查设备是否安装抖音app
        boolean isAppInstalled = douYinOpenApi.isAppInstalled();
        if (!isAppInstalled) {
            String message = CommonUtil.getAppString(activity, "dy_not_install");
            CommonUtil.showMessage(activity, message);
        } else {
            // A null or zero-length array shows the missing-image message. Otherwise the array is
            // copied into an ArrayList and shared to the publish flow as images; for example, two
            // paths give an ImageObject with two file URIs.
            if (imagePaths == null || imagePaths.length == 0) {
                String message = CommonUtil.getAppString(activity, "qc_share_params_img_null");
                CommonUtil.showMessage(activity, String.format(Locale.getDefault(), message, "imagePaths"));
            } else {
                share(activity, 1, new ArrayList<String>(Arrays.asList(imagePaths)), null);
            }

        }
    }

    /**
     * 分享视频
     *
     * @param activity  当前Activity
     * @param videoPath 分享视频文件的本地路径
     */
    public void shareVideoPath(Activity activity, String videoPath) {
        //检查设备是否安装抖音app
        boolean isAppInstalled = douYinOpenApi.isAppInstalled();
        if (!isAppInstalled) {//您尚未安装抖音app，或当前版本暂不支持开放能力，请更新抖音app
            String message = CommonUtil.getAppString(activity, "dy_not_install");
            CommonUtil.showMessage(activity, message);
        } else {
            if (!TextUtils.isEmpty(videoPath)) {
                // As with a single image, the path must be non-empty and the file must exist; type
                // 0 selects the single-video branch of the publish overload.
                if (new File(videoPath).exists()) {
                    ArrayList<String> mVideoList = new ArrayList<>();
                    mVideoList.add(videoPath);
                    share(activity, 0, mVideoList, null);
                } else {
                    String message = CommonUtil.getAppString(activity, "qc_share_videofile_null");
                    CommonUtil.showMessage(activity, message);
                }
            } else {
                String message = CommonUtil.getAppString(activity, "qc_share_params_video_null");
                CommonUtil.showMessage(activity, String.format(Locale.getDefault(), message, "videoPath"));
            }
        }

    }

    /**
     * 分享多视频
     *
     * @param activity   当前Activity
     * @param videoPaths 分享多视频本地文件路径
     */
    public void shareVideoPaths(Activity activity, String[] videoPaths) {
        //检查设备是否安装抖音app
        boolean isAppInstalled = douYinOpenApi.isAppInstalled();
        if (!isAppInstalled) {//您尚未安装抖音app，或当前版本暂不支持开放能力，请更新抖音app
            String message = CommonUtil.getAppString(activity, "dy_not_install");
            CommonUtil.showMessage(activity, message);
        } else {
            // A non-empty array goes to the multi-video branch (type -1) of the publish overload;
            // null or empty shows the missing-video message naming "videoPaths".
            if (videoPaths != null && videoPaths.length != 0) {
                share(activity, -1, new ArrayList<String>(Arrays.asList(videoPaths)), null);
            } else {
                String message = CommonUtil.getAppString(activity, "qc_share_params_video_null");
                CommonUtil.showMessage(activity, String.format(Locale.getDefault(), message, "videoPaths"));
            }
        }
    }

    /**
     * 分享图文/多图/视频至抖音，视频（单路径） 适合分享前有编辑操作，图文和视频 适合分享前不需要编辑。
     *
     * @param activity          当前Activity
     * @param type              分享媒体类型，图文/多图（1）、单视频（0）、多视频（-1）
     * @param mMediaPathList    媒体本地路径
     * @param mHashTagList      分享话题列表集合
     * @return boolean 是否唤醒抖音,true为唤醒
     */
    private boolean share(Activity activity, int type, ArrayList<String> mMediaPathList, ArrayList<String> mHashTagList) {
        //检查设备是否安装抖音app
        boolean isAppInstalled = douYinOpenApi.isAppInstalled();
        // Checks run in order: installed, general share support, then publish support. Each failed
        // check shows its own resource message and returns false before any request is built.
        if (!isAppInstalled) {//您尚未安装抖音app，或当前版本暂不支持开放能力，请更新抖音app
            String message = CommonUtil.getAppString(activity, "dy_not_install");
            CommonUtil.showMessage(activity, message);
            return false;
        } else {
            //检测当前抖音是否支持分享功能
            boolean isAppSupportShare = douYinOpenApi.isAppSupportShare();
            if (!isAppSupportShare) {//当前版本暂不支持开放能力，请更新抖音app
                String message = CommonUtil.getAppString(activity, "dy_not_support");
                CommonUtil.showMessage(activity, message);
                return false;
            } else {
                boolean isAppSupportShareToPublish = douYinOpenApi.isAppSupportShareToPublish();
                if (!isAppSupportShareToPublish) {//暂不支持投稿
                    String message = CommonUtil.getAppString(activity, "dy_not_support_topublish");
                    CommonUtil.showMessage(activity, message);
                    return false;
                } else {
                    ArrayList<String> mImageList = new ArrayList<>();

                    // Each local path is converted to a URI string through FileUriUtil, so the SDK
                    // gets URIs instead of file system paths; despite its name, mImageList also
                    // holds video URIs.
                    for (String path : mMediaPathList) {
                        String fileUri = FileUriUtil.getDouYinFileUri(activity, path).toString();
                        mImageList.add(fileUri);
                    }

                    Share.Request request = new Share.Request();

                    // type picks the media object: 1 for images, 0 for a single video, -1 for
                    // several videos. For any other value mMediaContent is left unset and the
                    // request is still sent.
                    switch (type) {
                        case 1://图文
                            ImageObject imageObject = new ImageObject();
                            imageObject.mImagePaths = mImageList;

                            MediaContent mediaContent = new MediaContent();
                            mediaContent.mMediaObject = imageObject;
                            request.mMediaContent = mediaContent;
                            // The image branch sets no mState, unlike both video branches.
                            request.mHashTagList = mHashTagList;
                            break;
                        case 0:{//视频（单路径）
                            ArrayList<String> mSingleVideoList = new ArrayList<>();
                            mSingleVideoList.addAll(mImageList);
                            //如果支持投稿，则直接拉起投稿，且只取第一个路径作为作品视频文件
                            if (douYinOpenApi.isAppSupportShareToPublish()) {
                                request.shareToPublish = true;
                                // The size check covers an empty list, which leaves
                                // mSingleVideoList empty as well.
                                if (mImageList.size() >= 1) {
                                    mSingleVideoList.clear();
                                    mSingleVideoList.add(mImageList.get(0));
                                }
                            }
                            VideoObject videoObject = new VideoObject();
                            videoObject.mVideoPaths = mSingleVideoList;

                            MediaContent mediaContent1 = new MediaContent();
                            mediaContent1.mMediaObject = videoObject;
                            request.mMediaContent = mediaContent1;
                            // mState is "qc_dy_share" plus the current epoch time in whole
                            // seconds. getTimeInMillis does not depend on the chosen time zone, so
                            // 5,000 ms after the epoch gives "qc_dy_share5".
                            request.mState = "qc_dy_share" + (Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+8")).getTimeInMillis() / 1000);
                            request.mHashTagList = mHashTagList;
                            break;
                        }
                        case -1:{//视频（多路径）
                            // Unlike the single-video branch, every converted URI stays in the
                            // VideoObject.
                            request.shareToPublish = true;
                            VideoObject videoObject = new VideoObject();
                            videoObject.mVideoPaths = mImageList;

                            MediaContent mediaContent1 = new MediaContent();
                            mediaContent1.mMediaObject = videoObject;
                            request.mMediaContent = mediaContent1;
                            request.mState = "qc_dy_share" + (Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+8")).getTimeInMillis() / 1000);
                            request.mHashTagList = mHashTagList;
                            break;
                        }
                    }

                    //调用share发起分享请求
                    boolean result = douYinOpenApi.share(request);
                    // Only a true result from the SDK leads to the follow-up steps; a false result
                    // is returned as is, with no message shown.
                    if (result) {
                        // Closing the activity sits inside this null check, so without a stored
                        // callback the screenshot activity also stays open.
                        if (callback != null) {
                            try {
                                // If the share started from one of the screenshot screen
                                // activities, that activity is closed unless it is already
                                // finishing; any other activity stays open.
                                if ((activity instanceof QCShareImageScreenActivity || activity instanceof QCShareVideoScreenActivity) && !activity.isFinishing()) {
                                    //关闭截图Activity
                                    activity.finish();
                                }
                                //返回抖音分享已发起提醒
                                JSONObject object = new JSONObject();
                                object.put("message", "分享已发起");
                                // Reports the launch to the callback with the codes 5 and 0 and a
                                // JSON string whose "message" holds a fixed text. If put throws a
                                // JSONException, only the stack trace is printed and the method
                                // still returns true.
                                callback.shareCallback(5, 0, object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The public share methods do not use this value; the user only sees the
                    // messages shown above.
                    return result;
                }

            }

        }
    }

    /**
     * 分享html/图片/视频直接给好友，图片（单路径）/视频（单路径） 适合分享前有编辑操作，html 适合分享前不需要编辑。
     *
     * @param activity          当前Activity
     * @param type              分享媒体类型，html（1001）、图片（1）、单视频（0）
     * @param mMediaPathList    图片/视频本地路径
     * @param htmlUrl           htmlURL地址
     * @param text              文案
     * @param title             标题
     * @param thumbUrl          缩略图片地址
     * @return boolean 是否唤醒抖音,true为唤醒
     */
    private boolean share(Activity activity, int type, ArrayList<String> mMediaPathList, String htmlUrl, String text, String title, String thumbUrl) {
        //检查设备是否安装抖音app
        boolean isAppInstalled = douYinOpenApi.isAppInstalled();
        // Runs the same checks as the publish overload, except that the last one asks for
        // contact-share support and shows "dy_not_support_tocontacts" when it fails.
        if (!isAppInstalled) {/*您尚未安装抖音app，或当前版本暂不支持开放能力，请更新抖音app*/
            String message = CommonUtil.getAppString(activity, "dy_not_install");
            CommonUtil.showMessage(activity, message);
            return false;
        } else {
            boolean isAppSupportShare = douYinOpenApi.isAppSupportShare();
            if (!isAppSupportShare) {/*当前版本暂不支持开放能力，请更新抖音app*/
                String message = CommonUtil.getAppString(activity, "dy_not_support");
                CommonUtil.showMessage(activity, message);
                return false;
            } else {
                boolean isAppSupportShareToContacts = douYinOpenApi.isAppSupportShareToContacts();
                if (!isAppSupportShareToContacts) {/*暂不支持分享至抖音好友*/
                    String message = CommonUtil.getAppString(activity, "dy_not_support_tocontacts");
                    CommonUtil.showMessage(activity, message);
                    return false;
                } else {
                    ShareToContact.Request request = new ShareToContact.Request();
                    ArrayList<String> mImageList = new ArrayList<>();
                    MediaContent mediaContent;
                    switch (type) {
                        // The image branch converts only the first path; an empty list gives an
                        // ImageObject with no paths, and no mState is set.
                        case 1:
                            //只取第一张图片
                            if (mMediaPathList.size() >= 1) {
                                String fileUri = FileUriUtil.getDouYinFileUri(activity, mMediaPathList.get(0)).toString();
                                mImageList.add(fileUri);
                            }
                            ImageObject imageObject = new ImageObject();
                            imageObject.mImagePaths = mImageList;
                            mediaContent = new MediaContent();
                            mediaContent.mMediaObject = imageObject;
                            request.mMediaContent = mediaContent;
                            break;
                        // The html branch reads only htmlUrl, text, title and thumbUrl. The
                        // thumbnail is set only when it is non-empty, and no mState is set.
                        case 1001:
                            ContactHtmlObject obj = new ContactHtmlObject();
                            obj.setHtml(htmlUrl);
                            obj.setDiscription(text);
                            obj.setTitle(title);
                            if (!TextUtils.isEmpty(thumbUrl)) {
                                obj.setThumbUrl(thumbUrl);
                            }
                            request.htmlObject = obj;
                            break;
                        // The video branch converts and keeps every path, and tags the request
                        // with the same timestamped mState as the publish flow.
                        case 0:
                            //抖音SDK support mutile videos to share
                            for (String path : mMediaPathList) {
                                String fileUri = FileUriUtil.getDouYinFileUri(activity, path).toString();
                                mImageList.add(fileUri);
                            }
                            VideoObject videoObject = new VideoObject();
                            videoObject.mVideoPaths = mImageList;
                            mediaContent = new MediaContent();
                            mediaContent.mMediaObject = videoObject;
                            request.mMediaContent = mediaContent;
                            request.mState = "qc_dy_share" + (Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+8")).getTimeInMillis() / 1000);
                            break;
                    }
                    //调用sharetoContacts发起分享请求
                    boolean result = douYinOpenApi.shareToContacts(request);
                    // Same follow-up as the publish overload: a screenshot activity is closed and
                    // codes 5 and 0 are reported, but only when a callback is stored.
                    if (result) {
                        if (callback != null) {
                            try {
                                if ((activity instanceof QCShareImageScreenActivity || activity instanceof QCShareVideoScreenActivity) && !activity.isFinishing()) {
                                    //关闭截图Activity
                                    activity.finish();
                                }
                                //返回抖音分享已发起提醒
                                JSONObject object = new JSONObject();
                                object.put("message", "分享已发起");
                                callback.shareCallback(5, 0, object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return result;
                }

            }

        }
    }



    /**
     * These lifecycle and result hooks from ShareInterface have empty bodies in this class.
     */
    @Override
    public void onDestroy() {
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
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void initShareSDK(Activity activity, QCShareCallback callback) {
        // Platform-driven setup and a direct init call behave the same, because this only
        // delegates.
        init(activity, callback);
    }

    @Override
    public void login(Activity activity, BaseShareInfo.PlatformType platformType) {
    }

    @Override
    public void shareText(Activity activity, BaseShareInfo info) {
        // The cast requires the platform to pass a DouYinShareInfo; any other BaseShareInfo
        // subtype throws ClassCastException. A text share is carried out as an html share to a
        // contact.
        DouYinShareInfo dyShareInfo = (DouYinShareInfo) info;
        getInstance().shareHtml(activity, dyShareInfo.getHtmlUrl(), dyShareInfo.getText(), dyShareInfo.getTitle(), dyShareInfo.getThumbUrl());
    }

    /**
     * URL-based image shares, like URL-based video shares below, have empty bodies on this
     * channel.
     */
    @Override
    public void shareImageUrl(Activity activity, BaseShareInfo info) {
    }

    @Override
    public void shareSingleImage(Activity activity, BaseShareInfo info) {
        DouYinShareInfo dyShareInfo = (DouYinShareInfo) info;
        // dyType from the info picks publishing (11) or sending to a contact (any other value), as
        // described in shareImagePath.
        getInstance().shareImagePath(activity, dyShareInfo.getDyType(), dyShareInfo.getImagePath());
    }

    @Override
    public void shareMultiImage(Activity activity, BaseShareInfo info) {
        DouYinShareInfo dyShareInfo = (DouYinShareInfo) info;
        // The array from the info goes to shareImagePaths, which rejects null or empty arrays.
        getInstance().shareImagePaths(activity, dyShareInfo.getImagePaths());
    }

    @Override
    public void shareVideoUrl(Activity activity, BaseShareInfo info) {
    }

    @Override
    public void shareSingleVideo(Activity activity, BaseShareInfo info) {
        DouYinShareInfo dyShareInfo = (DouYinShareInfo) info;
        // The single video path goes to the publish flow only after shareVideoPath has checked
        // that the file exists.
        getInstance().shareVideoPath(activity, dyShareInfo.getVideoPath());
    }

    @Override
    public void shareMultiVideo(Activity activity, BaseShareInfo info) {
        DouYinShareInfo dyShareInfo = (DouYinShareInfo) info;
        // The video path array from the info goes to the multi-video publish branch.
        getInstance().shareVideoPaths(activity, dyShareInfo.getVideoPaths());
    }

    @Override
    public String getShareChannelName() {
        // Fixed channel name that this delegate reports to the platform.
        return "DOUYIN";
    }
}
