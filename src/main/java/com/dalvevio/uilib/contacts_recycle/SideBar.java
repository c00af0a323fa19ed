/*
 * Lays the characters of the index string out in equal vertical slots and maps a touch's y to a
 * slot. On each change of slot it highlights that slot and passes the letter to the first IndexBar
 * found in the window's view tree and to the listener. Release or cancel clears the highlight and
 * hides that IndexBar. setIndexStr also clears the touched slot.
 */
package com.dalvevio.uilib.contacts_recycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vertical strip of index letters (each character of the index string is one entry). Touching or
 * sliding over it reports the letter under the finger once per change, and shows it in the
 * window's IndexBar if there is one.
 */
public class SideBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mIndexStr = "";
    /**
     * -1 means no slot is touched, so onDraw highlights nothing.
     */
    private int mTouchedIndex = -1;
    private indexChangeListener mListener;
    /**
     * Found lazily from the root view and kept. While the window has no IndexBar it stays null and
     * is searched for again on each use.
     */
    private IndexBar mIndexBar;

    public interface indexChangeListener {
        void indexChanged(String index);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexStr(String indexStr) {
        mIndexStr = indexStr == null ? "" : indexStr;
        // Cleared because an old index could be past the end of the new string.
        mTouchedIndex = -1;
        invalidate();
    }

    public void setIndexChangeListener(indexChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mIndexStr.length();
        if (count == 0) {
            return;
        }
        // Example: 260 px of content and 26 letters give 10 px slots.
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // The ascent is negative, so this places the baseline where the text's ascent-to-descent
        // box sits centred in its slot.
        float baselineOffset = (itemHeight - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mTouchedIndex ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0x66, 0x66, 0x66));
            canvas.drawText(String.valueOf(mIndexStr.charAt(i)), x, getPaddingTop() + i * itemHeight + baselineOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = mIndexStr.length();
        if (count == 0) {
            // Returning false leaves the gesture unconsumed, so its later events are not sent
            // here.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
                // Example: with 10 px slots and no top padding, y = 35 gives index 3.
                int index = itemHeight <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) / itemHeight);
                // Clamping makes a finger above or below the strip select the first or last
                // letter.
                index = Math.max(0, Math.min(count - 1, index));
                if (index != mTouchedIndex) {
                    mTouchedIndex = index;
                    String letter = String.valueOf(mIndexStr.charAt(index));
                    IndexBar indexBar = findIndexBar();
                    if (indexBar != null) {
                        indexBar.show(letter);
                    }
                    if (mListener != null) {
                        mListener.indexChanged(letter);
                    }
                    invalidate();
                }
                // Returning true keeps the rest of the gesture coming here, even when the index is
                // unchanged.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchedIndex = -1;
                IndexBar indexBar = findIndexBar();
                if (indexBar != null) {
                    indexBar.hide();
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private IndexBar findIndexBar() {
        if (mIndexBar == null) {
            // The search covers the whole window tree from its root, not just this view's
            // siblings.
            mIndexBar = find(getRootView());
        }
        return mIndexBar;
    }

    /**
     * Searches depth first in child order, and the first IndexBar met wins.
     */
    private static IndexBar find(View view) {
        if (view instanceof IndexBar) {
            return (IndexBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                IndexBar found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
