package com.privirix.qcsdk.plugin;

import android.app.Activity;
import android.content.Context;

import com.privirix.qcsdk.misc.IYiJianLoginAdapter;
import com.privirix.qcsdk.util.QCLog;

/**
 * The hub of the one-tap (carrier) login plugin: the plugin registers its IYiJianLoginAdapter here
 * (see QCPlatform.registerPlugins), and the SDK reaches one-tap login through it. Without a plugin
 * it is unavailable and each call does nothing.
 */
public class YiJianLoginDelegate {
    private static final String TAG = "YiJianLoginDelegate";

    private static final YiJianLoginDelegate ourInstance = new YiJianLoginDelegate();

    private IYiJianLoginAdapter adapter;

    public static YiJianLoginDelegate getInstance() {
        return ourInstance;
    }

    private YiJianLoginDelegate() {
    }

    public void register(IYiJianLoginAdapter adapter) {
        QCLog.i(TAG, "register " + adapter.getLoginChannelName());
        this.adapter = adapter;
    }

    public void init(Activity activity) {
        if (adapter != null) {
            adapter.init(activity);
        }
    }

    /** True without a plugin, or when the plugin could not load its SDK. */
    public boolean isUnavailable() {
        return adapter == null || adapter.isUnavailable();
    }

    /** The plugin is available and the device can verify its number. */
    public boolean checkVerifyEnable(Context ctx) {
        return !isUnavailable() && adapter.checkVerifyEnable(ctx);
    }

    /** Pre-login, then the one-tap page, or the login screen where one-tap login can't be had. */
    public void login(Activity activity) {
        if (adapter != null) {
            adapter.login(activity);
        }
    }

    /** The one-tap page's login: the carrier's token, then the SDK's login with it. */
    public void loginAuth(Activity activity) {
        if (adapter != null) {
            adapter.loginAuth(activity);
        }
    }

    /** The one-tap page has closed: the next login may show it again. */
    public void setIsActivityClose() {
        if (adapter != null) {
            adapter.setIsActivityClose();
        }
    }
}
