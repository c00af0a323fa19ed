package com.dalvevio.superapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered by dragging. A press where the item listener's
 * {@link SimpleAnimationDragItemListener#canDrag canDrag} allows it lifts a snapshot of the row,
 * which follows the finger; each time it passes over another row the listener's
 * {@link SimpleAnimationDragItemListener#canExchange canExchange} is asked to swap the two (the
 * adapter swaps its data and refreshes). Near the top or bottom edge the list scrolls. On release
 * the snapshot slides into the dragged row's new place.
 */
public class DragListView extends ListView {

    private static final long DROP_ANIMATION_MS = 150;
    private static final int SCROLL_DURATION_MS = 50;

    private SimpleAnimationDragItemListener mDragItemListener;
    private final Paint mFloatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Adapter position of the dragged row, or INVALID_POSITION when nothing is dragged. */
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap;
    /** Where the snapshot is drawn (list coordinates). */
    private float mFloatTop;
    private int mFloatLeft;
    /** Distance from the row's top to the finger when the drag started. */
    private float mTouchOffsetY;
    private ValueAnimator mDropAnimator;

    public DragListView(Context context) {
        super(context);
        init();
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 204 of 255, so the snapshot is about 80% opaque.
        mFloatPaint.setAlpha(204);
    }

    public void setDragItemListener(SimpleAnimationDragItemListener listener) {
        mDragItemListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a fresh press, and not while a dragged or dropping snapshot is still shown, can
        // start a drag. Returning true sends the rest of the gesture to onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mDragBitmap == null && mDragItemListener != null) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            if (position != INVALID_POSITION) {
                // The child index is the adapter position minus the first visible position.
                View itemView = getChildAt(position - getFirstVisiblePosition());
                if (itemView != null && mDragItemListener.canDrag(itemView, x, y)) {
                    startDrag(position, itemView, y);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the drop slides, touches get the list's normal handling.
        if (mDragPosition == INVALID_POSITION || mDropAnimator != null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragTo(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drop();
                break;
            default:
                break;
        }
        // Consumes every event while dragging, so the list neither scrolls by finger nor clicks
        // rows.
        return true;
    }

    private void startDrag(int position, View itemView, int y) {
        mDragItemListener.beforeDrawingCache(itemView);
        // At least 1×1, because createBitmap rejects a zero width or height.
        Bitmap cache = Bitmap.createBitmap(Math.max(1, itemView.getWidth()), Math.max(1, itemView.getHeight()),
                Bitmap.Config.ARGB_8888);
        itemView.draw(new Canvas(cache));
        mDragBitmap = mDragItemListener.afterDrawingCache(itemView, cache);
        // A hook that returns null gets the plain snapshot.
        if (mDragBitmap == null) {
            mDragBitmap = cache;
        }
        mDragPosition = position;
        mFloatLeft = itemView.getLeft();
        mFloatTop = itemView.getTop();
        // Keeps the finger on the same point of the snapshot while it moves.
        mTouchOffsetY = y - itemView.getTop();
        // The snapshot stands in for the row. It is hidden rather than gone, so it keeps its
        // space.
        itemView.setVisibility(View.INVISIBLE);
        if (getParent() != null) {
            // Keeps an outer scrolling parent from taking the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
    }

    private void dragTo(float y) {
        int height = getHeight();
        // The finger's point on the snapshot stays within the list. With height 800, offset 30 and
        // y 900, the top becomes 770.
        mFloatTop = Math.max(-mTouchOffsetY, Math.min(y - mTouchOffsetY, height - mTouchOffsetY));

        // Probes mid-width, with y clamped into the list, so a finger dragged past an edge still
        // hits the edge row.
        int target = pointToPosition(getWidth() / 2, (int) Math.max(0, Math.min(y, height - 1)));
        if (target != INVALID_POSITION && target != mDragPosition
                && mDragItemListener.canExchange(mDragPosition, target)) {
            // Follows the item only when the listener agreed to the swap.
            mDragPosition = target;
            refreshHiddenRow();
        }

        // Scroll while the finger is in the top or bottom sixth of the list.
        int edge = height / 6;
        if (y < edge) {
            // With height 600 the edge is 100, so y 40 scrolls up (100 − 40) / 2 = 30 px. Each
            // move asks again, and the step is at least 1 px.
            smoothScrollBy(-Math.max(1, (int) (edge - y) / 2), SCROLL_DURATION_MS);
        } else if (y > height - edge) {
            smoothScrollBy(Math.max(1, (int) (y - (height - edge)) / 2), SCROLL_DURATION_MS);
        }
        invalidate();
    }

    /**
     * Slides the snapshot to the dragged row's place, then shows the row again.
     */
    private void drop() {
        View row = getChildAt(mDragPosition - getFirstVisiblePosition());
        // If the row has scrolled out of view, the snapshot stays where it is.
        float endTop = row != null ? row.getTop() : mFloatTop;
        mDropAnimator = ValueAnimator.ofFloat(mFloatTop, endTop);
        mDropAnimator.setDuration(DROP_ANIMATION_MS);
        mDropAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFloatTop = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mDropAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs when the animator is cancelled, so the drag always
                // ends.
                endDrag();
            }
        });
        mDropAnimator.start();
    }

    private void endDrag() {
        mDropAnimator = null;
        mDragPosition = INVALID_POSITION;
        // A null bitmap lets onInterceptTouchEvent start the next drag.
        mDragBitmap = null;
        refreshHiddenRow();
        invalidate();
    }

    /**
     * Hides the row that holds the dragged item (the snapshot stands for it), shows the others.
     */
    private void refreshHiddenRow() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            // Rows are reused for other positions, so every visible child's visibility is set
            // again.
            getChildAt(i).setVisibility(first + i == mDragPosition ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // After each layout, recycled rows may show a different position.
        refreshHiddenRow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the snapshot floats above them.
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mFloatLeft, mFloatTop, mFloatPaint);
        }
    }

    /**
     * Decides what may be dragged and swapped, and may restyle the row's snapshot. By default every
     * row can be dragged anywhere and the snapshot is the row as drawn.
     */
    public static class SimpleAnimationDragItemListener {

        /**
         * Asked when the dragged item passes over another row; swaps the two and returns true, or
         * returns false to keep the order.
         */
        public boolean canExchange(int srcPosition, int position) {
            // Default: allow the swap without changing any data.
            return true;
        }

        /**
         * Whether a press at (x, y), in the list's coordinates, on this row starts a drag.
         */
        public boolean canDrag(View itemView, int x, int y) {
            // Default: any row can be dragged from anywhere on it.
            return true;
        }

        /**
         * Called just before the row is drawn into the snapshot.
         */
        public void beforeDrawingCache(View itemView) {
        }

        /**
         * Called with the snapshot just drawn; returns the bitmap to drag.
         */
        public Bitmap afterDrawingCache(View itemView, Bitmap bitmap) {
            return bitmap;
        }
    }
}
