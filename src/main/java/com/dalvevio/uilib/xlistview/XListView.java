/*
 * Turns vertical drags on a ListView into a growing header above the first row and growing bottom
 * padding below the last row, and starts a refresh or a load when either is released past its
 * threshold. onTouchEvent feeds finger movement, divided by 1.8, into updateHeaderHeight or
 * updateFooterPull. On release it may call startRefresh or startLoadMore, then hands the leftover
 * height or padding to a single Scroller, which computeScroll plays back frame by frame. The flags
 * mPullRefreshing and mPullLoading stay set until the caller ends the work, and they block a
 * second start meanwhile.
 */
package com.dalvevio.uilib.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.dalvevio.data.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down-to-refresh above the first row and pull-up (or tap) to load more below
 * the last one. The listener's onRefresh/onLoadMore start the work; the caller ends it with
 * stopRefresh(success) and stopLoadMore(). Refresh is on and load-more off until set otherwise.
 */
public class XListView extends ListView {
    /**
     * Finger movement is divided by this, so a 90 px drag moves the header or footer by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int SCROLL_DURATION = 400;
    /**
     * Values for mScrollBack, which tells computeScroll whether the running scroll drives the
     * header height or the footer padding.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    /**
     * One Scroller serves both header and footer; starting a scroll for one replaces any scroll in
     * progress, and mScrollBack is switched with it.
     */
    private final Scroller mScroller;
    /**
     * Raw screen Y of the last touch event, or -1 when no gesture is being tracked.
     */
    private float mLastY = -1;
    private int mScrollBack;
    private IXListViewListener mListener;

