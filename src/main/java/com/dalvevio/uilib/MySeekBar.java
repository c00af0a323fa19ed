package com.dalvevio.uilib;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar that moves only when the thumb itself is dragged. A tap elsewhere on the track is
 * ignored, so it cannot jump the value and send a new setting to the device by accident.
 */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is checked. Returning false hands the rest of the gesture away, so
        // no move or up reaches this bar.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isOnThumb(event.getX())) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The thumb is drawn at its bounds shifted by the left padding less the thumb offset; half a
     * thumb of slack on each side keeps it easy to catch.
     */
    private boolean isOnThumb(float x) {
        Drawable thumb = getThumb();
        if (thumb == null) {
            // With no thumb or no bounds yet, every touch counts as on the thumb.
            return true;
        }
        Rect bounds = thumb.getBounds();
        if (bounds.width() <= 0) {
            return true;
        }
        // Example: padding 20, offset 10, bounds.left 100, width 40 give a thumb at 110..150,
        // caught from 90 to 170.
        float left = getPaddingLeft() - getThumbOffset() + bounds.left;
        float slack = bounds.width() / 2f;
        return x >= left - slack && x <= left + bounds.width() + slack;
    }
}
