// Stand-in for the Douyin OpenSDK's com.bytedance.sdk.open.douyin.DouYinOpenApiFactory.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/**
 * Keeps the app's client key and makes the API for an activity.
 */
public class DouYinOpenApiFactory {

    private static DouYinOpenConfig config;

    public static boolean init(DouYinOpenConfig openConfig) {
        config = openConfig;
        return openConfig != null && openConfig.clientKey != null;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi(activity, config == null ? null : config.clientKey);
    }
}
