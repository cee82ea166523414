/*
 * Contract for a login adapter: init and login with an activity, availability checks, forwarding
 * of permission results, and a flag pair recording whether its activity has closed.
 */
package com.privirix.qcsdk.misc;

import android.app.Activity;
import android.content.Context;

public interface IYiJianLoginAdapter {
    String getLoginChannelName();

    void init(Activity activity);

    void login(Activity activity);

    void closeActivity();

    boolean checkVerifyEnable(Context ctx);

    void loginAuth(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    boolean isUnavailable();

    void setIsActivityClose();

    boolean isActivityClose();
}
