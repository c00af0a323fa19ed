/*
 * A slingshot-style game view: a bitmap rests at the bottom centre of the screen and can be pulled
 * downward within a clamped range. On release it flies toward the top of the screen on the side
 * opposite the pull. startAnimation moves it with a ValueAnimator and, on each frame, tests its
 * rectangle against every target ImageView not yet hit, exploding and hiding a target on contact.
 * After each flight the bitmap returns to rest, and once all targets are hit they are restored.
 * setTargetViews and setActivity must be called before the first release, because the animation
 * reads both.
 */
package com.dalvevio.superapp.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.dalvevio.common.CollisionUtil;
import com.dalvevio.common.L;
import com.dalvevio.common.ScreenUtils;
import com.dalvevio.superapp.R;

import java.util.Arrays;

import tyrantgit.explosionfield.ExplosionField;

public class PigView extends View {
    private static final String TAG = "PigView";
    private Bitmap pigView;
    private Paint mPaint;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mPigHeight;
    private int mPigWidth;
    private float mPosX;
    private float mPosY;
    /**
     * Targets from setTargetViews; targetViewsHit runs parallel to this array, with one flag per
     * index.
     */
    private ImageView targetViews[];
    private boolean targetViewsHit[];
    private Activity mActivity;
    /**
     * Fixed rest rectangle {left, top, right, bottom} computed in init; presses are tested against
     * it using raw screen coordinates.
     */
    private int[] position = new int[4];
    /**
     * Current draw position; only indices 0 and 1 (left, top) change during dragging and flight,
     * and onDraw uses them as canvas coordinates.
     */
    private int[] pigPosition = new int[4];
    private int mWidth = 0;
    private int mHight = 0;
    /**
     * System minimum movement before a move counts as a drag.
     */
    private int touchSlop;
    /**
     * Used only to delay the reset after a flight ends.
     */
    private Handler handler;

    public ImageView[] getTargetViews() {
        return targetViews;
    }

