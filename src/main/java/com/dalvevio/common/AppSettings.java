package com.dalvevio.common;

import com.dalvevio.MyApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 项目自己的密钥和标识：assets/config/settings.properties。
 * With a running application the file is read from its assets; without one (the stand-in servers run
 * as a plain Java program) it is read from src/main/assets/config/settings.properties relative to the
 * working directory. The file is read once, on first use.
 */
public class AppSettings {
    private static final String ASSET_PATH = "config/settings.properties";
    private static final String FILE_PATH = "src/main/assets/" + ASSET_PATH;

    private static Properties sProperties;

    /**
     * Synchronized so that threads arriving together on first use read the file once and share one
     * Properties.
     */
    private static synchronized Properties load() {
        if (sProperties != null) {
            return sProperties;
        }
        Properties properties = new Properties();
        InputStream in = null;
        try {
            MyApplication application = MyApplication.getInstance();
            // No application instance means a plain Java run, so the file is read from disk.
            if (application != null) {
                in = application.getAssets().open(ASSET_PATH);
            } else {
                in = new FileInputStream(FILE_PATH);
            }
            // Read as UTF-8; Properties.load on a bare stream would take ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + ASSET_PATH, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Cached only after a successful read, so a failure leaves it null and the next call reads
        // again.
        sProperties = properties;
        return sProperties;
    }

    /**
     * The value of key, trimmed, or null when the file has no such key.
     */
    public static String get(String key) {
        String value = load().getProperty(key);
        // Trimmed because Properties keeps trailing spaces in a value.
        return value == null ? null : value.trim();
    }

    /**
     * The bytes of a hex value, e.g. "0aff" gives {0x0a, (byte) 0xff}.
     */
    public static byte[] hex(String key) {
        String value = get(key);
        // An odd length would leave half a byte at the end.
        if (value == null || value.length() % 2 != 0) {
            throw new IllegalStateException("setting " + key + " is not a hex string");
        }
        byte[] bytes = new byte[value.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // A character that is not a hex digit throws NumberFormatException here rather than
            // the IllegalStateException above.
            bytes[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
