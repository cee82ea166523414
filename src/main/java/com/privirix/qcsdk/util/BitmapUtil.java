package com.privirix.qcsdk.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Preview bitmaps of picked images.
 */
public class BitmapUtil {

    /** The image file decoded, or null when it isn't an image. */
    public static Bitmap loadBitmap(Context context, String path) {
        return com.privirix.qcsdk.share.misc.BitmapUtil.file2Bitmap(context, path);
    }

    /** A copy of the bitmap at exactly width x height pixels, or null for none. */
    public static Bitmap resizeBitmap(Bitmap bitmap, float width, float height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(width), Math.round(height), true);
    }

    /** Frees the bitmap's pixels, once. */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