    /**
     * Allocates a fresh all-false hit array of the same length, so replacing the targets also
     * clears every hit.
     */
    public void setTargetViews(ImageView[] targetViews) {
        this.targetViews = targetViews;
        targetViewsHit = new boolean[targetViews.length];
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public PigView(Context context) {
        super(context);
        init();
    }

    public PigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PigView(Context context,
                   AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PigView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Centres the rest rectangle horizontally and puts its bottom a margin (from
     * ScreenUtils.getPercentLen) above the screen bottom. For a 1080×1920 screen, a 200×200 bitmap
     * and margin m, this gives left 440, right 640, top 1720 − m and bottom 1920 − m.
     */
    private void init() {
        int target = ScreenUtils.getPercentLen(getContext(), 1, 100);
        handler = new Handler();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
        pigView = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pig);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mScreenWidth = ScreenUtils.getScreenWidth(getContext());
        mScreenHeight = ScreenUtils.getScreenHeight(getContext());
        mPigWidth = pigView.getWidth();
        mPigHeight = pigView.getHeight();
        position[0] = mScreenWidth / 2 - mPigWidth / 2;
        position[1] = mScreenHeight - target - mPigHeight;
        position[2] = mScreenWidth / 2 + mPigWidth / 2;
        position[3] = mScreenHeight - target;
        pigPosition[0] = mScreenWidth / 2 - mPigWidth / 2;
        pigPosition[1] = mScreenHeight - target - mPigHeight;
        pigPosition[2] = mScreenWidth / 2 + mPigWidth / 2;
        pigPosition[3] = mScreenHeight - target;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(pigView, pigPosition[0], pigPosition[1], mPaint);
    }

    /**
     * Last accepted drag offsets; when one axis is clamped, the other keeps its value from here.
     * They are not cleared on a new press.
     */
    private int lastOffX;
    private int lastoffY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_DOWN outside the rest rectangle it returns false, so this view gets no further
        // events of that gesture; otherwise the view-local press point becomes the drag anchor.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                L.e(TAG, "my_ACTION_down=  rawX" + event.getRawX() + "   rawY=" + event.getRawY() + " " + Arrays.toString(position));
                if (isInRect(event.getRawX(), event.getRawY())) {
                    mPosX = event.getX();
                    mPosY = event.getY();
                    L.e(TAG, "mPosX=" + mPosX + " mPosY=" + mPosY);
                } else {
                    L.e(TAG, "触摸不在范围内-----");
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float mCurrentPosX = event.getX();
                float mCurrentPosY = event.getY();
                float offX = Math.abs(mCurrentPosX - mPosX);
                float offY = Math.abs(mCurrentPosY - mPosY);
                int currOffsetx = (int) (mCurrentPosX - mPosX);
                int currOffsety = (int) (mCurrentPosY - mPosY);
                L.i("---------", "滑动x=" + offX + " 滑动距离y=" + (mCurrentPosY - mPosY) + "touchSlop=" + touchSlop + "  Math.abs(mCurrentPosX - mPosX) >touchSlop =" + ((mCurrentPosX - mPosX) > touchSlop) );
                // Only a downward pull beyond the slop moves the bitmap; upward moves are just
                // logged. Offsets are capped at 100 down and ±100 sideways, and the clamped axis
                // keeps the other's last value: a raw (150, 60) after a previous (90, 50) becomes
                // (100, 50).
                if (mCurrentPosY - mPosY > 0 && (mCurrentPosY - mPosY) > touchSlop) {
                    int maxOffset = 100;
                    if (currOffsety > 100) {
                        currOffsetx = lastOffX;
                        currOffsety = 100;
                    }
                    if (currOffsetx > maxOffset) {
                        currOffsetx = 100;
                        currOffsety = lastoffY;
                    }
                    if (currOffsetx < -maxOffset) {
                        currOffsetx = -maxOffset;
                        currOffsety = lastoffY;
                    }
                    lastOffX = currOffsetx;
                    lastoffY = currOffsety;
                    L.e("--------------", "向下 offX=" + currOffsetx + " offY=" + currOffsety);
                    // Offsets are applied to the rest position, not to the previous frame's
                    // position.
                    pigPosition[0] = position[0] + currOffsetx;
                    pigPosition[1] = position[1] + currOffsety;
                    invalidate();
                } else if (mCurrentPosY - mPosY < 0 && Math.abs(mCurrentPosY - mPosY) > touchSlop) {
                    L.e("--------------", "向上");
                }
                break;
            case MotionEvent.ACTION_UP:
                float mUpX = event.getX();
                float mUpY = event.getY();
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                L.e(TAG, "my_ACTION_UP= rawX" + event.getRawX() + " rawY=" + event.getRawY() + " " + Arrays.toString(position));
                //如果滑动的方向是向上的则不管他
                if (mPosY > mUpY) {
                    return true;
                }
                float upOffY = (mUpY - mPosY);
                float upOffX = (mUpX - mPosX);

                // The start is the raw release point shifted by half the bitmap size, which
                // centres the bitmap on the finger. The angle is the pull's slope from horizontal,
                // between 0 and π/2.
                Point startPoint = new Point(rawX -  mPigWidth/2, rawY -mPigHeight/2);
                Point endPoint = new Point();
                double angle = Math.abs(Math.atan(1.0f * upOffY / upOffX));

                int width = ScreenUtils.getScreenWidth(getContext());
                if (upOffY < 0) {
                    return true;
                }
                // A pull to the left launches up and to the right, with a length equal to the
                // distance from the release point to the top-right screen corner. With a 1080-wide
                // screen, a release at (540, 1500) and a pull of (−100, 100) give an angle of π/4,
                // a radius of 1594 and an end near (1667, 372).
                if (upOffX < 0) {
                    float x1 = width - rawX;
                    float y1 = rawY;
                    int raditiua = (int) Math.sqrt(x1 * x1 + y1 * y1);
                    endPoint.setX((int) (rawX + raditiua * Math.cos(angle)));
                    endPoint.setY((int) (rawY - raditiua * Math.sin(angle)));
                } else if (upOffX == 0) {
                    endPoint.setX(getLeft());
                    endPoint.setY(0);
                }
                // A pull to the right mirrors the left case: the flight goes up and to the left,
                // and the radius is the distance to the top-left corner (0, 0).
                if (upOffX > 0) {
                    float x1 = rawX;
                    float y1 = rawY;
                    int raditiua = (int) Math.sqrt(x1 * x1 + y1 * y1);
                    endPoint.setX((int) (rawX - raditiua * Math.cos(angle)));
                    endPoint.setY((int) (rawY - raditiua * Math.sin(angle)));
                }

                L.e(TAG, "my_ACTION_UP ANGLE=" + angle + "  (mUpY-mPosY)=" + (mUpY - mPosY) + "  (mUpX-mPosX)=" + (mUpX - mPosX));
                startAnimation(startPoint, endPoint);
                break;
        }
        return true;
    }

