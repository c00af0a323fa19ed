/*
 * Keeps the wheel's place in mPosition, a row index from minValue that may be fractional, and
 * draws every row from it, while mValue changes only when the wheel comes to rest. A drag moves
 * mPosition directly; a release starts a Scroller fling or snap, computeScroll copies its offset
 * back into mPosition, a finished fling is followed by a snap, and a finished snap calls settle,
 * which fixes mValue and tells the listeners. Every setter first calls stopScrolling, so no
 * running animation overwrites the position it sets.
 */
package com.dalvevio.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.dalvevio.data.R;

/**
 * Scroll wheel for picking one value of minValue..maxValue. The row of value v shows
 * displayedValues[v - minValue] when there is such an entry, otherwise the number itself; the
 * hint text (a unit such as "°C") is drawn right of the picked row.
 * <p>
 * Only a finger changes the value with notice: when the wheel comes to rest on another value,
 * OnValueChangeListener gets the old and new value, then OnScrollListener the idle state (0).
 * setValue and setPickedIndexRelativeToRaw move the wheel silently.
 * <p>
 * In a layout: npv_MinValue, npv_MaxValue, npv_TextArray (labels, a string-array),
 * npv_HintText, npv_ShowCount (rows shown, odd, default 3) and npv_WrapSelectorWheel (default
 * true: the wheel goes round when it holds more values than rows shown).
 */
public class NumberPickerView extends View {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    private static final int SCROLL_STATE_FLING = 2;
    /**
     * Snap animation length in milliseconds, the unit Scroller.startScroll takes.
     */
    private static final int SNAP_DURATION = 300;

    private String[] mDisplayedValues;
    private int mMinValue;
    private int mMaxValue;
    /**
     * Kept within mMinValue..mMaxValue; while the wheel moves it still holds the last settled
     * value.
     */
    private int mValue;
    private String mHintText;
    private int mShowCount = 3;
    private boolean mWrapSelectorWheel = true;

    /**
     * Wheel position in rows from minValue; fractional while it moves.
     */
    private float mPosition;
    /**
     * Last state sent to setScrollState; stopScrolling treats any non-idle state as a sign that
     * mPosition may sit between rows.
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * Tells computeScroll what a finished Scroller run was: a fling, which still needs a snap, or
     * a snap, which settles.
     */
    private boolean mFlinging;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private float mDownY;
    /**
     * True once the finger passes the slop, or at once when a touch catches a moving wheel; false
     * makes a release count as a tap.
     */
    private boolean mBeingDragged;
    private final int mTouchSlop;
    private final int mMinimumFlingVelocity;
    private final int mMaximumFlingVelocity;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSizeNormal;
    private final float mTextSizeSelected;
    private final float mTextSizeHint;
    /**
     * 44dp row height, used for measuring and whenever the view has no height yet.
     */
    private final int mDefaultItemHeight;