    private final LinearLayout mHeaderView;
    private final LinearLayout mHeaderContainer;
    private final View mHeaderContent;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final ProgressBar mHeaderProgress;
    /**
     * 60 dp in pixels: the height a release must exceed to start a refresh, and the height the
     * header rests at while refreshing.
     */
    private final int mHeaderContentHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    private final LinearLayout mFooterView;
    private final View mFooterContent;
    private final TextView mFooterHint;
    private final ProgressBar mFooterProgress;
    /**
     * 50 dp in pixels: the footer pull a release must exceed to start loading more.
     */
    private final int mPullLoadMoreDelta;
    /**
     * Footer bottom padding in pixels; setFooterPull keeps it at 0 or above.
     */
    private int mFooterPull;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Set once the footer has been added, so repeated setAdapter calls do not add it again.
     */
    private boolean mFooterAdded;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);

        mHeaderContentHeight = dp(60);
        // ListView measures a header of height 0 as unspecified, so the header's root stays
        // wrap_content and the visible part is the height of the container inside it.
        mHeaderView = new LinearLayout(context);
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity keeps the content at the bottom of the container, so a partly open header
        // shows the lower part of its content.
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        // A container height of 0 keeps the header closed until a pull sets it through
        // setHeaderVisibleHeight.
        mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        headerContent.addView(mHeaderProgress);
        LinearLayout headerTexts = new LinearLayout(context);
        headerTexts.setOrientation(LinearLayout.VERTICAL);
        headerTexts.setGravity(Gravity.CENTER);
        headerTexts.setPadding(dp(8), 0, dp(8), 0);
        mHeaderHint = new TextView(context);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderTime.setText(R.string.xlistview_header_never_updated);
        headerTexts.addView(mHeaderHint);
        headerTexts.addView(mHeaderTime);
        headerContent.addView(headerTexts);
        mHeaderContent = headerContent;
        // The content is a fixed 60 dp tall, the same as the refresh threshold, so at that
        // container height it shows in full.
        mHeaderContainer.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // As the first header the row is position 0, which onTouchEvent tests with
        // getFirstVisiblePosition; it is added as not selectable.
        addHeaderView(mHeaderView, null, false);
        // Sets the idle pull-down hint, since no refresh is running yet.
        setHeaderState(false);

        mPullLoadMoreDelta = dp(50);
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        footerContent.addView(mFooterProgress);
        mFooterHint = new TextView(context);
        mFooterHint.setPadding(dp(8), 0, dp(8), 0);
        footerContent.addView(mFooterHint);
        mFooterContent = footerContent;
        mFooterView.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        // Load-more starts off: the footer content is hidden and taps do nothing; the footer
        // itself is only added in setAdapter.
        setPullLoadEnable(false);
    }

    private int dp(float dp) {
        // The cast truncates; for example, 60 dp at density 1.5 gives 90 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the first adapter, so it always stays the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE hides the hint, time and progress without removing them from layout.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Turning load-more off also ends a load in progress.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            // Clearing the flag makes a later stopLoadMore a no-op and lets startLoadMore run
            // again once load-more is re-enabled.
            mPullLoading = false;
            mFooterContent.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
            mFooterView.setClickable(false);
        } else {
            mFooterContent.setVisibility(View.VISIBLE);
            // Shows the loading state if a load is still marked as running when load-more is
            // enabled again.
            setFooterState(mPullLoading ? FooterState.LOADING : FooterState.NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap starts loading just as a pull past the threshold does; startLoadMore
                    // ignores it while a load is running.
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Ends the refresh; success also records now as the last update time shown in the header.
     */
    public void stopRefresh(boolean success) {
        // Returns when no refresh is running, so an extra call leaves the shown update time
        // unchanged.
        if (!mPullRefreshing) {
            return;
        }
        mPullRefreshing = false;
        if (success) {
            // Formatted as, for example, 14:05:09 in the device's default locale.
            String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_updated, time));
        }
        // With the flag already cleared, this shows the pull-down hint, and resetHeaderHeight now
        // slides the header to 0 instead of to the content height.
        setHeaderState(false);
        resetHeaderHeight();
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(FooterState.NORMAL);
        }
    }

    private void startRefresh() {
        // The flag is set before setHeaderState so the header shows the progress and loading text;
        // callers check that no refresh is running before calling this.
        mPullRefreshing = true;
        setHeaderState(false);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards both the tap and the release paths against a disabled footer or a load that is
        // already running.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(FooterState.LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    /**
     * Header text: refreshing, release to refresh (ready) or pull down to refresh.
     */
    private void setHeaderState(boolean ready) {
        if (mPullRefreshing) {
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHeaderProgress.setVisibility(View.GONE);
            mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
    }

    private enum FooterState {NORMAL, READY, LOADING}

    private void setFooterState(FooterState state) {
        // The progress spinner shows only while loading.
        mFooterProgress.setVisibility(state == FooterState.LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case READY:
                mFooterHint.setText(R.string.xlistview_footer_hint_ready);
                break;
            case LOADING:
                mFooterHint.setText(R.string.xlistview_footer_hint_loading);
                break;
            default:
                mFooterHint.setText(R.string.xlistview_footer_hint_normal);
                break;
        }
    }

    private int getHeaderVisibleHeight() {
        // Reads the height last set in the layout params, not a measured height, so it is current
        // even before the next layout pass.
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Clamped at 0; for example, a 10 px header moved by -30 becomes 0.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void setFooterPull(int pull) {
        mFooterPull = Math.max(0, pull);
        // The pull becomes extra bottom padding, which grows the footer row below its content.
        mFooterView.setPadding(0, 0, 0, mFooterPull);
    }

    private void updateHeaderHeight(float delta) {
        // The delta is truncated before it is added, so a move of 1.5 px (0.83 after division)
        // changes nothing.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            // The hint changes to release-to-refresh once the header is taller than its content.
            setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight);
        }
        // Keeps the list at its first row so the growing header stays in view.
        setSelection(0);
    }

    private void updateFooterPull(float delta) {
        setFooterPull(mFooterPull + (int) delta);
        if (!mPullLoading) {
            // READY once the pull exceeds 50 dp; during a load the footer keeps its loading text.
            setFooterState(mFooterPull > mPullLoadMoreDelta ? FooterState.READY : FooterState.NORMAL);
        }
    }

    /**
     * Slides the header back: fully closed, or to its full height while a refresh is running.
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // Nothing moves when the header is closed, or when a refresh is running and the header is
        // no taller than its content; a header at 40 px during a refresh stays at 40 px.
        if (height == 0 || (mPullRefreshing && height <= mHeaderContentHeight)) {
            return;
        }
        // For example, with a 60 dp content height of 90 px: from 150 px it scrolls by -150 to 0
        // when idle, or by -60 to 90 while refreshing.
        int finalHeight = mPullRefreshing ? mHeaderContentHeight : 0;
        mScrollBack = SCROLLBACK_HEADER;
        // The Scroller's Y holds a header height, not a scroll position; computeScroll applies it
        // frame by frame.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void resetFooterPull() {
        if (mFooterPull > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            // Always animates the padding back to 0; a load that has started stays visible through
            // the footer text and progress.
            mScroller.startScroll(0, mFooterPull, 0, -mFooterPull, SCROLL_DURATION);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starts tracking from this event if no ACTION_DOWN was seen since the last release, so
        // the first move then gives a delta of 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header is checked first; while it is partly open, upward moves shrink it
                // instead of scrolling the list.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    // Consuming the move keeps ListView from also scrolling the rows.
                    return true;
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooterPull > 0 || deltaY < 0)) {
                    // Negated so an upward finger move adds to the pull.
                    updateFooterPull(-deltaY / OFFSET_RADIO);
                    return true;
                }
                break;
            default:
                // Every action other than down and move, such as up or cancel, ends the gesture.
                mLastY = -1;
                if (getHeaderVisibleHeight() > 0) {
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderContentHeight) {
                        // The refresh starts before resetHeaderHeight, so the header slides back
                        // to its content height rather than closing.
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (mFooterPull > 0) {
                    if (mEnablePullLoad && !mPullLoading && mFooterPull > mPullLoadMoreDelta) {
                        // A pull past 50 dp on release starts loading; the padding is then reset
                        // whether or not it did.
                        startLoadMore();
                    }
                    resetFooterPull();
                }
                break;
        }
        // The superclass still receives down, up and unconsumed moves, so ordinary scrolling and
        // taps work.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame copies its current Y into the header height or
        // footer padding and asks for another frame until it finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterPull(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }
}
