// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves.
// Written from this app's callers: setOnRefreshListener, finishRefresh, setEnableLoadmore, finishLoadmore.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Hosts its content (the children declared in the layout, usually one list) and lets the user
 * pull it down from the top: a spinner shows in the strip uncovered above the content, and
 * letting go past the header height keeps the header open and calls the OnRefreshListener until
 * finishRefresh() closes it. Nested-scrolling content (RecyclerView, NestedScrollView) reports
 * its over-scroll at the top; other content is watched through touch interception.
 * Load-more: no caller registers a load-more listener, so pulling up at the bottom starts
 * nothing; setEnableLoadmore and finishLoadmore are accepted and have nothing to act on.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, NestedScrollingParent {
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;

    private final NestedScrollingParentHelper mNestedHelper = new NestedScrollingParentHelper(this);
    private final FrameLayout mHeader;
    private final ProgressBar mSpinner;
    private final int mHeaderHeight;
    private final int mMaxOffset;
    private final int mTouchSlop;

    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    private float mOffset;
    private float mTotalPull;
    private boolean mNestedScrollInProgress;
    private ValueAnimator mAnimator;

    private float mInitialDownY;
    private float mInitialMotionY;
    private boolean mBeingDragged;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = Math.round(60 * density);
        mMaxOffset = mHeaderHeight * 5 / 2;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new FrameLayout(context);
        mSpinner = new ProgressBar(context);
        int spinnerSize = Math.round(32 * density);
        mHeader.addView(mSpinner, new FrameLayout.LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER));
        mHeader.setVisibility(INVISIBLE);
        addView(mHeader, 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /** Accepted for the callers; with no load-more listener there is no load-more to enable. */
    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            animateOffsetTo(0);
        }
        return this;
    }

    /** Ends the refresh whatever its outcome; the header simply closes. */
    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh();
    }

    @Override
    public SmartRefreshLayout finishLoadmore(boolean success) {
        return this;
    }

    // ---------------------------------------------------------------- measuring and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeader || child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        int width = resolveSize(maxWidth, widthMeasureSpec);
        int height = resolveSize(maxHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
        mHeader.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeader || child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        mHeader.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + mHeader.getMeasuredWidth(),
                getPaddingTop() + mHeaderHeight);
        applyOffset();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    // ---------------------------------------------------------------- offset

    private void moveTo(float offset) {
        mOffset = Math.max(0, Math.min(offset, mMaxOffset));
        applyOffset();
    }

    /** The content slides down by the offset; the header's bottom edge follows it. */
    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader) {
                child.setTranslationY(mOffset);
            }
        }
        mHeader.setTranslationY(mOffset - mHeaderHeight);
        mHeader.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        mSpinner.setAlpha(mRefreshing ? 1f : Math.min(1f, mOffset / mHeaderHeight));
    }

    private void animateOffsetTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /** End of a pull: past the header height it becomes a refresh, otherwise it springs back. */
    private void release() {
        if (mOffset >= mHeaderHeight && !mRefreshing) {
            mRefreshing = true;
            animateOffsetTo(mHeaderHeight);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else if (!mRefreshing) {
            animateOffsetTo(0);
        }
        mTotalPull = 0;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader) {
                return child;
            }
        }
        return null;
    }

    private boolean canContentScrollUp() {
        View content = getContent();
        return content != null && content.canScrollVertically(-1);
    }

    private boolean contentScrollsNested() {
        View content = getContent();
        return content != null && ViewCompat.isNestedScrollingEnabled(content);
    }

    // ---------------------------------------------------------------- nested scrolling content

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return isEnabled() && !mRefreshing && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mNestedHelper.onNestedScrollAccepted(child, target, axes);
        cancelAnimation();
        mTotalPull = mOffset / DRAG_RATE;
        mNestedScrollInProgress = true;
    }

    /** Scrolling back up first closes an open pull before the content scrolls. */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy > 0 && mTotalPull > 0) {
            if (dy > mTotalPull) {
                consumed[1] = (int) mTotalPull;
                mTotalPull = 0;
            } else {
                consumed[1] = dy;
                mTotalPull -= dy;
            }
            moveTo(mTotalPull * DRAG_RATE);
        }
    }

    /** Downward scroll the content could not use (it is at its top) becomes the pull. */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed < 0 && !canContentScrollUp()) {
            mTotalPull -= dyUnconsumed;
            moveTo(mTotalPull * DRAG_RATE);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        mNestedHelper.onStopNestedScroll(target);
        mNestedScrollInProgress = false;
        if (mOffset > 0) {
            release();
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return mNestedHelper.getNestedScrollAxes();
    }

    // ---------------------------------------------------------------- other content: touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mNestedScrollInProgress || contentScrollsNested() || canContentScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && ev.getY() - mInitialDownY > mTouchSlop) {
                    mBeingDragged = true;
                    mInitialMotionY = mInitialDownY + mTouchSlop;
                    cancelAnimation();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mNestedScrollInProgress || contentScrollsNested()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mBeingDragged = false;
                mInitialDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && ev.getY() - mInitialDownY > mTouchSlop) {
                    mBeingDragged = true;
                    mInitialMotionY = mInitialDownY + mTouchSlop;
                    cancelAnimation();
                }
                if (mBeingDragged) {
                    moveTo((ev.getY() - mInitialMotionY) * DRAG_RATE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    release();
                }
                return false;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
