package com.dalvevio.common;

import android.util.Log;

/**
 * 日志工具。Nothing is printed unless isDebug is on (SeeTimeSmartSDK.withLog), and a call whose show
 * argument is false prints nothing either. Without an Android runtime the line goes to System.out.
 */
public class L {
    /**
     * Tag of the one-argument e; the others take theirs from the caller.
     */
    private static final String TAG = "SeeTime";

    /**
     * On by default; false silences every method here and in LogI, whatever show says.
     */
    public static boolean isDebug = true;

    private static void print(int priority, String tag, String msg, boolean show) {
        if (!isDebug || !show) {
            return;
        }
        // Throwable, not Exception: without the Android classes the Log call fails with an Error
        // such as NoClassDefFoundError.
        try {
            // String.valueOf turns a null msg into the text "null" instead of passing null to Log.
            Log.println(priority, tag, String.valueOf(msg));
        } catch (Throwable e) {
            // no Android logging here (a plain Java program)
            System.out.println(tag + ": " + msg);
        }
    }

    public static void e(String msg) {
        print(Log.ERROR, TAG, msg, true);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg, true);
    }

    public static void e(String tag, String msg, boolean show) {
        print(Log.ERROR, tag, msg, show);
    }

    /**
     * An error line that the caller (AVService) also names a log file for; the line goes to the
     * log like the others, the file is not written.
     */
    public static void e(String tag, String path, String msg) {
        print(Log.ERROR, tag, msg, true);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, true);
    }

    public static void i(String tag, String msg, boolean show) {
        print(Log.INFO, tag, msg, show);
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, true);
    }

    public static void v(String tag, String msg, boolean show) {
        print(Log.VERBOSE, tag, msg, show);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg, true);
    }

    public static void w(String tag, String msg, boolean show) {
        print(Log.WARN, tag, msg, show);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, true);
    }
}