    /**
     * Animates between the two points over 1500 ms using PointEvaluator; each frame copies the
     * animated point into pigPosition and redraws.
     */
    private void startAnimation(Point startPoint, Point endPoint) {
        L.e(TAG, "my_ACTION START=" + startPoint.toString() + "ENDPOINT=" + endPoint.toString());
        final ValueAnimator anim = ValueAnimator.ofObject(new PointEvaluator(), startPoint, endPoint);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                pigPosition[0] = (int) point.getX();
                pigPosition[1] = (int) point.getY();
                invalidate();
                // The bitmap's rectangle comes from its current draw position, and each target's
                // rectangle from getLocationInWindow plus its size.
                Rect pigRect = new Rect(pigPosition[0], pigPosition[1], pigPosition[0] + mPigWidth, pigPosition[1] + mPigHeight);
                for (int i = 0; i < targetViews.length; i++) {
                    ImageView target = targetViews[i];
                    if (!targetViewsHit[i]) {
                        int local[] = new int[2];
                        target.getLocationInWindow(local);
                        Rect targetViewRect = new Rect(local[0], local[1], local[0] + target.getWidth(), local[1] + target.getHeight());
                        // On contact the target explodes through ExplosionField on the activity's
                        // window, is hidden and is flagged so later frames skip it; cancel ends
                        // the flight. The loop still finishes, so other targets overlapping in the
                        // same frame are hit too.
                        if (CollisionUtil.IsRectCollision(targetViewRect, pigRect)) {
                            ExplosionField explosionField = ExplosionField.attach2Window(mActivity);
                            explosionField.explode(target);
                            target.setVisibility(View.INVISIBLE);
                            targetViewsHit[i] = true;
                            anim.cancel();
                        }
                    }
                }
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 500 ms the bitmap returns to rest. If every flag is set, the flags
                        // are replaced with a fresh array and each target is brought to the front,
                        // made visible, given icon_face_1 and reset to full alpha and scale.
                        pigPosition[0] = position[0];
                        pigPosition[1] = position[1];
                        invalidate();
                        boolean allHint = allHint(targetViewsHit);
                        L.e(TAG, "IS ALL HIT=" + allHint);
                        if (allHint) {
                            targetViewsHit = new boolean[targetViewsHit.length];
                            for (int i = 0; i < targetViews.length; i++) {
                                getParent().bringChildToFront(targetViews[i]);
                                targetViews[i].setVisibility(View.VISIBLE);
                                targetViews[i].setImageDrawable(ActivityCompat.getDrawable(mActivity, R.drawable.icon_face_1));
                                targetViews[i].setAlpha(1f);
                                targetViews[i].setScaleX(1f);
                                targetViews[i].setScaleY(1f);
                            }
                        }
                    }
                }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        anim.setDuration(1500);
        anim.start();
    }

    /**
     * True only when no flag is false; an empty array also gives true.
     */
    private boolean allHint(boolean[] targetViewsHit) {
        for (int i = 0; i < targetViewsHit.length; i++) {
            if (!targetViewsHit[i]) {
                return false;
            }
        }
        return true;
    }

    private boolean isInRect(int rawX, int rawY) {
        return rawX > position[0] && rawX < position[2] &&
                rawY > position[1] && rawY < position[3];
    }

    /**
     * Bounds are strict: a touch exactly on an edge of the rest rectangle counts as outside.
     */
    private boolean isInRect(float rawX, float rawY) {
        return rawX > position[0] && rawX < position[2] &&
                rawY > position[1] && rawY < position[3];
    }
}
