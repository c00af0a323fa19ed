/*
 * Adds right-end icons to an EditText and handles taps on them. init builds three 20 dp glyphs and
 * a text watcher. updateIcons runs on text change, focus change and setNeedArrowDown; it
 * recomputes mClearVisible and replaces only the right compound drawable. onTouchEvent maps the x
 * of an ACTION_UP onto icon-wide slots at the right end, checking the arrow slot first and then
 * the clear slot to its left. toggleDropDown flips mDropDownShown and reports the new value to the
 * listener.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Text field with a clear button ("x", shown while it has focus and text) and, unless turned off
 * with {@link #setNeedArrowDown(boolean)}, a drop-down arrow at its right end. A tap on the arrow
 * flips it between down and up and tells the listener whether the list below should now show.
 */
public class ClearEditText extends EditText {

    /**
     * Opaque grey used for every glyph's stroke.
     */
    private static final int ICON_COLOR = 0xFF999999;

    private Drawable mClearIcon;
    private Drawable mArrowDownIcon;
    private Drawable mArrowUpIcon;
    private boolean mNeedArrowDown = true;
    private boolean mDropDownShown;
    /**
     * Cached by updateIcons, so the tap test in onTouchEvent matches what is drawn.
     */
    private boolean mClearVisible;
    private OnDropDownClickedListener mOnDropDownClickedListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // At density 2 this gives 40 px, which is both the glyph size and the width of each tap
        // slot.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        mClearIcon = new GlyphDrawable(GlyphDrawable.CLEAR, size);
        mArrowDownIcon = new GlyphDrawable(GlyphDrawable.ARROW_DOWN, size);
        mArrowUpIcon = new GlyphDrawable(GlyphDrawable.ARROW_UP, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateIcons();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the right drawable once before any text or focus event arrives.
        updateIcons();
    }

    /**
     * Whether the drop-down arrow shows (it does by default).
     */
    public void setNeedArrowDown(boolean needArrowDown) {
        mNeedArrowDown = needArrowDown;
        // onTouchEvent reads mNeedArrowDown, so the tap slots move together with the redrawn
        // icons.
        updateIcons();
    }

    public void setOnDropDownClickedListener(OnDropDownClickedListener listener) {
        mOnDropDownClickedListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateIcons();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // All three glyphs are built with the same size, so the clear icon's width serves as
            // the slot width.
            int iconSize = mClearIcon.getIntrinsicWidth();
            int right = getWidth() - getPaddingRight();
            float x = event.getX();
            // Example: width 500, right padding 20, icon size 40 gives right = 480, so the arrow
            // slot is 440–480 and the clear slot is 400 up to 440. The arrow test runs first, so
            // it wins at exactly x = 440.
            if (mNeedArrowDown && x >= right - iconSize && x <= right) {
                toggleDropDown();
                return true;
            }
            int clearRight = mNeedArrowDown ? right - iconSize : right;
            if (mClearVisible && x >= clearRight - iconSize && x < clearRight) {
                // Clearing the text fires onTextChanged, which runs updateIcons and hides the
                // clear icon.
                setText("");
                return true;
            }
        }
        // Other actions, and taps outside the slots, keep the normal EditText behaviour.
        return super.onTouchEvent(event);
    }

    private void toggleDropDown() {
        // The state flips before redrawing, so the arrow shown matches the value passed to the
        // listener.
        mDropDownShown = !mDropDownShown;
        updateIcons();
        if (mOnDropDownClickedListener != null) {
            mOnDropDownClickedListener.dropDownClickedListener(mDropDownShown);
        }
    }

    /**
     * Puts the icons that apply now at the right end: the clear button (or a blank of its size)
     * left of the arrow.
     */
    private void updateIcons() {
        if (mClearIcon == null) {
            return; // called by the superclass before init
        }
        // The clear icon needs both focus and non-empty text.
        mClearVisible = hasFocus() && getText() != null && getText().length() > 0;
        Drawable right;
        if (mNeedArrowDown) {
            // When the clear icon is hidden, a blank glyph of the same width holds the arrow at a
            // fixed place.
            LayerDrawable pair = new LayerDrawable(new Drawable[]{
                    mClearVisible ? mClearIcon : new GlyphDrawable(GlyphDrawable.NONE, mClearIcon.getIntrinsicWidth()),
                    mDropDownShown ? mArrowUpIcon : mArrowDownIcon});
            int size = mClearIcon.getIntrinsicWidth();
            // The insets split the double-width layer: the clear slot takes the left half and the
            // arrow takes the right half, matching the tap slots.
            pair.setLayerInset(0, 0, 0, size, 0);
            pair.setLayerInset(1, size, 0, 0, 0);
            right = pair;
        } else {
            // Without the arrow, the clear icon sits at the very right edge, which matches
            // clearRight being right in onTouchEvent.
            right = mClearVisible ? mClearIcon : null;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Left, top and bottom drawables set by the layout are kept.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], right, drawables[3]);
    }

    public interface OnDropDownClickedListener {
        /**
         * @param isShow true when the arrow now points up, i.e. the list should show
         */
        void dropDownClickedListener(boolean isShow);
    }

    /**
     * The field's icons, drawn as strokes: a cross, a downward or an upward chevron, or nothing.
     */
    private static class GlyphDrawable extends Drawable {
        static final int NONE = 0;
        static final int CLEAR = 1;
        static final int ARROW_DOWN = 2;
        static final int ARROW_UP = 3;

        private final int mType;
        private final int mSize;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GlyphDrawable(int type, int size) {
            mType = type;
            mSize = size;
            mPaint.setColor(ICON_COLOR);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            // A 40 px glyph gets a 4 px stroke; small sizes keep at least 2 px.
            mPaint.setStrokeWidth(Math.max(2f, size / 10f));
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // For 40 px bounds r is 10, so the cross spans 20 px around the centre.
            float r = Math.min(b.width(), b.height()) / 4f;
            switch (mType) {
                case CLEAR:
                    canvas.drawLine(cx - r, cy - r, cx + r, cy + r, mPaint);
                    canvas.drawLine(cx - r, cy + r, cx + r, cy - r, mPaint);
                    break;
                case ARROW_DOWN:
                    // The down chevron runs from the upper left to the lower centre to the upper
                    // right, with a height of r.
                    canvas.drawLine(cx - r, cy - r / 2, cx, cy + r / 2, mPaint);
                    canvas.drawLine(cx, cy + r / 2, cx + r, cy - r / 2, mPaint);
                    break;
                case ARROW_UP:
                    canvas.drawLine(cx - r, cy + r / 2, cx, cy - r / 2, mPaint);
                    canvas.drawLine(cx, cy - r / 2, cx + r, cy + r / 2, mPaint);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the strokes cover only part of the bounds.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
