package com.privirix.qcsdk.share.misc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.basewx.wxapi.WXEntryActivity;
import com.privirix.qcsdk.share.QCShareSdkConst;
import com.privirix.qcsdk.util.ActivityUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the share SDK: sizes, messages, resources looked up by name, the stored dates of the
 * permission prompts, full screen.
 */
public final class CommonUtil {

    private CommonUtil() {
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return ActivityUtil.dp2Pix(context, dp);
    }

    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A short toast, shown on the main thread. */
    public static void showMessage(final Context context, final String message) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The app's string resource of that name, or "" when there is none. */
    public static String getAppString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static String getManifestData(Context context, String key) {
        return WXEntryActivity.getManifestData(context, key);
    }

    /** The context may be null (a dialog whose activity is gone): the application's string then. */
    public static String getLocalizedString(Context context, int resId) {
        return context == null ? CtxUtil.getLocalizedString(resId) : context.getString(resId);
    }

    public static String getRequestPermissionValue(Context context, String key) {
        return context.getSharedPreferences(QCShareSdkConst.kRequestPermission, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setRequestPermissionValue(Context context, String key, String value) {
        context.getSharedPreferences(QCShareSdkConst.kRequestPermission, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(null)));
        } catch (Exception e) {
            return false;
        }
    }

    public static String getHarmonyVersion() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, "hw_sc.build.platform.version");
        } catch (Exception e) {
            return "";
        }
    }

    /** Hides the status and navigation bars; they come back for a moment on a swipe. */
    public static void fullScreenMode(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Lets the window draw into a display cutout (API 28+). */
    public static void adjustCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /** "k1=v1&amp;k2=v2", values URL-encoded. */
    public static String generateUrlParams(HashMap<String, Object> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            try {
                query.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }
}
