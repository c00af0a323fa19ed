/*
 * A horizontal scroll view whose interception of touches meant for its children can be switched
 * off. This lets nested views receive gestures it would otherwise claim for scrolling.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorScrollView extends HorizontalScrollView {
    /**
     * False by default, so the view intercepts exactly like HorizontalScrollView until
     * setNotIntercept(true) is called.
     */
    private boolean isNotIntercept;

    public CustomHorScrollView(Context context) {
        super(context);
    }

    public CustomHorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomHorScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNotIntercept(boolean isNotIntercept) {
        this.isNotIntercept = isNotIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves each event to the children. The view's own onTouchEvent is
        // unchanged, so touches that reach it directly can still scroll it.
        if (isNotIntercept) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
