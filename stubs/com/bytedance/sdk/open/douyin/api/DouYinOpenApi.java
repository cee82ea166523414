// Stand-in for the Douyin OpenSDK's com.bytedance.sdk.open.douyin.api.DouYinOpenApi: the SDK is
// not served and the Douyin app is a host that can't run here.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;

/**
 * Hands shares and sign-ins to the Douyin app as intents. The app supports what it has an
 * activity for; a request returns true once the app was handed it.
 */
public class DouYinOpenApi {

    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static final String ACTION_SHARE = "com.bytedance.sdk.open.action.SHARE";
    public static final String ACTION_SHARE_TO_PUBLISH = "com.bytedance.sdk.open.action.SHARE_TO_PUBLISH";
    public static final String ACTION_SHARE_TO_CONTACTS = "com.bytedance.sdk.open.action.SHARE_TO_CONTACTS";
    public static final String ACTION_AUTHORIZE = "com.bytedance.sdk.open.action.AUTHORIZE";

    private final Activity activity;
    private final String clientKey;

    public DouYinOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    public boolean isAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAppSupportShare() {
        return handles(ACTION_SHARE);
    }

    public boolean isAppSupportShareToPublish() {
        return handles(ACTION_SHARE_TO_PUBLISH);
    }

    public boolean isAppSupportShareToContacts() {
        return handles(ACTION_SHARE_TO_CONTACTS);
    }

    private boolean handles(String action) {
        return !activity.getPackageManager().queryIntentActivities(new Intent(action).setPackage(DOUYIN_PACKAGE), 0).isEmpty();
    }

    public boolean share(Share.Request request) {
        Intent intent = request(request.shareToPublish ? ACTION_SHARE_TO_PUBLISH : ACTION_SHARE, request.mMediaContent, request.mState);
        intent.putStringArrayListExtra("hashtags", request.mHashTagList);
        return send(intent);
    }

    public boolean shareToContacts(ShareToContact.Request request) {
        Intent intent = request(ACTION_SHARE_TO_CONTACTS, request.mMediaContent, request.mState);
        if (request.htmlObject != null) {
            intent.putExtras(request.htmlObject.toBundle());
        }
        return send(intent);
    }

    public boolean authorize(Authorization.Request request) {
        return send(request(ACTION_AUTHORIZE, null, request.state).putExtra("scope", request.scope));
    }

    private Intent request(String action, MediaContent content, String state) {
        Intent intent = new Intent(action).setPackage(DOUYIN_PACKAGE)
                .putExtra("client_key", clientKey).putExtra("state", state);
        if (content != null && content.mMediaObject instanceof ImageObject) {
            intent.putStringArrayListExtra("image_paths", ((ImageObject) content.mMediaObject).mImagePaths);
        } else if (content != null && content.mMediaObject instanceof VideoObject) {
            intent.putStringArrayListExtra("video_paths", ((VideoObject) content.mMediaObject).mVideoPaths);
        }
        return intent;
    }

    private boolean send(Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
