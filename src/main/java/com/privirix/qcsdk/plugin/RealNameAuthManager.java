/*
 * Drives the identity-verification screen: the user picks a front and a back ID photo from the
 * gallery, each is previewed and then uploaded as multipart form data on a background thread, and
 * the two returned server URLs are submitted with the name and ID number through IdCardApplyTask.
 * The screen must call init() first, then bindViews() and bindPlaceholderViews(), and must forward
 * its onActivityResult and onRequestPermissionsResult callbacks here. A key of 1 means the front
 * side and any other key means the back; it maps to request codes 10/11 for picking, 100/101 for
 * permissions and message codes 2000/2001 for upload results. Views, bitmaps, URLs and the cancel
 * flag are static, so every instance, including the singleton, shares them.
 */
package com.privirix.qcsdk.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.privirix.android.channel.util.Base64Util;
import com.privirix.android.channel.util.CryptoUtil;
import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.QCPlatform;
import com.privirix.qcsdk.QCPlatformEx;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.obf.IdCardApplyTask;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.BitmapUtil;
import com.privirix.qcsdk.util.ConfigReader;
import com.privirix.qcsdk.util.DeviceInfoUtil;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;
import com.privirix.qcsdk.util.UriUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 实名认证界面：身份证照片的选择、上传与实名信息提交
 */
public class RealNameAuthManager {

    private static final String TAG = "a";

    /**
     * Holder's name and ID number, read from the intent in init(). If init() gets a null intent,
     * they keep whatever values were set earlier.
     */
    private String realName = null;
    private String idCard = null;

    /**
     * Created in the static initializer. The constructor is public, but any instance works on the
     * same static view, bitmap and URL fields.
     */
    private static RealNameAuthManager instance;

    static {
        instance = new RealNameAuthManager();
    }

    public static RealNameAuthManager getInstance() {
        return instance;
    }

    public RealNameAuthManager() {
    }

    /**
     * Weak so that this long-lived manager does not keep the screen's activity from being
     * collected.
     */
    WeakReference<Activity> activityRef;
    /**
     * Created by init() and cleared by release(). The upload thread posts its result only while
     * this is non-null.
     */
    private RealNameAuthManager.UploadResultHandler uiHandler = null;

    protected static View loadingView = null;
    private static ImageView frontImageView = null;
    private static ImageView backImageView = null;
    private static ImageView frontDeleteView = null;
    private static ImageView backDeleteView = null;
    private static View frontPlaceholder = null, backPlaceholder = null;


    /**
     * Server URLs of the two uploaded photos. submit() refuses to proceed until both are
     * non-empty. The upload handler sets them, or resets one to null when its upload fails;
     * init() and clearImage() reset them to null.
     */
    private static String frontUrl = null, backUrl = null;
    /**
     * Preview bitmaps, recycled when a side is cleared, when its upload fails, or when release()
     * runs.
     */
    private static Bitmap frontBitmap = null, backBitmap = null;
    /**
     * startUpload() resets this to false. While it is true, the handler drops upload results and
     * uploadImage() skips the success toast.
     */
    private static boolean cancelled = false;

    private static void hideLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Once the handler is cleared, an upload still in flight finds no handler, so its result is
     * discarded.
     */
    public void release() {
        uiHandler = null;
        BitmapUtil.recycleBitmap(frontBitmap);
        BitmapUtil.recycleBitmap(backBitmap);
    }

