package com.privirix.qcsdk.util;

/**
 * Web payment: the pay page address that the game config gives.
 */
public class PayLauncher {

    private static String qrcodeUrl;

    public static void setQrcodeUrl(String url) {
        qrcodeUrl = url;
    }
}
