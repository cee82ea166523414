package com.privirix.android.channel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * Digests of the app's own identity.
 */
public class CryptoUtil {

    /**
     * The MD5 fingerprint of the certificate the app is signed with (keystore form: upper-case hex
     * pairs joined by ':'), or null when the package manager gives none.
     */
    public static String getPackageJksFpMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder fingerprint = new StringBuilder();
            for (byte b : digest) {
                if (fingerprint.length() > 0) {
                    fingerprint.append(':');
                }
                fingerprint.append(String.format("%02X", b & 0xff));
            }
            return fingerprint.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
