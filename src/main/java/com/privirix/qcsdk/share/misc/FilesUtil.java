package com.privirix.qcsdk.share.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import com.privirix.qcsdk.util.UriUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File sizes, and saving a shared picture where the gallery finds it.
 */
public final class FilesUtil {

    private static final String TAG = "FilesUtil";

    private FilesUtil() {
    }

    /**
     * The size of a file, or of all files in a folder: sizeType 1 bytes, 2 KB, 3 MB, 4 GB.
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        return UriUtil.getFileOrFilesSize(path, sizeType);
    }

    /** A new file name in the app's own pictures folder. */
    public static String getImageSavePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(dir, "qcshare_" + System.currentTimeMillis() + ".png").getAbsolutePath();
    }

    /** Writes the bitmap as PNG to the file and lets the media scanner add it to the gallery. */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return false;
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery " + file, e);
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return true;
    }
}
