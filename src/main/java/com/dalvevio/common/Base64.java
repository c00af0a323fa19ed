package com.dalvevio.common;

/**
 * 类描述：Base64 编解码，交给 android.util.Base64。The flags are android.util.Base64's; DEFAULT (0)
 * gives standard Base64 with "=" padding and a line break every 76 characters when encoding, and
 * accepts such text when decoding. Text that is not Base64 makes decode throw
 * IllegalArgumentException.
 */
public class Base64 {
    /**
     * 默认方式
     */
    public static final int DEFAULT = android.util.Base64.DEFAULT;

    /**
     * Decodes with DEFAULT, e.g. "AQI=" gives {1, 2}.
     */
    public static byte[] decode(String str) {
        return decode(str, DEFAULT);
    }

    public static byte[] decode(String str, int flags) {
        // Throws IllegalArgumentException for text that is not Base64.
        return android.util.Base64.decode(str, flags);
    }

    /**
     * DEFAULT breaks the output into lines; pass NO_WRAP for single-line text.
     */
    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
