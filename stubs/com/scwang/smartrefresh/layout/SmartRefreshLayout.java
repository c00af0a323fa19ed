// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves.
// Written from this app's callers: setOnRefreshListener, finishRefresh, setOnLoadmoreListener, setEnableLoadmore,
// finishLoadmore.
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
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Hosts its content (the children declared in the layout, usually one list) and lets the user
 * pull it down from the top: a spinner shows in the strip uncovered above the content, and
 * letting go past the header height keeps the header open and calls the OnRefreshListener until
 * finishRefresh() closes it. Nested-scrolling content (RecyclerView, NestedScrollView) reports
 * its over-scroll at the top; other content is watched through touch interception.
 * Load-more works the same way at the bottom: while it is enabled and a load-more listener is set,
 * content that cannot scroll further down is pulled up, a spinner shows in the strip uncovered
 * below it, and letting go past the footer height keeps the footer open and calls the
 * OnLoadmoreListener once, until finishLoadmore() closes it.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, NestedScrollingParent {
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;

    private final NestedScrollingParentHelper mNestedHelper = new NestedScrollingParentHelper(this);
    private final FrameLayout mHeader;
    private final ProgressBar mSpinner;
    private final FrameLayout mFooter;
    private final ProgressBar mFooterSpinner;
    private final int mHeaderHeight;
    private final int mMaxOffset;
    private final int mTouchSlop;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mOffset;
    private float mTotalPull;
    private boolean mNestedScrollInProgress;
    private ValueAnimator mAnimator;

    private float mInitialDownY;
    private float mInitialMotionY;
    private boolean mBeingDragged;
    private boolean mPullingUp;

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
        mFooter = new FrameLayout(context);
        mFooterSpinner = new ProgressBar(context);
        mFooter.addView(mFooterSpinner, new FrameLayout.LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER));
        mFooter.setVisibility(INVISIBLE);
        addView(mFooter, 1, new MarginLayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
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
        // The success flag is ignored in this stub; the library hands it to its header, which can
        // show a finished or failed state before closing.
        return finishRefresh();
    }

    /** Ends the load-more whatever its outcome; the footer simply closes. */
    @Override
    public SmartRefreshLayout finishLoadmore(boolean success) {
        // The success flag is ignored in this stub; the library passes it on to its footer, which
        // can show the outcome before closing.
        if (mLoading) {
            mLoading = false;
            animateOffsetTo(0);
        }
        return this;
    }

    // ---------------------------------------------------------------- measuring and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeader || child == mFooter || child.getVisibility() == GONE) {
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
        mFooter.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeader || child == mFooter || child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        mHeader.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + mHeader.getMeasuredWidth(),
                getPaddingTop() + mHeaderHeight);
        int bottom = b - t - getPaddingBottom();
        mFooter.layout(getPaddingLeft(), bottom - mHeaderHeight, getPaddingLeft() + mFooter.getMeasuredWidth(), bottom);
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

    /** A positive offset pulls the content down (refresh), a negative one up (load-more). */
    private void moveTo(float offset) {
        mOffset = Math.max(-mMaxOffset, Math.min(offset, mMaxOffset));
        applyOffset();
    }

    /** The content slides by the offset; the header's bottom edge and the footer's top edge follow it. */
    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                child.setTranslationY(mOffset);
            }
        }
        mHeader.setTranslationY(mOffset - mHeaderHeight);
        mHeader.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        mSpinner.setAlpha(mRefreshing ? 1f : Math.min(1f, mOffset / mHeaderHeight));
        mFooter.setTranslationY(mOffset + mHeaderHeight);
        mFooter.setVisibility(mOffset < 0 ? VISIBLE : INVISIBLE);
        mFooterSpinner.setAlpha(mLoading ? 1f : Math.min(1f, -mOffset / mHeaderHeight));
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

    /**
     * End of a pull: past the header height it becomes a refresh, past the footer height the other
     * way a load-more, otherwise it springs back.
     */
    private void release() {
        if (mOffset >= mHeaderHeight && !mRefreshing) {
            mRefreshing = true;
            animateOffsetTo(mHeaderHeight);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else if (mOffset <= -mHeaderHeight && !mLoading) {
            mLoading = true;
            animateOffsetTo(-mHeaderHeight);
            if (mLoadmoreListener != null) {
                mLoadmoreListener.onLoadmore(this);
            }
        } else if (!mRefreshing && !mLoading) {
            animateOffsetTo(0);
        }
        mTotalPull = 0;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    private boolean canContentScrollUp() {
        View content = getContent();
        return content != null && content.canScrollVertically(-1);
    }

    /** Load-more is on, has a listener, and the content is at its bottom. */
    private boolean canPullUp() {
        View content = getContent();
        return mEnableLoadmore && mLoadmoreListener != null && content != null && !content.canScrollVertically(1);
    }

    private boolean contentScrollsNested() {
        View content = getContent();
        return content != null && ViewCompat.isNestedScrollingEnabled(content);
    }

    // ---------------------------------------------------------------- nested scrolling content

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return isEnabled() && !mRefreshing && !mLoading && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mNestedHelper.onNestedScrollAccepted(child, target, axes);
        cancelAnimation();
        mTotalPull = mOffset / DRAG_RATE;
        mNestedScrollInProgress = true;
    }

    /** Scrolling back the other way first closes an open pull before the content scrolls. */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if ((dy > 0 && mTotalPull > 0) || (dy < 0 && mTotalPull < 0)) {
            if (Math.abs(dy) > Math.abs(mTotalPull)) {
                consumed[1] = (int) mTotalPull;
                mTotalPull = 0;
            } else {
                consumed[1] = dy;
                mTotalPull -= dy;
            }
            moveTo(mTotalPull * DRAG_RATE);
        }
    }

    /**
     * Downward scroll the content could not use (it is at its top) becomes the pull; so does
     * upward scroll at its bottom while load-more can start.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if ((dyUnconsumed < 0 && !canContentScrollUp()) || (dyUnconsumed > 0 && canPullUp())) {
            mTotalPull -= dyUnconsumed;
            moveTo(mTotalPull * DRAG_RATE);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        mNestedHelper.onStopNestedScroll(target);
        mNestedScrollInProgress = false;
        if (mOffset != 0) {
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

    /** A move past the touch slop starts a pull down at the content's top or up at its bottom. */
    private void startDragIfPulled(float y) {
        float dy = y - mInitialDownY;
        if (!mBeingDragged && ((dy > mTouchSlop && !canContentScrollUp()) || (dy < -mTouchSlop && canPullUp()))) {
            mBeingDragged = true;
            mPullingUp = dy < 0;
            mInitialMotionY = mInitialDownY + (mPullingUp ? -mTouchSlop : mTouchSlop);
            cancelAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mLoading || mNestedScrollInProgress || contentScrollsNested()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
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
        if (!isEnabled() || mRefreshing || mLoading || mNestedScrollInProgress || contentScrollsNested()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mBeingDragged = false;
                mInitialDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                if (mBeingDragged) {
                    float pull = (ev.getY() - mInitialMotionY) * DRAG_RATE;
                    moveTo(mPullingUp ? Math.min(pull, 0) : Math.max(pull, 0));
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