    /**
     * 选择图片
     *
     * @param key 标识
     */
    public void requestPickImage(final int key) {
        // Picking starts at once only when the storage permissions are already held. Otherwise it
        // resumes from onRequestPermissionsResult once the user grants them.
        if (checkPermissions(key)) {
            pickImage(key);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is the front photo and 11 the back, as set by pickImage().
        if (resultCode == Activity.RESULT_OK && (requestCode == 10 || requestCode == 11)) {  // 读取相册图片
            Uri uri = data.getData();
            final String imagePath = UriUtil.convertUriToPath(CtxUtil.getAppContext(), uri);
            // The size is measured in the unit chosen by the second argument. Anything over 2.0 is
            // rejected with a dialog before the type check and the upload.
            double size = UriUtil.getFileOrFilesSize(imagePath, 3);
            QCLog.i(TAG, "onActivityResult size :" + size);
            if (size > 2.0d) {
                if (null != activityRef && null != activityRef.get() && !activityRef.get().isFinishing()) {
                    // Dialogs are shown only for an activity that is still alive and not
                    // finishing.
                    QCPlatformEx.getInstance().dialogToMessage(activityRef.get(), activityRef.get().getString(R.string.qc_sdk_img_too_big));
                }
                return;
            }
            QCLog.i(TAG, "onActivityResult imagePath :" + imagePath);
            String type = UriUtil.getMIMEType(imagePath);
            QCLog.i(TAG, "onActivityResult type :" + type);

            // Only a type string of exactly "jpg" or "png" passes. Anything else, including null,
            // shows the format-limit dialog.
            if (!"jpg".equals(type) && !"png".equals(type)) {
                if (null != activityRef && null != activityRef.get() && !activityRef.get().isFinishing()) {
                    QCPlatformEx.getInstance().dialogToMessage(activityRef.get(), activityRef.get().getString(R.string.qc_sdk_img_format_limit));
                }
            } else {
                if (null != activityRef && null != activityRef.get()) {
                    Bitmap bitmap = BitmapUtil.loadBitmap(activityRef.get(), imagePath);
                    // The bitmap serves only as the on-screen preview: it is halved and then
                    // resized to 541 by 338, while the upload sends the original file at
                    // imagePath.
                    Bitmap newBitmap = UriUtil.scaleBitmap(bitmap, 0.5f);

                    if (requestCode == 10) {
                        frontBitmap = BitmapUtil.resizeBitmap(newBitmap, 541.0f, 338.0f);
                        // The image and placeholder views are used without null checks, so
                        // bindViews() and bindPlaceholderViews() must already have run. Only the
                        // delete view may be absent.
                        frontImageView.setImageBitmap(frontBitmap);
                        frontPlaceholder.setVisibility(View.GONE);
                        if(null != frontDeleteView){
                            frontDeleteView.setVisibility(View.VISIBLE);
                        }
                        // The preview is shown before the upload finishes. If the upload fails,
                        // the handler later puts the placeholder back.
                        startUpload(new File(imagePath), 1);

                    } else {
                        backBitmap = BitmapUtil.resizeBitmap(newBitmap, 541.0f, 338.0f);
                        backImageView.setImageBitmap(backBitmap);
                        backPlaceholder.setVisibility(View.GONE);
                        if(null != backDeleteView){
                            backDeleteView.setVisibility(View.VISIBLE);
                        }
                        startUpload(new File(imagePath), 2);
                    }
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 100 and 101 come from checkPermissions(), for the front and the back side.
        if (requestCode == 100 || requestCode == 101) {
            // The first result must be granted, and a second one, if present, must be granted too.
            // For example, [GRANTED] alone goes on to pick, while [GRANTED, DENIED] shows the
            // permission dialog.
            boolean write = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean read = (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED);
            if (grantResults.length > 0 && write == true && read == true) {
                if (requestCode == 100) {
                    pickImage(1);
                } else {
                    pickImage(2);
                }
            } else {
                // 存储权限申请失败
                if (activityRef != null && null != activityRef.get() && !activityRef.get().isFinishing()) {
                    QCPlatformEx.getInstance().dialogToMessage(activityRef.get(), activityRef.get().getString(R.string.qc_sdk_should_grant_permissions));
                }
            }
        }
    }

    /**
     * 提交实名信息及身份证照片
     */
    public void submit(Activity activity) {

        // Repeated taps are debounced before any validation runs.
        if (ActivityUtil.isFastClick(0)) {
            return;
        }
        // The checks run in order: name and ID number, then the front URL, then the back URL. The
        // first failure shows its toast and stops.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            QCPlatformEx.getInstance().toastMessageCenter(CtxUtil.getLocalizedString(R.string.qc_sdk_real_name_input_info));
            return;
        }

        if (TextUtils.isEmpty(frontUrl)) {

            QCPlatformEx.getInstance().toastMessageCenter(CtxUtil.getLocalizedString(R.string.qc_sdk_err_hint_apply_url_1));

            return;
        }

        if (TextUtils.isEmpty(backUrl)) {

            QCPlatformEx.getInstance().toastMessageCenter(CtxUtil.getLocalizedString(R.string.qc_sdk_err_hint_apply_url_2));
            return;
        }

        IdCardApplyTask.IdCardInfo info = new IdCardApplyTask.IdCardInfo();
        info.idCardName = realName;
        info.idCard = idCard;
        info.photo1 = frontUrl;
        info.photo2 = backUrl;

        // The request itself is handled by IdCardApplyTask, which receives the activity and the
        // collected info.
        IdCardApplyTask task = new IdCardApplyTask();
        task.setActivity(activity);
        task.execute(info);

    }

    public void init(Activity activity, Intent intent) {
        this.activityRef = new WeakReference<>(activity);
        // A new screen starts with empty photo slots, so no earlier visit's photos are submitted.
        frontUrl = null;
        backUrl = null;

        if (intent != null) {
            this.realName = intent.getStringExtra("name");
            this.idCard = intent.getStringExtra("idCard");
        }

        // Handler's no-argument constructor binds to the calling thread's Looper, so results are
        // handled on the thread that called init(), which must be the UI thread for the view
        // updates.
        uiHandler = new RealNameAuthManager.UploadResultHandler(activity);

    }

    /**
     * The delete views may be null. The placeholders may not, because onActivityResult,
     * clearImage() and the upload handler use them directly.
     */
    public void bindPlaceholderViews(View frontView, View backView, ImageView frontDelView, ImageView backDelView) {
        frontPlaceholder = frontView;
        backPlaceholder = backView;
        frontDeleteView = frontDelView;
        backDeleteView = backDelView;
    }

    public void bindViews(View loading, ImageView frontPickView, ImageView backPickView, ImageView frontView, ImageView backView) {
        loadingView = loading;
        frontImageView = frontView;
        backImageView = backView;
    }

    /**
     * Mode 1 clears the front side and any other value clears the back. The view drops the bitmap
     * before it is recycled, and clearing the URL makes submit() require a new upload for that
     * side.
     */
    public void clearImage(int mode) {

        if (mode == 1) {
            frontImageView.setImageBitmap(null);
            frontPlaceholder.setVisibility(View.VISIBLE);
            if(null != frontDeleteView){
                frontDeleteView.setVisibility(View.GONE);
            }
            frontUrl = null;
            BitmapUtil.recycleBitmap(frontBitmap);
        } else {
            backImageView.setImageBitmap(null);
            backPlaceholder.setVisibility(View.VISIBLE);
            if(null != backDeleteView){
                backDeleteView.setVisibility(View.GONE);
            }
            backUrl = null;
            BitmapUtil.recycleBitmap(backBitmap);
        }

    }

    /**
     * Posts the file as one multipart part named "file" to actionUrl, with identifying headers,
     * and returns the URL from the response's data.url. It returns an empty string on a null file,
     * a non-200 HTTP status, a JSON code other than 200, or an exception. It runs on the thread
     * started by startUpload().
     */
    private String uploadImage(String actionUrl, File file) {
        // A fresh random boundary per request separates the parts of the body.
        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型

        // Most optional headers are added only when their value is present.
        Map<String, String> head = new HashMap<>();
        UserData data = UserData.getInstance();
        if (null != data && null != data.getAuthorization()) {
            head.put("Authorization", data.getAuthorization());
        }

        String qcMark = QCSdkToolkit.getChannelMark(CtxUtil.getAppContext());

        if (!TextUtils.isEmpty(qcMark)) {
            head.put("X-Channel-Mark", qcMark);
        }

        String osV = DeviceInfoUtil.getInstance().getOsVersion();


        String terminal = DeviceInfoUtil.getInstance().getTerminal();
        String brand = DeviceInfoUtil.getInstance().getBrand();
        String Net_Operators = DeviceInfoUtil.getInstance().getNetOperators(CtxUtil.getAppContext());
        String Net_Type = DeviceInfoUtil.getInstance().getNetType(CtxUtil.getAppContext());
        String gameId = ConfigReader.getValue("kGameId");
        String version = QCPlatform.getInstance().getGameVersion();
        String androidId = DeviceInfoUtil.getInstance().getAndroidId(CtxUtil.getAppContext());
        String imei = DeviceInfoUtil.getInstance().getImei(CtxUtil.getAppContext());
        String oaid = DeviceInfoUtil.getInstance().getOaid();

        String MD5JksFp =  CryptoUtil.getPackageJksFpMd5(CtxUtil.getAppContext());
        String game_package = CtxUtil.getAppPackageName();

        // X-Env-Mode reports debug or release according to the app's debuggable flag.
        head.put("X-Env-Mode", CtxUtil.isDebuggable(CtxUtil.getAppContext()) ? "debug" :"release");
        if (null != gameId){
            head.put("X-Game-Id", gameId);
        }
        if (null != version){
            head.put("X-Game-Version", version);
        }
        if (null != game_package){
            head.put("X-Game-Package", game_package);
        }
        if (null != MD5JksFp){
            head.put("X-Game-Sign", MD5JksFp);
        }

        head.put("X-Sdk-Version", "4.7.11");


        head.put("X-Device-Os", "android " + osV);

        if (null != imei){
            head.put("X-Device-Imei", imei);
        }

        if (null != oaid){
            head.put("X-Device-Oaid", oaid);
        }

        if (null != androidId){
            head.put("X-Device-AndroidId", androidId);
        }

        // Terminal, brand and operator names are Base64-encoded before use as header values, while
        // the network type is sent as is.
        if (!TextUtils.isEmpty(terminal)) {
            head.put("X-Device-Terminal", Base64Util.stringToBase64(terminal));
        }
        if (!TextUtils.isEmpty(brand)) {
            head.put("X-Device-Brand", Base64Util.stringToBase64(brand));
        }
        if (!TextUtils.isEmpty(Net_Operators)) {
            head.put("X-Net-Operators", Base64Util.stringToBase64(Net_Operators));
        }
        if (!TextUtils.isEmpty(Net_Type)) {
            head.put("X-Net-Type", Net_Type);
        }

        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        InputStream is = null;
        try {

            URL url = new URL(actionUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type",
                    CONTENT_TYPE + ";boundary=" + BOUNDARY);

            Set<String> keys = head.keySet();
            for (String key : keys) {
                conn.setRequestProperty(key, head.get(key));
            }
            // A null file returns here, after the connection is configured but before anything is
            // written.
            if (file == null) {
                return "";
            }
            dos = new DataOutputStream(conn.getOutputStream());
            StringBuilder sb = new StringBuilder();
            // Part header: the boundary line, Content-Disposition with the file name,
            // Content-Type, and a blank line before the raw bytes.
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"file\"");
            sb.append("; filename=\"" + file.getName() + "\"" + LINE_END);
            sb.append("Content-Type: application/octet-stream; charset="
                    + "UTF-8" + LINE_END);
            sb.append(LINE_END);
            dos.write(sb.toString().getBytes("UTF-8"));
            is = new FileInputStream(file);
            // The file is streamed in 1024-byte chunks, so the whole image is never held in memory
            // at once.
            byte[] bytes = new byte[1024];
            int len;
            while ((len = is.read(bytes)) != -1) {
                dos.write(bytes, 0, len);
            }
            is.close();
            dos.writeBytes(LINE_END);
            // The closing delimiter is the boundary followed by a trailing "--".
            dos.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
            dos.flush();

            int res = conn.getResponseCode();
            QCLog.d(TAG, "imgUpload , response code:" + res);
            String responseStr = null;
            // The body is read one byte at a time, with each byte appended as a char, and then
            // passed through QCSdkToolkit.HttpEncFunc.decode before JSON parsing.
            if (res == 200) {
                InputStream refis = conn.getInputStream();
                StringBuffer sb1 = new StringBuffer();
                int ss;
                while ((ss = refis.read()) != -1) {
                    sb1.append((char) ss);
                }
                responseStr = sb1.toString();
                responseStr = QCSdkToolkit.HttpEncFunc.decode(responseStr);
                QCLog.i(TAG, "imgUpload response result:" + responseStr);
            }
            dos.close();
            conn.disconnect();

            // Any other HTTP status falls through to the final empty-string return.
            if (res == 200) {

                String url_info = "";

                try {
                    JSONObject obj = new JSONObject(responseStr);
                    int code = obj.getInt("code");
                    // The JSON body's own code decides success. A code of 200 yields data.url. Any
                    // other code shows the server's message in a dialog with ErrorCodeRunnable as
                    // its callback, and a code of 401 leads to a relogin.
                    if (200 == code) {
                        JSONObject data_obj = obj.getJSONObject("data");
                        url_info = data_obj.getString("url");
                    } else {

                        String message = obj.getString("message");
                        QCPlatformEx.getInstance().dialogToMessage(this.activityRef.get(), message, new ErrorCodeRunnable(this, code));
                        return "";

                    }

                    QCLog.i(TAG, "上传成功");
                    // The success toast appears only while the upload is not cancelled, the
                    // handler still exists and the activity is alive.
                    if (!cancelled && uiHandler != null && activityRef != null && activityRef.get() != null) {
                        QCPlatformEx.getInstance().toastMessageCenter(activityRef.get().getString(R.string.qc_sdk_up_success));
                    }
                    return url_info;

                } catch (Exception e) {
                    e.printStackTrace();
                    QCLog.e(TAG, "JSONObject ：" + e.getMessage());
                    // A parse failure returns the URL read so far, which stays empty unless the
                    // failure came after data.url was read.
                    return url_info;
                }

            }

        } catch (Exception e) {
            // On a network or I/O failure the normal path's closes were skipped, so the streams
            // and connection are closed here.
            e.printStackTrace();
            QCLog.e(TAG, "上传失败：" + e.getMessage());
            try {
                if (null != is) {
                    is.close();
                }
                if (null != dos) {
                    dos.close();
                }
            } catch (IOException ignored) {
            }
            if (null != conn) {
                conn.disconnect();
            }
            return "";
        }
        return "";
    }

    /**
     * Returns true when picking may go ahead now. Before Android 6.0 it always does, since
     * permissions are granted at install. Otherwise it requests whichever storage permissions are
     * missing, with code 100 for key 1 and 101 for any other key, and returns false.
     */
    private boolean checkPermissions(int key) {
        if (null == activityRef) {
            return false;
        }
        Activity context = activityRef.get();
        if (context == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionsList.size() != 0) {
                if (key == 1) {
                    ActivityCompat.requestPermissions(context,
                            permissionsList.toArray(new String[0]), 100);
                } else {
                    ActivityCompat.requestPermissions(context,
                            permissionsList.toArray(new String[0]), 101);
                }
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 挑选图片
     *
     * @param key 标识
     */
    private void pickImage(int key) {
        if (null == activityRef) {
            return;
        }
        Activity context = activityRef.get();
        if (context == null) {
            return;
        }

        // Opens a picker limited to images. The result comes back to onActivityResult with code 10
        // for key 1 and 11 for any other key.
        Intent intent = new Intent(
                Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        context.startActivityForResult(intent, (key == 1 ? 10 : 11));
    }

    /**
     * what 2000 carries the front result and 2001 the back result. obj is the URL, and an empty
     * URL means failure, which resets that side to its placeholder and clears its URL. Results are
     * dropped when the activity is gone or the upload is cancelled. The loading view is hidden
     * only when a result is delivered.
     */
    private static class UploadResultHandler extends Handler {

        /**
         * The handler keeps its own weak reference, so results arriving after the activity is
         * collected are dropped.
         */
        private final WeakReference<Activity> activityRef;

        public UploadResultHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = this.activityRef.get();
            switch (msg.what) {
                case 2000:
                case 2001: {
                    if (null == activity) {
                        return;
                    }
                    if (cancelled){
                        return;
                    }
                    // The loading view is hidden once per delivered result. With both sides
                    // uploading at the same time, the first result hides it while the second
                    // upload is still running.
                    hideLoading();
                    String imgUrl = (String) msg.obj;
                    if (msg.what == 2000) {
                        //正面
                        if (TextUtils.isEmpty(imgUrl)) {
                            QCPlatformEx.getInstance().dialogToMessage(activity, activity.getString(R.string.qc_sdk_profile_picture_faile1));
                            frontImageView.setImageBitmap(null);
                            frontPlaceholder.setVisibility(View.VISIBLE);
                            if(null != frontDeleteView){
                                frontDeleteView.setVisibility(View.GONE);
                            }
                            BitmapUtil.recycleBitmap(frontBitmap);
                            frontUrl = null;
                        } else {
                            frontUrl = imgUrl;
                        }
                    } else {
                        //反面
                        if (TextUtils.isEmpty(imgUrl)) {
                            QCPlatformEx.getInstance().dialogToMessage(activity, activity.getString(R.string.qc_sdk_profile_picture_faile2));
                            backImageView.setImageBitmap(null);
                            backPlaceholder.setVisibility(View.VISIBLE);
                            if(null != backDeleteView){
                                backDeleteView.setVisibility(View.GONE);
                            }
                            BitmapUtil.recycleBitmap(backBitmap);
                            backUrl = null;
                        } else {
                            backUrl = imgUrl;
                        }
                    }
                }
            }
        }
    }

    /**
     * uploadImage() does blocking network I/O, so each call runs it on a new thread, and uploads
     * of both sides can overlap. Key 1 reports as message 2000 and any other key as 2001.
     */
    private void startUpload(File file, final int key) {
        try {
            // Resetting the flag here lets this upload's result through even if an earlier upload
            // was cancelled.
            cancelled = false;
            showLoading();
            new Thread() {

                @Override
                public void run() {
                    super.run();
                    String result = uploadImage(ApiUrls.IMG_UPLOAD_URL, file);
                    // uiHandler is read once, when the upload ends. If release() has run by then,
                    // the result is dropped and the loading view is not hidden.
                    Handler handler = uiHandler;
                    if (null != handler) {
                        Message msg = handler.obtainMessage();
                        msg.what = (key == 1 ? 2000 : 2001);
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
