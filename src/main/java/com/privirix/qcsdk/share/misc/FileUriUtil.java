package com.privirix.qcsdk.share.misc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content URIs of local files, readable by the app they are shared to.
 */
public final class FileUriUtil {

    private FileUriUtil() {
    }

    public static Uri getWechatFileUri(Context context, String path) {
        return getFileUri(context, path, "com.tencent.mm");
    }

    public static Uri getDouYinFileUri(Context context, String path) {
        return getFileUri(context, path, "com.ss.android.ugc.aweme");
    }

    private static Uri getFileUri(Context context, String path, String targetPackage) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".privirix.fileprovider", new File(path));
        context.grantUriPermission(targetPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }
}
