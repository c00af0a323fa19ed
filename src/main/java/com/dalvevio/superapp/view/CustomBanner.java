package com.dalvevio.superapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.youth.banner.Banner;

/**
 * Banner placed inside a vertically scrolling list: a gesture that starts on it stays with it
 * while it goes sideways (turning the pages); once it goes more up or down than sideways the
 * list may take it and scroll.
 */
public class CustomBanner extends Banner {

    private float mDownX;
    private float mDownY;

    public CustomBanner(Context context) {
        super(context);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    // Claims the gesture at once so the list cannot take it before its direction
                    // is known.
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    // A tie, including no movement, stays with the banner. For example, dx 10 and
                    // dy 30 lets the list intercept.
                    parent.requestDisallowInterceptTouchEvent(dx >= dy);
                    break;
                default:
                    // Up, cancel and any other action, such as a second finger, let the list
                    // intercept again.
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
