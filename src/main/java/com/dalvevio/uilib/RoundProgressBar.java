/*
 * Draws a grey ring, a clockwise arc for progress over max, and a whole percentage in the centre,
 * all with one reused Paint whose style, width, size and colour are set before each part.
 * setProgress clamps under the object's lock and schedules a redraw with postInvalidate, and
 * onDraw reads the progress under that same lock.
 */
package com.dalvevio.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dalvevio.data.R;

/**
 * Ring-shaped progress indicator: a grey ring, an arc from the top growing clockwise with the
 * progress, and the percentage in the middle. The maximum is 100 unless the layout sets
 * rpb_max.
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;
    private final float mRoundWidth;
    private final float mTextSize;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // Max is at least 1, so the divisions in onDraw never divide by zero.
        mMax = Math.max(1, a.getInt(R.styleable.RoundProgressBar_rpb_max, 100));
        a.recycle();
        // The ring stroke is 6 dp and the text 18 sp, converted to pixels once for this display.
        mRoundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
    }

    /**
     * Values are kept within 0..max; may be called from any thread.
     */
    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        // With no exact size from the parent, the view asks for 80 dp per side, capped by any
        // at-most limit.
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is taken off so the ring's outer edge stays inside the view.
        float radius = Math.min(cx, cy) - mRoundWidth / 2f;
        if (radius <= 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        canvas.drawCircle(cx, cy, radius, mPaint);

        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // The arc starts at -90 degrees, which is the top. Example: max 200 and progress 50 give a
        // 90 degree sweep.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        // Integer division floors the percentage: progress 1 of max 3 shows 33%.
        String text = (mProgress * 100 / mMax) + "%";
        float textWidth = mPaint.measureText(text);
        // Placing the baseline a third of the text size below the centre roughly centres the
        // digits vertically.
        canvas.drawText(text, cx - textWidth / 2f, cy + mTextSize / 3f, mPaint);
    }
}
