package com.privirix.qcsdk.share.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.privirix.qcsdk.util.UriUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Bitmaps of the share SDK: thumbnails, encoding, and the marks drawn on a shared screenshot.
 * Paddings are in dp; sizes and text sizes in pixels.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * A thumbnail of an image or video file: scaled to fit height x width, or with crop filling
     * exactly that size. Null when the file can't be decoded.
     */
    public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        Bitmap source;
        if (options.outWidth > 0 && options.outHeight > 0) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
            source = decode(path, options);
        } else {
            source = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        if (source == null) {
            return null;
        }
        float fit = crop ? Math.max((float) width / source.getWidth(), (float) height / source.getHeight())
                : Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
        Bitmap scaled = scaleBitmap(source, fit);
        if (!crop) {
            return scaled;
        }
        int w = Math.min(width, scaled.getWidth());
        int h = Math.min(height, scaled.getHeight());
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - w) / 2, (scaled.getHeight() - h) / 2, w, h);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        return UriUtil.scaleBitmap(bitmap, scale);
    }

    public static Bitmap file2Bitmap(Context context, String path) {
        return path == null ? null : decode(path, null);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap createWaterMaskLeftTop(Context context, Bitmap src, Bitmap mark, int paddingX, int paddingY, int width, int height) {
        return drawMark(src, mark, CommonUtil.dp2px(context, paddingX), CommonUtil.dp2px(context, paddingY), width, height);
    }

    public static Bitmap createWaterMaskRightTop(Context context, Bitmap src, Bitmap mark, int paddingX, int paddingY, int width, int height) {
        return drawMark(src, mark, src.getWidth() - width - CommonUtil.dp2px(context, paddingX),
                CommonUtil.dp2px(context, paddingY), width, height);
    }

    public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src, Bitmap mark, int paddingX, int paddingY, int width, int height) {
        return drawMark(src, mark, CommonUtil.dp2px(context, paddingX),
                src.getHeight() - height - CommonUtil.dp2px(context, paddingY), width, height);
    }

    public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src, Bitmap mark, int paddingX, int paddingY, int width, int height) {
        return drawMark(src, mark, src.getWidth() - width - CommonUtil.dp2px(context, paddingX),
                src.getHeight() - height - CommonUtil.dp2px(context, paddingY), width, height);
    }

    /** The avatar, in the bottom band. */
    public static Bitmap createWaterMaskLeftBottom2(Context context, Bitmap src, Bitmap mark, int paddingX, int paddingY, int width, int height) {
        return createWaterMaskLeftBottom(context, src, mark, paddingX, paddingY, width, height);
    }

    /** The QR code, in the bottom band. */
    public static Bitmap createWaterMaskRightBottom2(Context context, Bitmap src, Bitmap mark, int paddingX, int paddingY, int width, int height) {
        return createWaterMaskRightBottom(context, src, mark, paddingX, paddingY, width, height);
    }

    private static Bitmap drawMark(Bitmap src, Bitmap mark, int left, int top, int width, int height) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(mark, null, new Rect(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** A band of the colour over the bottom of the picture. */
    public static Bitmap drawRectToBitmap(Bitmap src, int color, int height) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(color);
        new Canvas(result).drawRect(0, result.getHeight() - height, result.getWidth(), result.getHeight(), paint);
        return result;
    }

    /**
     * The text in the bottom band: its lines from paddingLeft dp, the last one paddingBottom dp
     * above the bottom edge, lineSpacing pixels apart.
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap src, String text, int textSize, int bgColor,
                                              int textColor, int paddingBottom, int paddingLeft, int lineSpacing) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        String[] lines = text.split("\n");
        float y = result.getHeight() - CommonUtil.dp2px(context, paddingBottom);
        Canvas canvas = new Canvas(result);
        for (int i = lines.length - 1; i >= 0; i--) {
            canvas.drawText(lines[i], CommonUtil.dp2px(context, paddingLeft), y, paint);
            y -= textSize + lineSpacing;
        }
        return result;
    }
}
