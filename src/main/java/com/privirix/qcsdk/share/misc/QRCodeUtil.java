package com.privirix.qcsdk.share.misc;

import android.content.Context;
import android.graphics.Bitmap;

import com.privirix.android.channel.util.HttpUtil;

/**
 * The QR code on a shared screenshot: its default address, the address the backend gives, the
 * code's picture. Only its shape stands so far: there is no address and no picture yet.
 */
public class QRCodeUtil {

    public static String getDefaultQrcodeUrl() {
        return null;
    }

    public static void getQrCodeUrl(HttpUtil.Callback callback) {
    }

    public static Bitmap createQRCodeBitmap(Context context, String content) {
        return null;
    }
}
