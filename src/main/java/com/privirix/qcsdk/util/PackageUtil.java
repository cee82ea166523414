package com.privirix.qcsdk.util;

import java.util.Arrays;

/**
 * Per-package choices of the SDK's settings.
 */
public class PackageUtil {

    /**
     * True for a game package listed in the setting kServiceChatPackages (comma-separated): its
     * user centre offers the customer-service chat whatever the game config says.
     */
    public static boolean isServiceChatPackage(String pkg) {
        String listed = ConfigReader.getValue("kServiceChatPackages");
        return listed != null && Arrays.asList(listed.split("\\s*,\\s*")).contains(pkg);
    }
}
