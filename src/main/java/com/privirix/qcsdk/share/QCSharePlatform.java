/*
 * Acts as a singleton front for sharing: delegate classes are found by name through reflection,
 * kept in mImplList under their channel name, and each share call is routed by the info's platform
 * type to one delegate or answered with a not-supported message. The expected order is
 * onApplicationCreate (fills the map), then initShareSDK (binds the activity, starts the
 * screenshot observer and initialises each delegate once), then share calls and lifecycle
 * forwards. When permission checking is on, local-file share calls stash their info in mInfo and
 * ask for storage permissions, and onRequestPermissionsResult replays the call chosen by request
 * code. Screenshot events arrive through change, which debounces them, checks permissions and
 * either forwards them to CaptureScreenUtils or shows prompts gated by dates stored through
 * CommonUtil, saving the event for replay after a grant. Each dispatched share reports an event to
 * an optional logging plugin, also loaded by reflection.
 */
package com.privirix.qcsdk.share;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.share.data.BaseShareInfo;
import com.privirix.qcsdk.share.dialog.QCAlertDialog;
import com.privirix.qcsdk.share.misc.CommonUtil;
import com.privirix.qcsdk.share.misc.CrashUtil;
import com.privirix.qcsdk.share.misc.PermissionPageUtil;
import com.privirix.qcsdk.share.misc.QCShareCallback;
import com.privirix.qcsdk.share.misc.ShareInterface;
import com.privirix.qcsdk.share.screen.CaptureScreenUtils;
import com.privirix.qcsdk.share.screen.UriObserver;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class QCSharePlatform implements ShareInterface, UriObserver.UriChangeListener {
    private static final String TAG = "QCSharePlatform";
    /**
     * Request code used by the screenshot path in change; a grant under this code resumes the
     * saved screenshot through CaptureScreenUtils instead of replaying a share call.
     */
    public static final int RC_QCShare_Permissions = 10927;//请求授权存储权限取值

    /**
     * Codes 1 to 4 each pair with one share method, so onRequestPermissionsResult can tell which
     * call to replay with mInfo: 109271 shareSingleImage, 109272 shareMultiImage, 109273
     * shareSingleVideo, 109274 shareMultiVideo.
     */
    public static final int RC_QCShare_Permissions1 = 109271;//单张图片分享请求授权存储权限取值

    public static final int RC_QCShare_Permissions2 = 109272;//多张图片分享请求授权存储权限取值

    public static final int RC_QCShare_Permissions3 = 109273;//单个视频分享请求授权存储权限取值

    public static final int RC_QCShare_Permissions4 = 109274;//多个视频分享请求授权存储权限取值
    /**
     * Guards delegate initialisation so each delegate's initShareSDK runs at most once; it is set
     * only after the whole delegate loop in initShareSDK has run.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Set from initShareSDK; when false, the four local-file share methods skip the storage check
     * and dispatch at once. The screenshot path in change checks permissions whatever this flag
     * says.
     */
    private boolean isNeedPermission = false;//sdk是否需要权限
    /**
     * Eagerly created singleton; internal callbacks reach state through this one instance, so the
     * fields below are shared by all callers.
     */
    private static final QCSharePlatform sInstance = new QCSharePlatform();
    /**
     * Last info passed to a local-file share method, kept so a permission grant can replay the
     * same call; it is stored before the null check, so replaying a null info shows the
     * params-null message again.
     */
    private BaseShareInfo mInfo = null;

    public static QCSharePlatform getInstance() {
        return sInstance;
    }

    /**
     * Screenshot URI saved when the grant flow in change has to wait for a permission result;
     * paired with mSelfChange and read in onRequestPermissionsResult under RC_QCShare_Permissions.
     */
    private Uri mUri = null;

    /**
     * Gives direct access to the screenshot-share settings holder that the chained setters below
     * write into.
     */
    public QCShareImpl getQCShareImpl() {
        return mQCShareImpl;
    }

    private QCShareImpl mQCShareImpl = new QCShareImpl();

    /**
     * 设置是否开启截屏分享
     *
     * @param open true:开启，false:不开启
     */
    public QCSharePlatform setOpenScreenShare(boolean open) {
        // Each setter only forwards to mQCShareImpl and returns this, so the calls can be chained.
        mQCShareImpl.setOpenScreenShare(open);
        return this;
    }

    /**
     * 设置URL拼接参数
     */
    public QCSharePlatform setUrlParamsMap(HashMap<String, Object> map) {
        mQCShareImpl.setUrlParamsMap(map);
        return this;
    }

    /**
     * 设置游戏log的Bitmap
     */
    public QCSharePlatform setGameLogo(Bitmap logo) {
        mQCShareImpl.setGameLogo(logo);
        return this;
    }

    /**
     * 设置游戏log Width/Height
     */
    public QCSharePlatform setLogoWidthAndHeight(int width, int height) {
        mQCShareImpl.setLogoWidthAndHeight(width, height);
        return this;
    }

    /**
     * 设置底部文字背景和字体的颜色
     */
    public QCSharePlatform setShareContentColorInt(int bg_color, int font_color) {
        mQCShareImpl.setShareContentColorInt(bg_color, font_color);
        return this;
    }

    /**
     * 设置底部文字字体大小
     */
    public QCSharePlatform setShareContentTextSize(int fontSize) {
        mQCShareImpl.setShareContentTextSize(fontSize);
        return this;
    }

    /**
     * 设置用户设置的头像
     */
    public QCSharePlatform setUserAavatar(Bitmap bitmap) {
        mQCShareImpl.setUserAavatar(bitmap);
        return this;
    }

    /**
     * 设置底部内容
     */
    public QCSharePlatform setShareContent(String content) {
        mQCShareImpl.setShareContent(content);
        return this;
    }

    /**
     * 设置logo的位置
     */
    public QCSharePlatform setLogoPosition(String position) {
        mQCShareImpl.setLogoPosition(position);
        return this;
    }

    /**
     * Storage permissions that gate local-file and screenshot sharing; a fresh list is built on
     * each call, and getNeedPermission filters it down to those not yet granted.
     */
    private List<String> requiredPermissions() {
        return Arrays.asList(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /**
     * Activity used for permission checks, dialogs and screenshot forwarding; set by init and
     * refreshed by onResume, so it must be set before change or onRequestPermissionsResult runs.
     */
    private Activity mActivity = null;
    private QCShareCallback callback = null;
    /**
     * Channel name to delegate, filled by register and read by every dispatch and lifecycle
     * forward. Dispatch looks up fixed, case-sensitive keys such as "WX", "Bilibili" and "TapTap",
     * so a delegate whose getShareChannelName differs from these is never reached by the share
     * methods.
     */
    private HashMap<String, ShareInterface> mImplList = new HashMap<>();

    /**
     * Returns the live map, so a caller that changes it changes what the share methods dispatch
     * to.
     */
    public HashMap<String, ShareInterface> getImplList() {
        return mImplList;
    }

    /**
     * Loads each known delegate by class name, fetches its singleton through a static getInstance,
     * then calls that object's register method; entries enter mImplList only through whatever that
     * call does.
     */
    public void registerServiceImpls() {
        String[] serviceImps = new String[]{
                "com.privirix.qcsdk.share.plugin.WechatShareDelegate",
                "com.privirix.qcsdk.share.plugin.QQShareDelegate",
                "com.privirix.qcsdk.share.plugin.QzoneShareDelegate",
                "com.privirix.qcsdk.share.plugin.WeiboShareDelegate",
                "com.privirix.qcsdk.share.plugin.DouYinShareDelegate",
                "com.privirix.qcsdk.share.plugin.KuaishouShareDelegate",
                "com.privirix.qcsdk.share.plugin.XhsShareDelegate",
                "com.privirix.qcsdk.share.plugin.BilibiliShareDelegate",
                "com.privirix.qcsdk.share.plugin.TaptapShareDelegate",
        };

        for (String impl : serviceImps) {
            try {
                // Delegates are optional: a missing class throws ClassNotFoundException, which is
                // logged as a warning, and the loop moves on to the next name.
                Class<?> clazz = Class.forName(impl);
                Method method = clazz.getMethod("getInstance");
                Object obj = method.invoke(null);
                // A null singleton is skipped without registering; any other reflection or
                // invocation failure falls to the generic catch and likewise does not stop the
                // loop.
                if (obj != null) {
                    Method registerMethod = clazz.getMethod("register");
                    registerMethod.invoke(obj);
                }
            } catch (ClassNotFoundException e) {
                Log.w(TAG, impl + " not found");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keys by the delegate's own channel name; a second delegate with the same name replaces the
     * first.
     */
    public void register(ShareInterface shareInterface) {
        mImplList.put(shareInterface.getShareChannelName(), shareInterface);
    }


    /**
     * The work runs inside runOnUiThread, which executes at once when already on the main thread
     * and is posted otherwise, so init may not have happened when this returns. Because each run
     * happens on the main thread, the isInit check and set cannot interleave with another call.
     */
    public void initShareSDK(Activity activity, boolean isNeedPermission, QCShareCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // init runs on every call, rebinding activity, callback and permission flag and
                // re-registering the screenshot observer, even when the delegates were already
                // initialised.
                QCSharePlatform.getInstance().init(activity, callback, isNeedPermission);
                // Each delegate is wrapped in its own try, so one failing delegate neither stops
                // the others nor keeps isInit from being set afterwards.
                if (!isInit.get()) {
                    for (ShareInterface si : mImplList.values()) {
                        try {
                            Log.i(TAG, "init: " + si.getShareChannelName());
                            si.initShareSDK(activity, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    isInit.set(true);
                    Log.i(TAG, "ShareSDK init success!");
                } else {
                    Log.e(TAG, "ShareSDK initialize failed! It has already initialize success before.");
                }
            }
        });
    }

    @Override
    public void initShareSDK(final Activity activity, QCShareCallback callback) {
        // Interface entry point with permission checking off, so local-file shares go straight to
        // the delegates.
        initShareSDK(activity, false, callback);
    }

    /**
     * Order matters here: mActivity is assigned before registerScreen, which reads the field
     * rather than its argument, and the screenshot utility gets this instance as its listener so
     * events come back through change.
     */
    protected void init(final Activity activity, QCShareCallback callback, boolean isNeedPermission) {
        mActivity = activity;
        this.callback = callback;
        this.isNeedPermission = isNeedPermission;

        CaptureScreenUtils.instance().init(this);
        registerScreen(mActivity);
    }

    private void registerScreen(Activity activity) {
        // Registers with the application context taken from mActivity; unregisterScreen in
        // onDestroy undoes this.
        CaptureScreenUtils.instance().register(mActivity.getApplicationContext());
    }

    // 检查所需权限
    private ArrayList<String> getNeedPermission(Activity activity) {
        // Returns only the missing permissions; an empty list means both storage permissions are
        // granted. checkSelfPermission exists from API 23, and requestNeedPermission checks the
        // SDK version before calling this.
        ArrayList<String> needPermission = new ArrayList<>(requiredPermissions().size());
        for (String permission : requiredPermissions()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needPermission.add(permission);
            }
        }
        return needPermission;
    }

    @Override
    public void login(Activity activity, BaseShareInfo.PlatformType type) {
        // Only the KUAISHOU type is forwarded, and only when that delegate is registered; any
        // other type is ignored without a message.
        if (type == BaseShareInfo.PlatformType.KUAISHOU && mImplList.containsKey("KUAISHOU")) {
            mImplList.get("KUAISHOU").login(activity, type);
        }
    }

    @Override
    public void shareText(Activity activity, BaseShareInfo info) {
        // Text sharing does no permission check and leaves mInfo alone, since no local file is
        // read on this path.
        if (info == null) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.qc_share_params_null), "Class<? extends BaseShareInfo>"));
            return;
        }
        // Every branch follows one rule: call the delegate if its key is registered, then log the
        // event; if the key is absent nothing happens and no message is shown. A delegate
        // exception propagates out and the addAction call is skipped.
        if (info.getPlatformType() == BaseShareInfo.PlatformType.WEB) {
            if (mImplList.containsKey("WEB")) {
                mImplList.get("WEB").shareText(activity, info);
                addAction("share:weibo");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.WX) {
            if (mImplList.containsKey("WX")) {
                mImplList.get("WX").shareText(activity, info);
                addAction("share:wechat");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.QQ) {
            if (mImplList.containsKey("QQ")) {
                mImplList.get("QQ").shareText(activity, info);
                addAction("share:qq");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.QZONE) {
            if (mImplList.containsKey("QZONE")) {
                mImplList.get("QZONE").shareText(activity, info);
                addAction("share:qzone");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.DOUYIN) {
            if (mImplList.containsKey("DOUYIN")) {
                mImplList.get("DOUYIN").shareText(activity, info);
                addAction("share:douyin");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.KUAISHOU) {
            if (mImplList.containsKey("KUAISHOU")) {
                mImplList.get("KUAISHOU").shareText(activity, info);
                addAction("share:kuaishou");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.XHS) {
            // XHS cannot share text: the user gets a not-supported message and no delegate is
            // called.
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_text_not_support), "小红书"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.BILIBILI) {
            if (mImplList.containsKey("Bilibili")) {
                mImplList.get("Bilibili").shareText(activity, info);
                addAction("share:bilibili");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.TAPTAP) {
            if (mImplList.containsKey("TapTap")) {
                mImplList.get("TapTap").shareText(activity, info);
                addAction("share:taptap");
            }
        } else {
            // Reached when the platform type matches none of the branches, including a null type.
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.qc_share_params_err), "Class<? extends BaseShareInfo> platformType"));
        }
    }

    @Override
    public void shareSingleImage(Activity activity, BaseShareInfo info) {
        // Stored before the permission check so onRequestPermissionsResult can replay this call
        // with the same info under RC_QCShare_Permissions1.
        mInfo = info;
        // With require true, missing permissions trigger the system prompt and this returns false;
        // the share then resumes only from onRequestPermissionsResult. Example: if only write
        // access is missing, the prompt asks for it alone under 109271 and nothing is dispatched
        // now.
        if (isNeedPermission && !requestNeedPermission(activity, true, RC_QCShare_Permissions1)) {
            return;
        }

        // The null check comes after the permission step, so a null info still triggers the
        // permission prompt first.
        if (info == null) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.qc_share_params_null), "Class<? extends BaseShareInfo>"));
            return;
        }

        if (info.getPlatformType() == BaseShareInfo.PlatformType.WEB) {
            if (mImplList.containsKey("WEB")) {
                mImplList.get("WEB").shareSingleImage(activity, info);
                addAction("share:weibo");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.WX) {
            if (mImplList.containsKey("WX")) {
                mImplList.get("WX").shareSingleImage(activity, info);
                addAction("share:wechat");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.QQ) {
            if (mImplList.containsKey("QQ")) {
                mImplList.get("QQ").shareSingleImage(activity, info);
                addAction("share:qq");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.QZONE) {
            if (mImplList.containsKey("QZONE")) {
                mImplList.get("QZONE").shareSingleImage(activity, info);
                addAction("share:qzone");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.DOUYIN) {
            if (mImplList.containsKey("DOUYIN")) {
                mImplList.get("DOUYIN").shareSingleImage(activity, info);
                addAction("share:douyin");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.KUAISHOU) {
            if (mImplList.containsKey("KUAISHOU")) {
                mImplList.get("KUAISHOU").shareSingleImage(activity, info);
                addAction("share:kuaishou");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.XHS) {
            // Unlike text, XHS accepts single images, logged under its own event name.
            if (mImplList.containsKey("XHS")) {
                mImplList.get("XHS").shareSingleImage(activity, info);
                addAction("share:red");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.BILIBILI) {
            if (mImplList.containsKey("Bilibili")) {
                mImplList.get("Bilibili").shareSingleImage(activity, info);
                addAction("share:bilibili");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.TAPTAP) {
            if (mImplList.containsKey("TapTap")) {
                mImplList.get("TapTap").shareSingleImage(activity, info);
                addAction("share:taptap");
            }
        } else {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.qc_share_params_err), "Class<? extends BaseShareInfo> platformType"));
        }
    }

    @Override
    public void shareMultiImage(Activity activity, BaseShareInfo info) {
        // Same stash-then-check pattern as shareSingleImage, with 109272 as the replay code.
        mInfo = info;
        if (isNeedPermission && !requestNeedPermission(activity, true, RC_QCShare_Permissions2)) {
            return;
        }

        if (info == null) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.qc_share_params_null), "Class<? extends BaseShareInfo>"));
            return;
        }

        if (info.getPlatformType() == BaseShareInfo.PlatformType.WEB) {
            if (mImplList.containsKey("WEB")) {
                mImplList.get("WEB").shareMultiImage(activity, info);
                addAction("share:weibo");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.WX) {
            // WX, QQ and BILIBILI do not take multiple images; they get a message instead of a
            // dispatch.
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_imgfiles_not_support), "微信"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.QQ) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_imgfiles_not_support), "QQ"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.QZONE) {
            if (mImplList.containsKey("QZONE")) {
                mImplList.get("QZONE").shareMultiImage(activity, info);
                addAction("share:qzone");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.DOUYIN) {
            if (mImplList.containsKey("DOUYIN")) {
                mImplList.get("DOUYIN").shareMultiImage(activity, info);
                addAction("share:douyin");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.KUAISHOU) {
            if (mImplList.containsKey("KUAISHOU")) {
                mImplList.get("KUAISHOU").shareMultiImage(activity, info);
                addAction("share:kuaishou");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.XHS) {
            if (mImplList.containsKey("XHS")) {
                mImplList.get("XHS").shareMultiImage(activity, info);
                addAction("share:red");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.BILIBILI) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_imgfiles_not_support), "哔哩哔哩"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.TAPTAP) {
            if (mImplList.containsKey("TapTap")) {
                mImplList.get("TapTap").shareMultiImage(activity, info);
                addAction("share:taptap");
            }
        } else {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.qc_share_params_err), "Class<? extends BaseShareInfo> platformType"));
        }
    }

    @Override
    public void shareSingleVideo(Activity activity, BaseShareInfo info) {
        mInfo = info;
        // Replayed under 109273; BILIBILI and TAPTAP are rejected below for single videos.
        if (isNeedPermission && !requestNeedPermission(activity, true, RC_QCShare_Permissions3)) {
            return;
        }

        if (info == null) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.qc_share_params_null), "Class<? extends BaseShareInfo>"));
            return;
        }

        if (info.getPlatformType() == BaseShareInfo.PlatformType.WEB) {
            if (mImplList.containsKey("WEB")) {
                mImplList.get("WEB").shareSingleVideo(activity, info);
                addAction("share:weibo");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.WX) {
            if (mImplList.containsKey("WX")) {
                mImplList.get("WX").shareSingleVideo(activity, info);
                addAction("share:wechat");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.QQ) {
            if (mImplList.containsKey("QQ")) {
                mImplList.get("QQ").shareSingleVideo(activity, info);
                addAction("share:qq");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.QZONE) {
            if (mImplList.containsKey("QZONE")) {
                mImplList.get("QZONE").shareSingleVideo(activity, info);
                addAction("share:qzone");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.DOUYIN) {
            if (mImplList.containsKey("DOUYIN")) {
                mImplList.get("DOUYIN").shareSingleVideo(activity, info);
                addAction("share:douyin");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.KUAISHOU) {
            if (mImplList.containsKey("KUAISHOU")) {
                mImplList.get("KUAISHOU").shareSingleVideo(activity, info);
                addAction("share:kuaishou");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.XHS) {
            if (mImplList.containsKey("XHS")) {
                mImplList.get("XHS").shareSingleVideo(activity, info);
                addAction("share:red");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.BILIBILI) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videofile_not_support), "哔哩哔哩"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.TAPTAP) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videofile_not_support), "TapTap"));
        } else {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.qc_share_params_err), "Class<? extends BaseShareInfo> platformType"));
        }
    }

    @Override
    public void shareMultiVideo(Activity activity, BaseShareInfo info) {
        mInfo = info;
        if (isNeedPermission && !requestNeedPermission(activity, true, RC_QCShare_Permissions4)) {
            return;
        }

        if (info == null) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.qc_share_params_null), "Class<? extends BaseShareInfo>"));
            return;
        }

        // Only DOUYIN and KUAISHOU take multiple videos; every other known platform gets the
        // not-supported message.
        if (info.getPlatformType() == BaseShareInfo.PlatformType.WEB) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videofiles_not_support), "微博"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.WX) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videofiles_not_support), "微信"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.QQ) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videofiles_not_support), "QQ"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.QZONE) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videofiles_not_support), "QQ空间"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.DOUYIN) {
            if (mImplList.containsKey("DOUYIN")) {
                mImplList.get("DOUYIN").shareMultiVideo(activity, info);
                addAction("share:douyin");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.KUAISHOU) {
            if (mImplList.containsKey("KUAISHOU")) {
                mImplList.get("KUAISHOU").shareMultiVideo(activity, info);
                addAction("share:kuaishou");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.XHS) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videofiles_not_support), "小红书"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.BILIBILI) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videofiles_not_support), "哔哩哔哩"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.TAPTAP) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videofiles_not_support), "TapTap"));
        } else {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.qc_share_params_err), "Class<? extends BaseShareInfo> platformType"));
        }
    }

    @Override
    public void shareImageUrl(Activity activity, BaseShareInfo info) {
        // URL sharing reads no local file, so there is no permission step and mInfo is left
        // unchanged.
        if (info == null) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.qc_share_params_null), "Class<? extends BaseShareInfo>"));
            return;
        }

        // Only QQ, QZONE and BILIBILI accept an image URL; the other known platforms get a
        // message.
        if (info.getPlatformType() == BaseShareInfo.PlatformType.WEB) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_imgurl_not_support), "微博"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.WX) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_imgurl_not_support), "微信"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.QQ) {
            if (mImplList.containsKey("QQ")) {
                mImplList.get("QQ").shareImageUrl(activity, info);
                addAction("share:qq");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.QZONE) {
            if (mImplList.containsKey("QZONE")) {
                mImplList.get("QZONE").shareImageUrl(activity, info);
                addAction("share:qzone");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.DOUYIN) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_imgurl_not_support), "抖音"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.KUAISHOU) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_imgurl_not_support), "快手"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.XHS) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_imgurl_not_support), "小红书"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.BILIBILI) {
            if (mImplList.containsKey("Bilibili")) {
                mImplList.get("Bilibili").shareImageUrl(activity, info);
                addAction("share:bilibili");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.TAPTAP) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_imgurl_not_support), "TapTap"));
        } else {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.qc_share_params_err), "Class<? extends BaseShareInfo> platformType"));
        }
    }

    @Override
    public void shareVideoUrl(Activity activity, BaseShareInfo info) {
        if (info == null) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.qc_share_params_null), "Class<? extends BaseShareInfo>"));
            return;
        }

        // Only WX accepts a video URL; all other known platforms are answered with a message.
        if (info.getPlatformType() == BaseShareInfo.PlatformType.WEB) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videourl_not_support), "微博"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.WX) {
            if (mImplList.containsKey("WX")) {
                mImplList.get("WX").shareVideoUrl(activity, info);
                addAction("share:wechat");
            }
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.QQ) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videourl_not_support), "QQ"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.QZONE) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videourl_not_support), "QQ空间"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.DOUYIN) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videourl_not_support), "抖音"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.KUAISHOU) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videourl_not_support), "快手"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.XHS) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videourl_not_support), "小红书"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.BILIBILI) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videourl_not_support), "哔哩哔哩"));
        } else if (info.getPlatformType() == BaseShareInfo.PlatformType.TAPTAP) {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.share_videourl_not_support), "TapTap"));
        } else {
            CommonUtil.showMessage(activity, String.format(Locale.getDefault(), activity.getString(R.string.qc_share_params_err), " Class<? extends BaseShareInfo> platformType"));
        }
    }

    /**
     * This facade has no channel name of its own.
     */
    @Override
    public String getShareChannelName() {
        return null;
    }

    @Override
    public void onRestart() {
        // Lifecycle forwards reach every registered delegate; each call sits in its own try so one
        // exception does not skip the rest.
        for (ShareInterface si : mImplList.values()) {
            try {
                si.onRestart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Refreshes mActivity so later dialogs, permission requests and screenshot forwarding use
        // the activity now in front.
        mActivity = activity;
        for (ShareInterface si : mImplList.values()) {
            try {
                si.onResume(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        for (ShareInterface si : mImplList.values()) {
            try {
                si.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        for (ShareInterface si : mImplList.values()) {
            try {
                si.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stops the screenshot observer registered in init, after the delegates have been told.
        unregisterScreen();
    }


    private void unregisterScreen() {
        CaptureScreenUtils.instance().unregister();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every delegate sees every result whatever the request code, so each delegate has to
        // filter codes itself.
        for (ShareInterface si : mImplList.values()) {
            try {
                si.onActivityResult(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Guard for the first screenshot prompt: non-null while that prompt is live or while its grant
     * flow waits for a permission result, so change does not stack another one.
     */
    private QCAlertDialog mAlertDialog1;
    /**
     * Guard for the denial prompt: non-null while it is shown; its button handlers reset it.
     */
    private QCAlertDialog mAlertDialog2;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 检查 requestCode 是否为我们标识的请求
        if (requestCode == RC_QCShare_Permissions ||
                requestCode == RC_QCShare_Permissions1 ||
                requestCode == RC_QCShare_Permissions2 ||
                requestCode == RC_QCShare_Permissions3 ||
                requestCode == RC_QCShare_Permissions4) {
            // Missing permissions are recomputed from the activity rather than read from
            // grantResults, so the decision reflects the current grant state.
            List<String> toApplyList = new ArrayList<>();
            boolean showRequestPermission = true;
            for (String perm : getNeedPermission(mActivity)) {
                if (mActivity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    // If any missing permission reports no rationale, the system will not show its
                    // prompt again (typically after a permanent denial), so the code falls back to
                    // a settings dialog instead of asking again.
                    if (!mActivity.shouldShowRequestPermissionRationale(perm)) {
                        showRequestPermission = false;
                    }
                    toApplyList.add(perm);
                }
            }
            // Everything granted: resume what was waiting under this code. The share codes replay
            // the stored mInfo through the same method, which now passes its permission check.
            if (toApplyList.size() == 0) {
                if (requestCode == RC_QCShare_Permissions1) {
                    shareSingleImage(mActivity, mInfo);
                } else if (requestCode == RC_QCShare_Permissions2) {
                    shareMultiImage(mActivity, mInfo);
                } else if (requestCode == RC_QCShare_Permissions3) {
                    shareSingleVideo(mActivity, mInfo);
                } else if (requestCode == RC_QCShare_Permissions4) {
                    shareMultiVideo(mActivity, mInfo);
                } else if (requestCode == RC_QCShare_Permissions) {

                    // Screenshot grant: record today's date under kPermissionCount1 and clear the
                    // first-prompt guard, so change treats today's first prompt as answered.
                    Date currentTime = Calendar.getInstance().getTime();
                    String pattern = "yyyy/MM/dd";
                    SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                    String formattedDate = dateFormat.format(currentTime);
                    Log.e(TAG, "当前日期 date=" + formattedDate);
                    mAlertDialog1 = null;
                    CommonUtil.setRequestPermissionValue(mActivity, QCShareSdkConst.kPermissionCount1, formattedDate);
                    // On API 30 and later, runtime grants are not enough in the isHarmonyOs 3.0.0
                    // branch and the isSamsungPhone branch; without all-files access the settings
                    // page opens and the saved screenshot is not forwarded.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (CommonUtil.isHarmonyOs() && "3.0.0".equals(CommonUtil.getHarmonyVersion())) {
                            if (!Environment.isExternalStorageManager()) {
                                PermissionPageUtil.goToSetting(mActivity);
                                return;
                            }
                        } else if (PermissionPageUtil.isSamsungPhone(mActivity)) {
                            if (!Environment.isExternalStorageManager()) {
                                PermissionPageUtil.goToSetting(mActivity);
                                return;
                            }
                        }
                    }
                    // Forwards the screenshot saved by the grant button in change; mSelfChange and
                    // mUri stay set afterwards and are only overwritten by the next wait.
                    CaptureScreenUtils.instance().change(mActivity, mSelfChange, mUri);
                }
            } else {
                // Share codes whose rationale is still allowed are simply asked again under the
                // same code, so this handler runs again on the next result; the screenshot code is
                // never re-asked here and goes to a dialog.
                if (showRequestPermission && requestCode != RC_QCShare_Permissions) {
                    // 未同意且未勾选“不再询问”时再次请求
                    mActivity.requestPermissions(toApplyList.toArray(new String[0]), requestCode);
                } else {
                    // 权限被拒绝时的处理
                    if (requestCode == RC_QCShare_Permissions) {
                        // Screenshot request denied: show the denial prompt with text picked by
                        // device branch; both buttons record today under kPermissionCount1 and
                        // clear both guards.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String message = "";
                                // 根据SDK版本构建对应的消息内容及设置按钮点击事件
                                message = String.format("截屏分享功能需要以下权限：\n\n"
                                        + "• 获取手机的读写存储权限，以便您能试用分享照片和视频功能。\n\n" +
                                        "您可以在设置-应用和通知-权限管理中打开权限（不同机型上操作会略有不同）。");
                                // Same device branches as requestNeedPermission: on API 30 and
                                // later the message adds the all-files note only while that access
                                // is still missing.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    if (CommonUtil.isHarmonyOs() && "3.0.0".equals(CommonUtil.getHarmonyVersion())) {
                                        if (!Environment.isExternalStorageManager()) {
                                            message = String.format("截屏分享功能需要以下权限：\n\n"
                                                    + "• 获取手机的读写存储权限，以便您能试用分享照片和视频功能。\n"
                                                    + "特别说明：华为鸿蒙系统3.0.0需要获取访问所有文件的权限。\n\n"
                                                    + "您可以在设置-应用和通知-权限管理中打开权限（不同机型上操作会略有不同）。");
                                        }
                                    } else if (PermissionPageUtil.isSamsungPhone(mActivity)) {
                                        if (!Environment.isExternalStorageManager()) {
                                            message = String.format("截屏分享功能需要以下权限：\n\n"
                                                    + "• 获取手机的读写存储权限，以便您能试用分享照片和视频功能。\n"
                                                    + "特别说明：Android 11及以上系统需要获取允许管理所有文件的权限。\n\n"
                                                    + "您可以在设置-应用和通知-权限管理中打开权限（不同机型上操作会略有不同）。");
                                        }
                                    }
                                }
                                // Kept in mAlertDialog2 so change sees the denial prompt as
                                // showing until a button clears it.
                                mAlertDialog2 = QCAlertDialog.create(mActivity, "授权失败", message).setPositiveBtn("去设置", new Runnable() {
                                    @Override
                                    public void run() {
                                        mAlertDialog1 = null;
                                        PermissionPageUtil.goToSetting(mActivity);
                                        Date currentTime = Calendar.getInstance().getTime();
                                        String pattern = "yyyy/MM/dd";
                                        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                                        String formattedDate = dateFormat.format(currentTime);
                                        Log.e(TAG, "当前日期 date=" + formattedDate);
                                        CommonUtil.setRequestPermissionValue(mActivity, QCShareSdkConst.kPermissionCount1, formattedDate);
                                        mAlertDialog2 = null;
                                    }
                                }).setNegativeBtn("暂不开启", new Runnable() {
                                    @Override
                                    public void run() {
                                        mAlertDialog1 = null;
                                        Date currentTime = Calendar.getInstance().getTime();
                                        String pattern = "yyyy/MM/dd";
                                        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                                        String formattedDate = dateFormat.format(currentTime);
                                        Log.e(TAG, "当前日期 date=" + formattedDate);
                                        CommonUtil.setRequestPermissionValue(mActivity, QCShareSdkConst.kPermissionCount1, formattedDate);
                                        mAlertDialog2 = null;
                                    }
                                });
                                mAlertDialog2.show();
                            }
                        });
                    } else {
                        // Share request permanently denied: a plain explanation dialog with a
                        // settings button; cancel does nothing and no state changes, so the
                        // pending info stays in mInfo until the next share call replaces it.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                QCAlertDialog.create(mActivity, "权限说明", "分享功能需要以下权限：\n\n" +
                                                "• 获取手机的存储权限，以便您能使用分享照片和视频功能。\n\n" +
                                                "可以在设置 - 应用和通知 - 权限管理中打开权限（在不同机型上操作会略有不同）。")
                                        .setPositiveBtn("去设置", new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionPageUtil.goToSetting(mActivity);
                                            }
                                        }).setNegativeBtn("取消", new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        }).show();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Crash handling is set up first, before any delegate code runs.
        CrashUtil.getInstance().init(application.getApplicationContext());

        // Clearing first means only delegates registered in this pass remain, even when the method
        // is called again.
        mImplList.clear();

        registerServiceImpls();
        // Each registered delegate then receives the application callback, with failures isolated
        // per delegate.
        for (ShareInterface si : mImplList.values()) {
            try {
                si.onApplicationCreate(application);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks and, when require is true, asks for missing permissions; this form never opens the
     * settings page.
     */
    public boolean requestNeedPermission(Activity activity, boolean require, int requestCode) {
        return requestNeedPermission(activity, require, false, requestCode);
    }

    /**
     * Returns true when sharing may proceed. Below API 23 runtime checks are skipped and the
     * result is always true.
     */
    public boolean requestNeedPermission(Activity activity, boolean require, boolean openSetting, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> needPermission = getNeedPermission(activity);
            // Any missing runtime permission yields false; with require true the system prompt is
            // shown under requestCode and the answer arrives later in onRequestPermissionsResult.
            if (needPermission.size() != 0) {
                Log.i(TAG, "need require permissions when toShareSdk");
                if (require) {
                    activity.requestPermissions(needPermission.toArray(new String[0]), requestCode);
                }
                return false;
            } else {
                // 部分系统还需要访问所有文件的权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Two device branches on API 30 and later also need all-files access. Example:
                    // on API 30 with both storage permissions granted but no such access,
                    // openSetting false returns false with no UI, and openSetting true opens the
                    // settings page and still returns false.
                    if (CommonUtil.isHarmonyOs() && "3.0.0".equals(CommonUtil.getHarmonyVersion())) {
                        if (!Environment.isExternalStorageManager()) {
                            if (openSetting) {
                                PermissionPageUtil.goToSetting(activity);
                            }
                            return false;
                        }
                    } else if (PermissionPageUtil.isSamsungPhone(activity)) {
                        if (!Environment.isExternalStorageManager()) {
                            if (openSetting) {
                                PermissionPageUtil.goToSetting(activity);
                            }
                            return false;
                        }
                    }
                }
            }

        }
        // Reached when nothing is missing, or on devices outside the two branches.
        return true;
    }

    /**
     * Check-only form: require is false, so there is no prompt and no settings page; change uses
     * it to decide whether to show its own prompts.
     */
    public boolean requestNeedPermission(Activity activity, int requestCode) {
        return requestNeedPermission(activity, false, requestCode);
    }

    /**
     * Static, so shared by all callers of isFastClick; starting at zero means the first call is
     * never treated as fast.
     */
    private static long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted events.
     */
    private static final int MIN_DELAY_TIME = 1000;

    /**
     * 判断是否连续点击过快
     *
     */
    public static boolean isFastClick() {
        // lastClickTime is updated on every call, including rejected ones, so the window restarts
        // each time. Example: calls at 5000, 5600 and 6500 ms give gaps of 600 and 900 ms, so the
        // second and third are both fast; a call at 7600 ms would pass.
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        if (currentTime - lastClickTime < MIN_DELAY_TIME) {
            isClick = true;
        } else {
            isClick = false;
        }
        lastClickTime = currentTime;
        return isClick;
    }

    /**
     * Saved with mUri when the grant flow must wait, and passed to CaptureScreenUtils once the
     * grant arrives.
     */
    private Boolean mSelfChange;

    @Override
    public void change(final Boolean selfChange, final Uri uri) {
        // uri is dereferenced here and in the check below, so the observer must not pass null; an
        // empty URI string ends the handling.
        Log.e(TAG, "selfChange=" + selfChange + ",  uri=" + uri.toString());
        if (TextUtils.isEmpty(uri.toString())) {
            return;
        }

        // Events within a second of the previous event are dropped before any permission check or
        // prompt.
        if (isFastClick()) {
            return;
        }

        // Check-only call, so no system prompt appears here; missing permissions lead to the
        // date-gated prompts below.
        boolean hasPermission = QCSharePlatform.getInstance().requestNeedPermission(mActivity, RC_QCShare_Permissions);
        if (!hasPermission) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Date currentTime = Calendar.getInstance().getTime();
                    String pattern = "yyyy/MM/dd";
                    SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                    String formattedDate = dateFormat.format(currentTime);
                    Log.e(TAG, "当前日期 date=" + formattedDate);
                    // Both keys hold dates as yyyy/MM/dd: kPermissionCount1 is the day the first
                    // prompt was answered, kPermissionCount2 the day the denial prompt was shown.
                    String count_date1 = CommonUtil.getRequestPermissionValue(mActivity, QCShareSdkConst.kPermissionCount1);
                    String count_date2 = CommonUtil.getRequestPermissionValue(mActivity, QCShareSdkConst.kPermissionCount2);

                    // Three cases: both keys hold today, so nothing more is shown today; first
                    // prompt answered today and denial prompt never shown, so the denial prompt
                    // appears once; otherwise the first prompt appears unless it was already
                    // answered today.
                    if (formattedDate.equals(count_date1) && formattedDate.equals(count_date2)) {
                        //今天已经显示两次了
                    } else if (formattedDate.equals(count_date1) && TextUtils.isEmpty(count_date2)) {
                        //未显示第二次弹窗
                        if (mAlertDialog2 == null) {
                            // Same device-dependent text as the denial prompt in
                            // onRequestPermissionsResult; here the buttons only clear
                            // mAlertDialog2, and the date is written when the prompt is shown
                            // rather than when it is answered.
                            String message = "";
                            message = String.format("截屏分享功能需要以下权限：\n\n"
                                    + "• 获取手机的读写存储权限，以便您能试用分享照片和视频功能。\n\n" +
                                    "您可以在设置-应用和通知-权限管理中打开权限（不同机型上操作会略有不同）。");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (CommonUtil.isHarmonyOs() && "3.0.0".equals(CommonUtil.getHarmonyVersion())) {
                                    if (!Environment.isExternalStorageManager()) {
                                        message = String.format("截屏分享功能需要以下权限：\n\n"
                                                + "• 获取手机的读写存储权限，以便您能试用分享照片和视频功能。\n"
                                                + "特别说明：华为鸿蒙系统3.0.0需要获取访问所有文件的权限。\n\n"
                                                + "您可以在设置-应用和通知-权限管理中打开权限（不同机型上操作会略有不同）。");
                                    }
                                } else if (PermissionPageUtil.isSamsungPhone(mActivity)) {
                                    if (!Environment.isExternalStorageManager()) {
                                        message = String.format("截屏分享功能需要以下权限：\n\n"
                                                + "• 获取手机的读写存储权限，以便您能试用分享照片和视频功能。\n"
                                                + "特别说明：Android 11及以上系统需要获取允许管理所有文件的权限。\n\n"
                                                + "您可以在设置-应用和通知-权限管理中打开权限（不同机型上操作会略有不同）。");
                                    }
                                }
                            }
                            mAlertDialog2 = QCAlertDialog.create(mActivity, "授权失败", message).setPositiveBtn("去设置", new Runnable() {
                                @Override
                                public void run() {
                                    PermissionPageUtil.goToSetting(mActivity);
                                    mAlertDialog2 = null;
                                }
                            }).setNegativeBtn("暂不开启", new Runnable() {
                                @Override
                                public void run() {
                                    mAlertDialog2 = null;
                                }
                            });
                            mAlertDialog2.show();
                            // Written right after show, so another screenshot the same day falls
                            // into the first case and shows nothing.
                            CommonUtil.setRequestPermissionValue(mActivity, QCShareSdkConst.kPermissionCount2, formattedDate);
                        }
                    } else {
                        // Reached when kPermissionCount2 holds an earlier day. Example: first
                        // prompt answered and denial prompt shown on day 1; on day 2 the first
                        // prompt shows and is answered, and a later screenshot on day 2 returns
                        // here, since kPermissionCount2 still holds day 1.
                        if (formattedDate.equals(count_date1)) {
                            return;
                        }
                        String message = "";
                        message = "开启存储权限，截屏后即可快速分享哦！";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (CommonUtil.isHarmonyOs() && "3.0.0".equals(CommonUtil.getHarmonyVersion())) {
                                if (!Environment.isExternalStorageManager()) {
                                    message = "开启存储权限，截屏后即可快速分享哦！\n特别说明：华为鸿蒙系统3.0.0需要获取访问所有文件的权限。";
                                }
                            } else if (PermissionPageUtil.isSamsungPhone(mActivity)) {
                                if (!Environment.isExternalStorageManager()) {
                                    message = "开启存储权限，截屏后即可快速分享哦！\n特别说明：Android 11及以上系统需要获取允许管理所有文件的权限。";
                                }
                            }
                        }
                        // Only one first prompt at a time; the guard stays set while the grant
                        // flow below waits for a permission result.
                        if (mAlertDialog1 == null) {
                            String finalMessage = message;
                            mAlertDialog1 = QCAlertDialog.create(mActivity, "温馨提示！", finalMessage)
                                    .setPositiveBtn("去授权", new Runnable() {
                                        @Override
                                        public void run() {
                                            // Asks for missing runtime permissions and, where a
                                            // device branch needs all-files access, opens the
                                            // settings page.
                                            boolean isFinish = QCSharePlatform.getInstance().requestNeedPermission(mActivity, true, true, RC_QCShare_Permissions);
                                            // Not finished: save this screenshot and leave the
                                            // guard set; onRequestPermissionsResult forwards the
                                            // saved event and records the date once everything is
                                            // granted.
                                            if (!isFinish) {
                                                // 保存本次截屏，待授权结果返回后继续处理
                                                mSelfChange = selfChange;
                                                mUri = uri;
                                                return;
                                            }
                                            // Already granted: clear the guard, record today as
                                            // answered and forward this screenshot at once.
                                            mAlertDialog1 = null;
                                            CommonUtil.setRequestPermissionValue(mActivity, QCShareSdkConst.kPermissionCount1, formattedDate);
                                            CaptureScreenUtils.instance().change(mActivity, selfChange, uri);
                                        }
                                    }).setNegativeBtn("暂不开启", new Runnable() {
                                        @Override
                                        public void run() {
                                            // Declining records today, so this prompt is not
                                            // repeated today; a later screenshot today can show
                                            // the denial prompt instead.
                                            mAlertDialog1 = null;
                                            CommonUtil.setRequestPermissionValue(mActivity, QCShareSdkConst.kPermissionCount1, formattedDate);
                                        }
                                    });
                            mAlertDialog1.show();
                        }
                    }
                }
            });
        } else {
            // Permissions already in place: the event goes straight to CaptureScreenUtils with no
            // prompt.
            CaptureScreenUtils.instance().change(mActivity, selfChange, uri);
        }
    }

    /**
     * Reports one share event to an optional logging plugin loaded by name; every failure is
     * caught and logged, so logging never interrupts a dispatch.
     */
    private void addAction(String event) {
        try {
            Class<?> clazz = Class.forName("com.privirix.qcsdk.plugin.sdklog.QCSdkLogDelegate");
            Method getInstanceMethod = clazz.getMethod("getInstance");
            Object obj = getInstanceMethod.invoke(null);
            if (obj == null) {
                return;
            }
            Method addActionMethod = clazz.getMethod("addAction", String.class);
            // The timestamp is the Calendar's current time in epoch milliseconds.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+8"));
            long timestamp = calendar.getTimeInMillis();
            // Sent as one JSON string: position is always game and result always 1, plus the event
            // name passed by the share methods, such as share:wechat.
            JSONObject jdata = new JSONObject();
            jdata.put("position", "game");
            jdata.put("event", event);
            jdata.put("result", 1);
            jdata.put("timestamp", timestamp);

            addActionMethod.invoke(obj, jdata.toString());
        } catch (ClassNotFoundException e) {
            // Without the plugin class nothing is reported; this debug log is the only trace.
            Log.d(TAG, "com.privirix.qcsdk.plugin.sdklog.QCSdkLogDelegate addAction ClassNotFoundException：" + e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "addAction JSONException：" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "addAction Exception：" + e.getMessage());
        }
    }
}
