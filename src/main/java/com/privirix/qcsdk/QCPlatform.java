package com.privirix.qcsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.privirix.android.channel.util.CtxUtil;
import com.privirix.qcsdk.activity.R;
import com.privirix.qcsdk.misc.AsyncCallback;
import com.privirix.qcsdk.misc.QCSDKCallback;
import com.privirix.qcsdk.obf.TaskDispatcher;
import com.privirix.qcsdk.obf.WechatPayDelegate;
import com.privirix.qcsdk.plugin.GlideImageLoader;
import com.privirix.qcsdk.plugin.PushDelegate;
import com.privirix.qcsdk.plugin.YiJianLoginDelegate;
import com.privirix.qcsdk.share.QCSharePlatform;
import com.privirix.qcsdk.util.PrefsUtil;
import com.privirix.qcsdk.util.QCLog;
import com.privirix.qcsdk.util.QCSdkToolkit;

import com.qiyukf.unicorn.api.Unicorn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the SDK: the privacy gate before the game starts, and the SDK's start-up.
 */
public class QCPlatform {

    /** Request type of the privacy check. */
    public static final int REQUEST_PRIVACY = 25;
    /** Request type of share results; the JSON carries the platform id under "platformType". */
    public static final int REQUEST_SHARE = 26;
    private static final String KEY_AGREED = "welcome_agree_accepted";
    private static final QCPlatform INSTANCE = new QCPlatform();

    private String gameVersion;

    public static QCPlatform getInstance() {
        return INSTANCE;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    /**
     * Asks for consent to the user agreement and privacy policy once; answers (25, 0) when it is
     * given or was given before, (25, -1) when it is declined.
     */
    public void checkPrivacy(final Activity activity, String params, final QCSDKCallback callback) {
        CtxUtil.init(activity.getApplication());
        try {
            gameVersion = new JSONObject(params).optString("game_version", null);
        } catch (JSONException e) {
            QCLog.w("QCPlatform", "checkPrivacy params: " + params, e);
        }
        if ("1".equals(PrefsUtil.getInstance().getString(KEY_AGREED))) {
            callback.callback(REQUEST_PRIVACY, 0, "");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.qc_sdk_privacy_title)
                .setMessage(R.string.qc_sdk_privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.qc_sdk_privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        PrefsUtil.getInstance().putString(KEY_AGREED, "1");
                        callback.callback(REQUEST_PRIVACY, 0, "");
                    }
                })
                .setNegativeButton(R.string.qc_sdk_privacy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        callback.callback(REQUEST_PRIVACY, -1, activity.getString(R.string.qc_sdk_privacy_disagree));
                    }
                })
                .show();
    }

    /**
     * Starts the SDK for the game's activity: SDK results go to the game's callback; fetches the game
     * config; registers the plugins and brings push up.
     */
    public void init(Activity activity, QCSDKCallback callback) {
        CtxUtil.init(activity.getApplication());
        QCPlatformEx.getInstance().setCallback(callback);
        TaskDispatcher.getInstance().setFallbackActivity(activity);
        TaskDispatcher.getInstance().setCurrentActivity(activity);
        // The share delegates are registered before they are initialised.
        QCSharePlatform.getInstance().onApplicationCreate(activity.getApplication());
        QCSharePlatform.getInstance().initShareSDK(activity, QCPlatformEx.getInstance());
        // The customer-service chat shows its pictures through Glide.
        Unicorn.init(activity.getApplicationContext(), new GlideImageLoader(activity.getApplicationContext()));
        registerPlugins();
        YiJianLoginDelegate.getInstance().init(activity);
        ConfigManager.getInstance().fetchConfig(activity, new AsyncCallback<Object>() {
            @Override
            public void execute(Object result) {
                QCLog.i("QCPlatform", "game config ready");
            }
        });
        PushDelegate.getInstance().onAppCreate(activity.getApplicationContext());
        PushDelegate.getInstance().init(activity.getApplicationContext());
    }

    /**
     * Registers the plugins found by class name with their hubs: each has a public static
     * getInstance() and a public register(). An absent plugin is logged and skipped.
     */
    private void registerPlugins() {
        String[] plugins = new String[]{
                "com.privirix.qcsdk.plugin.jiguang.JVerificationDelegate",
                "com.privirix.qcsdk.plugin.jpush.JPushDelegateImpl",
        };
        for (String plugin : plugins) {
            try {
                Class<?> clazz = Class.forName(plugin);
                Object obj = clazz.getMethod("getInstance").invoke(null);
                clazz.getMethod("register").invoke(obj);
            } catch (ClassNotFoundException e) {
                QCLog.w("QCPlatform", plugin + " not found");
            } catch (ReflectiveOperationException e) {
                QCLog.w("QCPlatform", "register " + plugin, e);
            }
        }
    }

    /**
     * Opens the WeChat mini program a game marker leads to (MarkConfigTask), on the activity in
     * front: appid is the mini program's user name, url its page.
     */
    public void launchMiniProgram(String appid, String url) {
        WechatPayDelegate.getInstance().subscribeMiniProgram(TaskDispatcher.getInstance().getCurrentActivity(), appid, url);
    }

    /**
     * Opens the live room a game marker leads to (MarkConfigTask), on the activity in front: its
     * link (url) in the app of its type, or, where no app on the device takes that link, its web
     * page (urlHtml) when it has one.
     */
    public void openLiveRoom(String url, String type, String urlHtml) {
        Activity activity = TaskDispatcher.getInstance().getCurrentActivity();
        Intent room = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        String link = room.resolveActivity(activity.getPackageManager()) == null && !TextUtils.isEmpty(urlHtml) ? urlHtml : url;
        QCLog.i("QCPlatform", "openLiveRoom " + type + ": " + link);
        QCSdkToolkit.openUrl(activity, link);
    }
}
