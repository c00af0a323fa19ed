/*
 * Shows short toasts through the application instance and catches any exception raised while
 * showing them. The debug variants show only when DebugConfig.DEBUG is set. The newToast variants
 * are different: they use the given context and cancel every toast they showed before, tracked in
 * a static list, so a new message replaces an old one at once instead of queuing behind it.
 */
package com.dalvevio.superapp.utils;

import android.content.Context;
import android.widget.Toast;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DebugConfig;

import java.util.ArrayList;

/**
 * Toast统一管理类
 */
public class ToastUtils {

    /**
     * Holds only toasts made by newToast. newToast empties it with cancelAll and then adds one, so
     * it holds a single entry after each call.
     */
    private static ArrayList<Toast> toastList = new ArrayList<Toast>();

    /**
     * 短时间显示Toast
     */
    public static void show(Context context, String message) {
        // The context only gates the call, and a null context shows nothing. The toast itself is
        // built on the application instance.
        if (context == null) return;
        try {
            Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 短时间显示Toast
     */
    public static void show(Context context, int message) {
        if (context == null) return;
        try {
            // An int message is taken as a string resource id.
            Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 短时间显示Toast
     */
    public static void showDebug(Context context, String message) {
        if (context == null) return;
        try {
            // The DEBUG check is inside the try, so with debugging off the call does nothing.
            if (DebugConfig.DEBUG)
                Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 短时间显示Toast
     */
    public static void showDebug(Context context, int message) {
        if (context == null) return;
        try {
            if (DebugConfig.DEBUG)
                Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 短时间显示Toast
     */
    public static void show(String message) {
        // With no context argument there is no null gate. The application instance is always used.
        try {
            Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 短时间显示Toast
     */
    public static void show(int message) {
        try {
            Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 短时间显示Toast
     */
    public static void showDebug(String message) {
        try {
            if (DebugConfig.DEBUG)
                Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 短时间显示Toast
     */
    public static void showDebug(int message) {
        try {
            if (DebugConfig.DEBUG)
                Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 如果前一条 Toast 还在显示，马上切换到下一条 Toast
     */
    public static void newToast(Context context, String text) {
        try {
            // Cancels the earlier toasts before the new one is made, so the old one vanishes
            // instead of queuing ahead of it.
            cancelAll();
            // Unlike show, this uses the context passed in, so a null context throws here and the
            // exception is caught.
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toastList.add(toast);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 如果前一条 Toast 还在显示，马上切换到下一条 Toast
     */
    public static void newToast(Context context, int text) {
        try {
            cancelAll();
            // The string resource is resolved through the given context before the toast is made.
            Toast toast = Toast.makeText(context, context.getResources().getString(text), Toast.LENGTH_SHORT);
            toastList.add(toast);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消全部Toast(全部Toast立即消失)
     */
    public static void cancelAll() {
        try {
            if (!toastList.isEmpty()) {
                for (Toast toast : toastList) {
                    toast.cancel();
                }
                // Clearing after cancelling means each toast is cancelled at most once.
                toastList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
