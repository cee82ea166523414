package com.privirix.qcsdk.plugin;

import android.content.Context;

import com.privirix.qcsdk.misc.IPushAdapter;
import com.privirix.qcsdk.misc.UserData;
import com.privirix.qcsdk.util.QCLog;

/**
 * The hub of the push plugin: the plugin registers its IPushAdapter here (see
 * QCPlatform.registerPlugins), and the SDK reaches push through it. Without a plugin, each call
 * does nothing and the ids read as "".
 */
public class PushDelegate {
    private static final String TAG = "PushDelegate";

    private static final PushDelegate ourInstance = new PushDelegate();

    private IPushAdapter adapter;

    public static PushDelegate getInstance() {
        return ourInstance;
    }

    private PushDelegate() {
    }

    public void register(IPushAdapter adapter) {
        QCLog.i(TAG, "register " + adapter.getPushChannelName());
        this.adapter = adapter;
    }

    public void onAppCreate(Context context) {
        if (adapter != null) {
            adapter.onAppCreate(context);
        }
    }

    public void init(Context context) {
        if (adapter != null) {
            adapter.init(context);
        }
    }

    public String getRegistrationID() {
        return adapter == null ? "" : adapter.getRegistrationID();
    }

    public String getUserId() {
        return adapter == null ? "" : adapter.getUserId();
    }

    /** Sets the logged-in user's id as the device's alias. */
    public void setAlias(Context context) {
        if (adapter != null) {
            adapter.setAlias(UserData.getInstance().getUserId());
        }
    }
}
