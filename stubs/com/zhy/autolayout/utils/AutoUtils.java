// Stand-in for hongyang AutoLayout (com.zhy.autolayout), which no registry serves.
// Written from this app's callers: autoSize(View) on a fragment's root view or a list row.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Scales a view tree drawn for a design screen to the real screen. The design size comes from
 * the application's manifest meta-data "design_width" and "design_height" (in px). Horizontal
 * sizes (widths, left/right margins and paddings, text sizes) follow the width ratio, vertical
 * ones the height ratio. Without that meta-data the layouts are taken to be in dp, which Android
 * has already scaled, and the views are left as they are. Each view is scaled at most once.
 */
public class AutoUtils {
    private static final Map<View, Boolean> sScaled = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());
    private static int sDesignWidth = -1;
    private static int sDesignHeight = -1;

    public static void autoSize(View view) {
        if (view == null) {
            return;
        }
        readDesignSize(view.getContext());
        // Without a positive design size the views stay unscaled here; AutoLayout instead throws,
        // asking for design_width and design_height in the manifest.
        if (sDesignWidth <= 0 || sDesignHeight <= 0) {
            return;
        }
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
        int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        int screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        scale(view, screenWidth / (float) sDesignWidth, screenHeight / (float) sDesignHeight);
    }

    private static void scale(View view, float sx, float sy) {
        if (sScaled.put(view, Boolean.TRUE) == null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                if (lp.width > 0) {
                    lp.width = px(lp.width, sx);
                }
                if (lp.height > 0) {
                    lp.height = px(lp.height, sy);
                }
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    mlp.leftMargin = px(mlp.leftMargin, sx);
                    mlp.rightMargin = px(mlp.rightMargin, sx);
                    mlp.topMargin = px(mlp.topMargin, sy);
                    mlp.bottomMargin = px(mlp.bottomMargin, sy);
                }
                view.setLayoutParams(lp);
            }
            view.setPadding(px(view.getPaddingLeft(), sx), px(view.getPaddingTop(), sy),
                    px(view.getPaddingRight(), sx), px(view.getPaddingBottom(), sy));
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * sx);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), sx, sy);
            }
        }
    }

    private static int px(int value, float ratio) {
        if (value == 0) {
            return 0;
        }
        int scaled = Math.round(value * ratio);
        return scaled == 0 ? (value > 0 ? 1 : -1) : scaled;
    }

    private static synchronized void readDesignSize(Context context) {
        if (sDesignWidth >= 0) {
            return;
        }
        sDesignWidth = 0;
        sDesignHeight = 0;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                sDesignWidth = meta.getInt("design_width", 0);
                sDesignHeight = meta.getInt("design_height", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Own package: cannot happen; stays unscaled.
        }
    }
}
