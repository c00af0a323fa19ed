/*
 * A vertical scroll view whose interception of child touches can be turned off, so inner views
 * keep gestures that a ScrollView would otherwise take over for scrolling.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    /**
     * False at construction, so the view behaves like a plain ScrollView until
     * setNotIntercept(true) is called.
     */
    private boolean isNotIntercept;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNotIntercept(boolean isNotIntercept) {
        this.isNotIntercept = isNotIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is set, no event is intercepted and children see the whole gesture.
        // Touches sent to this view directly still scroll it.
        if (isNotIntercept) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
