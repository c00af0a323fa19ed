/*
 * Clips the normal ImageView drawing to a circle centred in the padded content area, with the
 * smaller content side as its diameter, and rebuilds the path on each draw.
 */
package com.dalvevio.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView shown as a circle (an avatar): whatever drawable it holds, Glide's included, is
 * clipped to the largest circle that fits inside the padding.
 */
public class RoundImageView extends ImageView {
    /**
     * Reused, so each draw resets it instead of allocating a new one.
     */
    private final Path mClipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        mClipPath.reset();
        // Example: 100 by 60 content with padding 10 left and top gives centre (60, 40) and radius
        // 30.
        mClipPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Restoring to this count keeps the clip off anything drawn on the canvas afterwards.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
