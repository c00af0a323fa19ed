package com.dalvevio.superapp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import com.dalvevio.superapp.R;

/**
 * Button backgrounds and state selectors built in code.
 */
public class DrawableUtils {

    /** Corner radius of the button backgrounds, in dp. */
    private static final float CORNER_RADIUS_DP = 22f;

    /**
     * Background of the app's main buttons: the primary colour, darker while pressed, grey while
     * disabled.
     */
    public static StateListDrawable createSelector(Context context) {
        // The same rounded background in the primary, primary dark and disabled colours.
        return createSelector(context,
                ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.colorPrimaryDark),
                ContextCompat.getColor(context, R.color.common_btn_disabled));
    }

    /**
     * Rounded button background of the given colours: normal, pressed and disabled.
     */
    public static StateListDrawable createSelector(Context context, int normalColor, int pressedColor,
                                                   int disabledColor) {
        StateListDrawable selector = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so disabled comes first and a
        // disabled button stays grey even when pressed. The minus sign means "not enabled".
        selector.addState(new int[]{-android.R.attr.state_enabled}, createGradientDrawable(context, disabledColor));
        selector.addState(new int[]{android.R.attr.state_pressed}, createGradientDrawable(context, pressedColor));
        // The empty state set matches every state, so it must stay last. Entries added after it
        // would never be used.
        selector.addState(new int[]{}, createGradientDrawable(context, normalColor));
        return selector;
    }

    /**
     * Shows {@code selected} while the view is pressed, checked or selected, {@code normal}
     * otherwise.
     */
    public static StateListDrawable createSelector(Drawable normal, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        // Any one of the three states is enough, because each is a separate entry with the same
        // drawable.
        selector.addState(new int[]{android.R.attr.state_pressed}, selected);
        selector.addState(new int[]{android.R.attr.state_checked}, selected);
        selector.addState(new int[]{android.R.attr.state_selected}, selected);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    /**
     * A rounded rectangle filled with the colour.
     */
    public static GradientDrawable createGradientDrawable(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is in pixels: 22 dp at density 3 gives 66 px.
        drawable.setCornerRadius(CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density);
        drawable.setColor(color);
        return drawable;
    }
}
