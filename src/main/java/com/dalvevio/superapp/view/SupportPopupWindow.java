package com.dalvevio.superapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow whose drop-down placement also holds on Android 7.0: there a popup of MATCH_PARENT
 * height shown with showAsDropDown covers the whole screen instead of the space below its anchor,
 * so it is given that space as its height.
 */
public class SupportPopupWindow extends PopupWindow {

    public SupportPopupWindow(Context context) {
        super(context);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Only API 24 with a MATCH_PARENT height is changed; every other version and height passes
        // through as is.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N && getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Example: a 1920-pixel screen and an anchor whose visible bottom is at 300 give a
            // 1620-pixel popup.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            // The height stays at this number, so later shows skip this branch.
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
