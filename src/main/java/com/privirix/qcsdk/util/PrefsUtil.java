package com.privirix.qcsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.privirix.android.channel.util.CtxUtil;

/**
 * The SDK's saved key-value store, in the application's shared preferences.
 */
public class PrefsUtil {

    private static final PrefsUtil INSTANCE = new PrefsUtil();

    public static PrefsUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return CtxUtil.getAppContext().getSharedPreferences("qcsdk_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
