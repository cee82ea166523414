package com.privirix.qcsdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, from qcsdk_config.properties that ships with the SDK. A Java system property
 * of the same name wins over the file.
 */
public class ConfigReader {

    private static Properties values;

    public static String getValue(String key) {
        String given = System.getProperty(key);
        return given != null ? given : load().getProperty(key);
    }

    private static synchronized Properties load() {
        if (values == null) {
            Properties read = new Properties();
            try {
                InputStream in = ConfigReader.class.getResourceAsStream("/qcsdk_config.properties");
                try {
                    read.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("qcsdk_config.properties is unreadable", e);
            }
            values = read;
        }
        return values;
    }
}
