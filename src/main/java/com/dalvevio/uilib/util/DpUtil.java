package com.dalvevio.uilib.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DpUtil {

    /**
     * Pixels for the given dp on this screen; callers cast the result to int.
     */
    public static float dp2px(Context context, float dp) {
        // For example, 10 dp on a screen of density 2.0 gives 20.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
