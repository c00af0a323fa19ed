package com.dalvevio.superapp.QMUI;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Switches the colour of the status bar's icons and text, for screens that draw under it.
 */
public class QMUIStatusBarHelper {

    /**
     * 状态栏亮色模式: dark icons and text, for a light status bar background. Returns whether the
     * system supports it (Android 6.0 and up).
     */
    public static boolean setStatusBarLightMode(Activity activity) {
        return setLightStatusBarFlag(activity, true);
    }

    /**
     * 状态栏暗色模式: light icons and text, for a dark status bar background. Returns whether the
     * system supports it (Android 6.0 and up).
     */
    public static boolean setStatusBarDarkMode(Activity activity) {
        return setLightStatusBarFlag(activity, false);
    }

    private static boolean setLightStatusBarFlag(Activity activity, boolean light) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. Below that nothing changes and false
        // is returned.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();
        // Read, change, write: only the light-status-bar bit changes, so flags set elsewhere stay
        // as they were.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        // True means the flag was set, not that the background behind the bar is light.
        return true;
    }
}
