package com.privirix.qcsdk.share.misc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.privirix.qcsdk.share.data.BaseShareInfo;

/**
 * What the share platform and each channel delegate offer: set-up, the share types, and the host's
 * lifecycle, which the platform hands on to every delegate.
 */
public interface ShareInterface {

    void initShareSDK(Activity activity, QCShareCallback callback);

    void login(Activity activity, BaseShareInfo.PlatformType type);

    void shareText(Activity activity, BaseShareInfo info);

    void shareSingleImage(Activity activity, BaseShareInfo info);

    void shareMultiImage(Activity activity, BaseShareInfo info);

    void shareSingleVideo(Activity activity, BaseShareInfo info);

    void shareMultiVideo(Activity activity, BaseShareInfo info);

    void shareImageUrl(Activity activity, BaseShareInfo info);

    void shareVideoUrl(Activity activity, BaseShareInfo info);

    /** The key the platform keeps the delegate under ("WX", "QQ", ...). */
    String getShareChannelName();

    void onRestart();

    void onResume(Activity activity);

    void onPause();

    void onDestroy();

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onApplicationCreate(Application application);
}
