package com.dalvevio.smartconfig4.util;

import android.util.Log;

/**
 * Log helper of the smartconfig package.
 */
public class LUtils {
    /**
     * Public and mutable: setting it to false silences every smartconfig log.
     */
    public static boolean isDebug = true;

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
