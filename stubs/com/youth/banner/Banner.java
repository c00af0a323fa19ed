// Stand-in for Banner 1.4.x (com.youth.banner), which no registry serves.
// Written from this app's callers: the setBannerStyle(..)...setOnBannerListener(..).start() chain.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager of images that loops round (the last page is followed by the first and the other
 * way round) and can turn its pages by itself, with a row of dots for the current image.
 * Set it up with the setters, which return the banner for chaining, then call start(); start()
 * may be called again (e.g. when a list row is bound again) and rebuilds the pages.
 * Pages are made and filled by the ImageLoader; a tap on one reaches the OnBannerListener with
 * the image's index. Auto-play pauses while a finger is on the banner and while it is detached.
 */
public class Banner extends FrameLayout {
    /** setBannerStyle: no indicator. Any other style shows the dots. */
    private static final int STYLE_NO_INDICATOR = 0;
    /** setIndicatorGravity values: dots at the left, centre or right of the bottom edge. */
    private static final int GRAVITY_LEFT = 5;
    private static final int GRAVITY_RIGHT = 7;

    private final ViewPager mPager;
    private final LinearLayout mIndicator;
    private final float mDensity;
    private final List<View> mPages = new ArrayList<>();
    private final List<Object> mImages = new ArrayList<>();

    private int mStyle = 1;
    private int mIndicatorGravity = Gravity.CENTER_HORIZONTAL;
    private ImageLoader mImageLoader;
    private boolean mAutoPlay = true;
    private int mDelayTime = 2000;
    private OnBannerListener mListener;
    private boolean mStarted;
    private boolean mPlaying;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            int count = mImages.size();
            if (!mPlaying || count < 2) {
                return;
            }
            int current = mPager.getCurrentItem();
            if (current >= count + 1) {
                mPager.setCurrentItem(1, false);
                current = 1;
            }
            mPager.setCurrentItem(current + 1, true);
            postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(realIndex(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int count = mImages.size();
                if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
                    int current = mPager.getCurrentItem();
                    if (current == 0) {
                        mPager.setCurrentItem(count, false);
                    } else if (current == count + 1) {
                        mPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        // Any style but 0 shows dots here; the library shows a page number for some styles and
        // titles for others.
        mStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    /** The items to show; each is handed to the ImageLoader as is. The list is copied. */
    public Banner setImages(List<?> imageUrls) {
        // A null list leaves the banner empty here; the library reads the list's size at once and
        // so throws.
        mImages.clear();
        if (imageUrls != null) {
            mImages.addAll(imageUrls);
        }
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            mPager.setPageTransformer(true, transformer.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            // This stub throws when the transformer cannot be made; the library logs the failure
            // and goes on without a transformer.
            throw new IllegalArgumentException("Cannot create page transformer " + transformer, e);
        }
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mAutoPlay = isAutoPlay;
        return this;
    }

    /** Time each page stays before auto-play turns to the next, in milliseconds. */
    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    /** 5 = left, 6 = centre, 7 = right. */
    public Banner setIndicatorGravity(int type) {
        if (type == GRAVITY_LEFT) {
            mIndicatorGravity = Gravity.LEFT;
        } else if (type == GRAVITY_RIGHT) {
            mIndicatorGravity = Gravity.RIGHT;
        } else {
            mIndicatorGravity = Gravity.CENTER_HORIZONTAL;
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /** Builds the pages and the dots from the settings and starts auto-play if it is on. */
    public Banner start() {
        stopPlay();
        buildPages();
        buildIndicator();
        mPager.setAdapter(new PagesAdapter());
        mPager.setCurrentItem(mImages.size() > 1 ? 1 : 0, false);
        selectDot(0);
        mStarted = true;
        startPlay();
        return this;
    }

    private void buildPages() {
        mPages.clear();
        int count = mImages.size();
        if (count == 0 || mImageLoader == null) {
            return;
        }
        // With two or more images the first page repeats the last one and the last page repeats
        // the first one, so that the pager can go round.
        int pageCount = count > 1 ? count + 2 : 1;
        for (int page = 0; page < pageCount; page++) {
            final int index = realIndex(page);
            ImageView view = mImageLoader.createImageView(getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mImageLoader.displayImage(getContext(), mImages.get(index), view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(index);
                    }
                }
            });
            mPages.add(view);
        }
    }

    private int realIndex(int page) {
        int count = mImages.size();
        if (count < 2) {
            return 0;
        }
        return (page - 1 + count) % count;
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        int count = mImages.size();
        mIndicator.setVisibility(mStyle == STYLE_NO_INDICATOR || count < 2 ? GONE : VISIBLE);
        LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | mIndicatorGravity;
        lp.bottomMargin = dp(10);
        lp.leftMargin = dp(10);
        lp.rightMargin = dp(10);
        mIndicator.setLayoutParams(lp);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dp(8), dp(8));
            dotLp.leftMargin = dp(3);
            dotLp.rightMargin = dp(3);
            mIndicator.addView(dot, dotLp);
        }
    }

    private void selectDot(int index) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? 0xFFFFFFFF : 0x88FFFFFF);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return Math.round(value * mDensity);
    }

    private void startPlay() {
        if (mStarted && mAutoPlay && !mPlaying && mImages.size() > 1) {
            mPlaying = true;
            postDelayed(mNextPage, mDelayTime);
        }
    }

    private void stopPlay() {
        mPlaying = false;
        removeCallbacks(mNextPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            startPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = mPages.get(position);
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