    private OnValueChangeListener mOnValueChangeListener;
    private OnScrollListener mOnScrollListener;

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    /**
     * scrollState: 0 idle, 1 moved by a finger, 2 flinging.
     */
    public interface OnScrollListener {
        void onScrollStateChange(NumberPickerView view, int scrollState);
    }

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mTextSizeNormal = sp(16);
        mTextSizeSelected = sp(20);
        mTextSizeHint = sp(14);
        mDefaultItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        mDividerPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        mDividerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
        CharSequence[] texts = a.getTextArray(R.styleable.NumberPickerView_npv_TextArray);
        if (texts != null) {
            mDisplayedValues = new String[texts.length];
            for (int i = 0; i < texts.length; i++) {
                mDisplayedValues[i] = String.valueOf(texts[i]);
            }
        }
        mMinValue = a.getInt(R.styleable.NumberPickerView_npv_MinValue, 0);
        // Without an explicit max the labels set the range: 5 labels with minValue 10 give 10..14;
        // no labels give the single value minValue.
        int defaultMax = mDisplayedValues != null ? mMinValue + mDisplayedValues.length - 1 : mMinValue;
        // An explicit max below minValue is raised to it, so there is always at least one row.
        mMaxValue = Math.max(mMinValue, a.getInt(R.styleable.NumberPickerView_npv_MaxValue, defaultMax));
        mHintText = a.getString(R.styleable.NumberPickerView_npv_HintText);
        int showCount = a.getInt(R.styleable.NumberPickerView_npv_ShowCount, 3);
        // An even count is raised by one so the picked row has as many rows above as below: 4
        // becomes 5; 0 or any negative count ends as 1.
        mShowCount = Math.max(1, showCount % 2 == 0 ? showCount + 1 : showCount);
        mWrapSelectorWheel = a.getBoolean(R.styleable.NumberPickerView_npv_WrapSelectorWheel, true);
        a.recycle();
        // The wheel starts on minValue whatever the layout says; callers move it with setValue.
        mValue = mMinValue;
        mPosition = 0;
    }

    private float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Moves the wheel to value, kept within minValue..maxValue.
     */
    public void setValue(int value) {
        // Cancels any fling, snap or drag first, so no later scroller frame moves the wheel off
        // the new value; no OnValueChangeListener call follows.
        stopScrolling();
        mValue = clamp(value);
        mPosition = mValue - mMinValue;
        invalidate();
    }

    /**
     * Moves the wheel to the row index counted from minValue (the index into the labels).
     */
    public void setPickedIndexRelativeToRaw(int pickedIndex) {
        setValue(mMinValue + pickedIndex);
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        if (mMaxValue < minValue) {
            mMaxValue = minValue;
        }
        rangeChanged();
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mMinValue > maxValue) {
            mMinValue = maxValue;
        }
        rangeChanged();
    }

    /**
     * New labels; the range becomes minValue..minValue + labels - 1 and the value stays if it is
     * still in it.
     */
    public void setDisplayedValues(String[] displayedValues) {
        mDisplayedValues = displayedValues;
        // Null or empty labels leave the range as it was; the rows then show plain numbers.
        if (displayedValues != null && displayedValues.length > 0) {
            mMaxValue = mMinValue + displayedValues.length - 1;
        }
        rangeChanged();
    }

    /**
     * Same as setDisplayedValues, then redraws at once.
     */
    public void refreshByNewDisplayedValues(String[] displayedValues) {
        setDisplayedValues(displayedValues);
        requestLayout();
        invalidate();
    }

    /**
     * New labels with the range 0..labels - 1, and the wheel on pickedIndex (kept in range).
     */
    public void setDisplayedValuesAndPickedIndex(String[] displayedValues, int pickedIndex, boolean needRefresh) {
        stopScrolling();
        mDisplayedValues = displayedValues;
        mMinValue = 0;
        // Null or empty labels leave the single row 0, drawn as the number 0.
        mMaxValue = displayedValues == null || displayedValues.length == 0 ? 0 : displayedValues.length - 1;
        mValue = clamp(pickedIndex);
        mPosition = mValue - mMinValue;
        if (needRefresh) {
            requestLayout();
        }
        invalidate();
    }

    /**
     * The hint drawn right of the picked row, such as a unit.
     */
    public void setHintText(String hintText) {
        mHintText = hintText;
        requestLayout();
        invalidate();
    }

    /**
     * The label (or number) of the current value.
     */
    public String getContentByCurrValue() {
        return textAt(mValue - mMinValue);
    }

    /**
     * Greys the wheel out and stops it from taking touches.
     */
    public void disable() {
        stopScrolling();
        setEnabled(false);
        invalidate();
    }

    /**
     * Lets the wheel take touches again after disable().
     */
    public void setEnable() {
        setEnabled(true);
        invalidate();
    }

    private void rangeChanged() {
        stopScrolling();
        // A value outside the new range moves to its nearest end without a listener call:
        // shrinking 0..9 to 0..4 with value 7 leaves 4.
        mValue = clamp(mValue);
        mPosition = mValue - mMinValue;
        requestLayout();
        invalidate();
    }

    private int clamp(int value) {
        return Math.max(mMinValue, Math.min(mMaxValue, value));
    }

    private int getRowCount() {
        return mMaxValue - mMinValue + 1;
    }

    private boolean wraps() {
        // Wrapping needs more values than rows shown: 3 values with 3 rows shown do not wrap.
        return mWrapSelectorWheel && getRowCount() > mShowCount;
    }

    private String textAt(int index) {
        if (mDisplayedValues != null && index >= 0 && index < mDisplayedValues.length) {
            return mDisplayedValues[index];
        }
        // Rows past the labels show their value: minValue 0 with 10 labels shows 12 at index 12.
        return String.valueOf(mMinValue + index);
    }

    private int getItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The content height is split evenly, rounded down: 200px for 3 rows gives 66px rows; a
        // view not yet laid out uses the default.
        return height > 0 ? Math.max(1, height / mShowCount) : mDefaultItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mTextPaint.setTextSize(mTextSizeSelected);
        float widest = 0;
        int count = getRowCount();
        // Only the first 400 rows are measured, bounding the cost; later rows do not widen the
        // view.
        for (int i = 0; i < count && i < 400; i++) {
            widest = Math.max(widest, mTextPaint.measureText(textAt(i)));
        }
        if (mHintText != null && mHintText.length() > 0) {
            mTextPaint.setTextSize(mTextSizeHint);
            // The hint and a half-size gap are counted on both sides, so the value stays centred
            // with the hint to its right.
            widest += 2 * (mTextPaint.measureText(mHintText) + mTextSizeHint / 2);
        }
        int width = (int) (widest + mTextSizeSelected * 2) + getPaddingLeft() + getPaddingRight();
        int height = mDefaultItemHeight * mShowCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        int count = getRowCount();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // One row beyond the visible ones on each side is drawn so rows sliding in at the edges
        // appear: showCount 3 at mPosition 4.5 draws rows 2 to 7.
        int half = mShowCount / 2 + 1;
        int first = (int) Math.floor(mPosition) - half;
        int last = (int) Math.ceil(mPosition) + half;
        boolean enabled = isEnabled();
        for (int row = first; row <= last; row++) {
            int index = row;
            if (wraps()) {
                // Maps any row number onto 0..count-1, negatives too: row -1 with 10 rows is row
                // 9.
                index = ((row % count) + count) % count;
            } else if (row < 0 || row >= count) {
                continue;
            }
            float offset = row - mPosition;
            float distance = Math.min(1f, Math.abs(offset));
            // Text shrinks linearly from the selected to the normal size over the first row of
            // distance and stays normal beyond.
            float size = mTextSizeSelected + (mTextSizeNormal - mTextSizeSelected) * distance;
            mTextPaint.setTextSize(size);
            // Opacity falls to half at half rows away: with showCount 3, half is 2, so a row 1
            // away draws at alpha 191.
            int alpha = (int) (255 * (1f - 0.5f * Math.min(1f, Math.abs(offset) / half)));
            // Only the row within half a row of the centre is dark; every row is light grey when
            // disabled.
            int color = !enabled ? Color.rgb(0xBB, 0xBB, 0xBB)
                    : distance < 0.5f ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99);
            mTextPaint.setColor(color);
            mTextPaint.setAlpha(alpha);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs on the row's centre line.
            float baseline = centerY + offset * itemHeight - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(textAt(index), centerX, baseline, mTextPaint);
        }
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, mDividerPaint);
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, mDividerPaint);
        if (mHintText != null && mHintText.length() > 0) {
            mTextPaint.setTextSize(mTextSizeSelected);
            // The hint follows the settled value's text, measured at the selected size, so it
            // moves only when the wheel settles.
            float valueWidth = mTextPaint.measureText(textAt(mValue - mMinValue));
            mTextPaint.setTextSize(mTextSizeHint);
            mTextPaint.setAlpha(255);
            mTextPaint.setColor(enabled ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xBB, 0xBB, 0xBB));
            float hintWidth = mTextPaint.measureText(mHintText);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            canvas.drawText(mHintText, centerX + valueWidth / 2f + mTextSizeHint / 2f + hintWidth / 2f,
                    centerY - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled wheels and one-value ranges do not consume the touch.
        if (!isEnabled() || getRowCount() <= 1) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        int itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on a moving wheel stops it where it is and counts as a drag at once, so
                // the finger carries on from there.
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                    mFlinging = false;
                    mBeingDragged = true;
                    setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                } else {
                    mBeingDragged = false;
                }
                mDownY = mLastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!mBeingDragged && Math.abs(y - mDownY) > mTouchSlop) {
                    mBeingDragged = true;
                    setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                }
                if (mBeingDragged) {
                    // Moving the finger down lowers the position: with 44px rows, 22px down moves
                    // from row 3 to 2.5; limit stops it at the ends unless it wraps.
                    mPosition = limit(mPosition - (y - mLastY) / itemHeight);
                    invalidate();
                }
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                    float velocity = mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinimumFlingVelocity) {
                        // Negated because the position grows as the finger moves up, against the y
                        // axis.
                        fling(-velocity, itemHeight);
                    } else {
                        snapTo(Math.round(mPosition), itemHeight);
                    }
                } else {
                    // A tap above or below the picked row moves the wheel one row that way.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Rows from the centre, rounded: a tap 50px below it with 44px rows gives 1.
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    if (rows != 0) {
                        // Reported as a fling so that settle's change back to idle is reported
                        // too.
                        setScrollState(SCROLL_STATE_FLING);
                        // Without wrapping, a tap past the last row keeps the wheel on it.
                        snapTo(Math.round(limit(Math.round(mPosition) + rows)), itemHeight);
                    }
                }
                releaseVelocityTracker();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                // A cancelled drag still snaps to the nearest row so the wheel never rests between
                // rows.
                if (mBeingDragged) {
                    snapTo(Math.round(mPosition), itemHeight);
                }
                mBeingDragged = false;
                return true;
            default:
                return true;
        }
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Without wrapping the wheel stops at the first and last rows.
     */
    private float limit(float position) {
        if (wraps()) {
            return position;
        }
        return Math.max(0, Math.min(getRowCount() - 1, position));
    }

    private void fling(float velocity, int itemHeight) {
        int startY = Math.round(mPosition * itemHeight);
        // A wrapping wheel gets bounds a quarter of the int range away, in effect unbounded.
        int minY = wraps() ? Integer.MIN_VALUE / 4 : 0;
        int maxY = wraps() ? Integer.MAX_VALUE / 4 : (getRowCount() - 1) * itemHeight;
        mFlinging = true;
        mScroller.fling(0, startY, 0, (int) velocity, 0, 0, minY, maxY);
        setScrollState(SCROLL_STATE_FLING);
        invalidate();
    }

    private void snapTo(int row, int itemHeight) {
        int startY = Math.round(mPosition * itemHeight);
        int endY = row * itemHeight;
        mFlinging = false;
        // Already on the row: no scroll starts, so settle runs here, as computeScroll would find
        // the scroller finished and return.
        if (startY == endY) {
            settle();
            return;
        }
        mScroller.startScroll(0, startY, 0, endY - startY, SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.isFinished()) {
            return;
        }
        int itemHeight = getItemHeight();
        if (mScroller.computeScrollOffset()) {
            // Turns the scroller's pixel offset back into rows; limit clamps it again at the ends.
            mPosition = limit(mScroller.getCurrY() / (float) itemHeight);
            invalidate();
        }
        if (mScroller.isFinished()) {
            if (mFlinging) {
                // A fling ends wherever its speed runs out, so a snap to the nearest row follows;
                // snapTo clears mFlinging, so that snap's end settles.
                snapTo(Math.round(mPosition), itemHeight);
            } else {
                settle();
            }
        }
    }

    /**
     * The wheel is at rest on a row: that row's value becomes the value, listeners are told.
     */
    private void settle() {
        int count = getRowCount();
        int row = Math.round(mPosition);
        // A wrapping wheel is brought back into 0..count-1, so mPosition does not grow with each
        // turn: row 12 with 10 rows becomes 2.
        row = wraps() ? ((row % count) + count) % count : Math.max(0, Math.min(count - 1, row));
        mPosition = row;
        int oldValue = mValue;
        mValue = mMinValue + row;
        invalidate();
        // The value listener runs only on a real change, and before the idle state is reported.
        if (oldValue != mValue && mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(this, oldValue, mValue);
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void stopScrolling() {
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
        mFlinging = false;
        mBeingDragged = false;
        // Only a non-idle wheel is pulled back onto the row of mValue, dropping any partial
        // scroll, and reported idle.
        if (mScrollState != SCROLL_STATE_IDLE) {
            mPosition = mValue - mMinValue;
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void setScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChange(this, state);
        }
    }
}
