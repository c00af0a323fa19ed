package com.dalvevio.superapp.QMUI;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen measures used to lay content out under a transparent status bar.
 */
public class QMUIDisplayHelper {

    /** Status bar height used when the system does not say, in dp. */
    private static final int DEFAULT_STATUS_BAR_HEIGHT_DP = 25;

    /**
     * 状态栏高度, in pixels: the system's own status_bar_height dimen, or 25dp when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looked up by name in the android package. 0 means the dimen does not exist.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            int height = resources.getDimensionPixelSize(resId);
            if (height > 0) {
                return height;
            }
        }
        // Rounds to the nearest pixel. At density 2.75: 25 * 2.75 + 0.5 = 69.25, which gives 69
        // px.
        return (int) (DEFAULT_STATUS_BAR_HEIGHT_DP * resources.getDisplayMetrics().density + 0.5f);
    }
}
