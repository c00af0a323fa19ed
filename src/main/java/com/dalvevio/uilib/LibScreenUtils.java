package com.dalvevio.uilib;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, used to scale views drawn from a fixed design size.
 */
public class LibScreenUtils {

    /**
     * Both values follow the current orientation, so rotating swaps width and height.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
