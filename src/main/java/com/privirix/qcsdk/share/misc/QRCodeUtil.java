package com.privirix.qcsdk.share.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.privirix.android.channel.util.HttpUtil;
import com.privirix.qcsdk.ApiUrls;
import com.privirix.qcsdk.obf.BaseTask;
import com.privirix.qcsdk.util.ConfigReader;
import com.privirix.qcsdk.util.HttpRequest;
import com.privirix.qcsdk.util.QCSdkToolkit;

import java.util.HashMap;
import java.util.Map;

/**
 * The QR code on a shared screenshot: the game's page it leads to, as the backend names it, and
 * the code's picture.
 */
public class QRCodeUtil {

    /** The game's download page on the backend, used until the backend has named its share page. */
    public static String getDefaultQrcodeUrl() {
        return ApiUrls.apiHost + "/download/" + ConfigReader.getValue("kGameId");
    }

    /** Asks the backend for the game's share page; the answer's data.qrcode_url, on the UI thread. */
    public static void getQrCodeUrl(HttpUtil.Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", ConfigReader.getValue("kGameId"));
        String data = QCSdkToolkit.generateUrlParams(params);
        String path = "/v3/share/qrcode?" + data;
        new HttpRequest().request(new String[]{ApiUrls.SHARE_QRCODE_URL + "?" + data, ApiUrls.backupHost + path,
                ApiUrls.secondBackupHost + path}, BaseTask.requestHeaders(null), null, HttpUtil.Method.GET, callback, true);
    }

    /** The content as a black-on-white QR code, 74 dp a side: it fits the 90 dp band of a shared screenshot. */
    public static Bitmap createQRCodeBitmap(Context context, String content) {
        int size = CommonUtil.dp2px(context, 74.0f);
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            throw new IllegalArgumentException("no QR code holds " + content, e);
        }
    }
}
