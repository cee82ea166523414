/*
 * Contract for a channel plugin adapter: init with an activity and game app ID, then video ads,
 * payment from a payload string, event logging, and channel and token lookups.
 */
package com.privirix.qcsdk.misc;

import android.app.Activity;
import android.content.Context;

public interface IPluginAdapter {
    boolean isInner(Context context);

    void init(Activity activity, String gameAppID);

    void playVideoAd(Activity activity, String adId);

    String getPluginChannelName();

    String getUserToken(Context context);

    void startPluginPay(Activity activity, String payData);

    void logCustomEvent(String eventName);
}
