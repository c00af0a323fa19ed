package com.dalvevio.superapp.utils;

import android.view.View;

/**
 * Position of a view inside its parent.
 */
public class ViewUtil {

    /**
     * Left edge of the view in its parent's coordinates, with its translation (where it is drawn).
     */
    public static float getX(View view) {
        // This is the same sum View.getX() returns on API 11 and later. getY adds the top edge the
        // same way.
        return view.getLeft() + view.getTranslationX();
    }

    /**
     * Top edge of the view in its parent's coordinates, with its translation (where it is drawn).
     */
    public static float getY(View view) {
        return view.getTop() + view.getTranslationY();
    }
}
