package com.dalvevio.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算。
 */
public class ScreenUtils {
    /**
     * Size in pixels of the design drafts that getPercentLen's lengths are taken from.
     */
    private static final int DESIGN_WIDTH = 720;
    private static final int DESIGN_HEIGHT = 1280;

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * dp to px, rounded, e.g. 50dp at density 2 gives 100.
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds values of 0 and up, e.g. 1.5dp at density 1.5 is
        // 2.25, giving 2.
        return (int) (dpValue * metrics(context).density + 0.5f);
    }

    /**
     * px to dp, rounded.
     */
    public static int px2dip(Context context, float pxValue) {
        // E.g. 100px at density 3 is 33.3, giving 33.
        return (int) (pxValue / metrics(context).density + 0.5f);
    }

    /**
     * A length taken from the 720x1280 design draft scaled to this screen: type 0 scales by width,
     * any other type by height. For example 360 of type 0 on a 1080-pixel-wide screen gives 540.
     */
    public static int getPercentLen(Context context, int type, int len) {
        if (type == 0) {
            // Multiplying first keeps precision: 360 * 1080 / 720 is 540, while 360 / 720 first
            // would be 0.
            return len * getScreenWidth(context) / DESIGN_WIDTH;
        }
        return len * getScreenHeight(context) / DESIGN_HEIGHT;
    }
}
