/*
 * A ViewPager whose swipe paging is off until setScrollable(true) is called. Its
 * setCurrentItem(int) jumps to a page without the smooth-scroll animation.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomScrollViewPager extends ViewPager {
    /**
     * Starts false, so a new pager ignores swipes until it is enabled.
     */
    private boolean scrollable = false;

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Paging gestures are handled by super only while scrollable.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the pager is not scrollable, this returns false, so the touch is not consumed and
        // goes back to the parent views.
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Sends every single-argument call to the non-animated overload. For example,
        // setCurrentItem(2) jumps straight to page 2.
        setCurrentItem(item, false);
    }

}
