package com.privirix.qcsdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picked files: their path, size and type, and a scaled copy of a picked image.
 */
public class UriUtil {

    /** The file path of a file: or media-store content: URI, or null when it has none. */
    public static String convertUriToPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] column = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, column, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            QCLog.e("UriUtil", "no path for " + uri, e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The size of the file, or of all files under the folder, in the unit sizeType says: 1 bytes,
     * 2 KB, 3 MB, 4 GB. A path that doesn't exist has size 0.
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        long bytes = path == null ? 0 : sizeOf(new File(path));
        return bytes / Math.pow(1024, sizeType - 1);
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /** The file's type as its name ends, lower-case and without the dot ("jpg", "png"), or "". */
    public static String getMIMEType(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }

    /** A copy of the bitmap scaled by the factor, or null for none. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
