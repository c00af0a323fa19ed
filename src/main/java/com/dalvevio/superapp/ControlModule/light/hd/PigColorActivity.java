/*
 * A color-matching game: seven face images are placed in rows at random horizontal offsets, and
 * the user aims a pig image by dragging on it, which rotates it about its top-center. On release,
 * a separate moving pig image is animated in a straight line from the pig's window position toward
 * a point on the screen edge derived from the final rotation. On each frame, the moving pig is
 * checked against every face not yet hit; a hit explodes that face, sends its RGB color through
 * setColor and stops the flight. mHint, mImageViews and randomColors are shared by index between
 * resetPigs and the animation, and locationOrgin must be measured after layout before any release.
 */
package com.dalvevio.superapp.ControlModule.light.hd;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.common.CollisionUtil;
import com.dalvevio.common.L;
import com.dalvevio.common.ScreenUtils;
import com.dalvevio.superapp.ControlModule.light.LightControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.PigView;
import com.dalvevio.superapp.view.Point;
import com.dalvevio.superapp.view.PointEvaluator;

import java.util.Arrays;
import java.util.Random;

import tyrantgit.explosionfield.ExplosionField;

/**
 * 找对颜色
 */

public class PigColorActivity extends BaseHDActivity {
    /**
     * Filled by resetPigs in layout order; index i lines up with mHint[i] and randomColors[i].
     */
    ImageView[] mImageViews = new ImageView[7];
    ImageView mIvFace1;
    ImageView mIvFace2;
    ImageView mIvFace3;
    ImageView mIvFace4;
    ImageView mIvFace5;
    ImageView mIvFace6;
    ImageView mIvFace7;
    PigView mIvPig;
    ImageView mIvPigNormal;
    ImageView mIvPigMoving;
    ImageView mIvBack;
    ImageView mIvQuestion;
    RelativeLayout mRlParent;
    int screenWidth;
    int screenHeight;
    int pigWidth;
    int pigHeight;

    /**
     * True at i once face i has been hit in the current round; replaced by an all-false array in
     * resetPigs.
     */
    boolean[] mHint=new boolean[7];
    Random mRandom = new Random();
    /**
     * Window position of the resting pig; null until the runnable posted in onCreate runs after
     * layout.
     */
    private int[] locationOrgin;
    private Handler handler;
    /**
     * Minimum horizontal finger travel from the down point before a move re-aims the pig.
     */
    private int touchSlop;

    private float mLastPosX = 0;
    private float mLastPosY = 0;
    private float mPosX;
    private float mPosY;

    /**
     * Source palette, copied into randomColors by resetPigs.
     */
    private int[] colors = new int[]{0xACF1E8, 0xD9F150, 0xFC8613, 0xE5A4ED, 0xF05155, 0xFFC200, 0x7F97FF};
    /**
     * Color sent for face i when it is hit; its initial contents are overwritten in resetPigs
     * before any flight.
     */
    private int[] randomColors = new int[]{0x00FFFF, 0x00FF00, 0xFF7F00, 0x0B00FF, 0xFF0000, 0xFFFF00, 0x0000FF};
    private int maxLength;

    private void Oge_InitBind() {
        mIvPigNormal = (ImageView) findViewById(R.id.iv_pig_normal);
        mIvPigMoving = (ImageView) findViewById(R.id.iv_pig_moving);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvQuestion = (ImageView) findViewById(R.id.iv_question);
    }

    /**
     * The question icon is routed to onClick as well, but onClick only acts on the back icon.
     */
    private void Oge_InitOnClick() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PigColorActivity.this.onClick(v);
            }
        });
        mIvQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PigColorActivity.this.onClick(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pig_color);
        Oge_InitBind();
        Oge_InitOnClick();
        initViews();
        initListener();
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        handler = new Handler();
        // Posted so that it runs after the first layout pass, when the window location and width
        // are real.
        mIvPigNormal.post(new Runnable() {
            @Override
            public void run() {
                locationOrgin = new int[2];
                mIvPigNormal.getLocationInWindow(locationOrgin);
                L.i(TAG, "LOCATIONS=" + Arrays.toString(locationOrgin));
                // Distance from the window origin to the pig's top-center; e.g. origin (100, 1500)
                // with width 200 gives sqrt(200² + 1500²) ≈ 1513. getWidth() / 2 is integer
                // division.
                maxLength = (int) Math.sqrt((locationOrgin[0] + mIvPigNormal.getWidth() / 2) * (locationOrgin[0] + mIvPigNormal
                        .getWidth() / 2) + locationOrgin[1] * locationOrgin[1]);

            }
        });
    }

    private void initListener() {


        mIvPigNormal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mIvPigNormal.setImageDrawable(ActivityCompat.getDrawable(PigColorActivity.this, R.drawable.pig_press));
                        mPosX = event.getX();
                        mPosY = event.getY();
                        L.e(TAG, "mPosX=" + mPosX + " mPosY=" + mPosY);
                        double pi = Math.PI;
                        // Angle in degrees between the vertical and the line from the pig's
                        // top-center to the touch; e.g. width 200 and touch (200, 100) give
                        // atan(100 / 100) = 45. Float division by a zero y yields ±90 instead of
                        // throwing.
                        float ANGLE = (float) (180 * (Math.atan(1.0f * (mPosX - mIvPigNormal.getWidth() / 2)
                                / mPosY)) / pi);
                        // Rotation is set to the negative angle, so this test is almost always
                        // true and the pig turns on every down event.
                        if (mIvPigNormal.getRotation() != ANGLE) {
                            mIvPigNormal.setPivotX(mIvPigNormal.getWidth() / 2);
                            mIvPigNormal.setPivotY(0);
                            mIvPigNormal.setRotation(-ANGLE);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float mCurrentPosX = event.getX();
                        float mCurrentPosY = event.getY();
                        double v1 = Math.atan((mCurrentPosX - mIvPigNormal.getWidth() / 2) * 1.0f / mCurrentPosY);
                        L.e(TAG, "ANGLE =" + v1 + "mCurrentPosX=" + mCurrentPosX + "  mCurrentPosY=" + mCurrentPosY + "mIvPigNormal.getRotation()=" + mIvPigNormal.getRotation());
                        float ANGLE1 = (float) (180 * v1 / Math.PI);
                        // Only horizontal travel from the down point counts; small jitters leave
                        // the current aim unchanged.
                        if (Math.abs(mCurrentPosX - mPosX) > touchSlop) {
                            mIvPigNormal.setPivotX(mIvPigNormal.getWidth() / 2);
                            mIvPigNormal.setPivotY(0);
                            mIvPigNormal.setRotation(-ANGLE1);
                        }
                        mLastPosX = event.getX();
                        mLastPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The flight starts at the resting pig's window position, so locationOrgin
                        // must already be measured.
                        Point startPoint = new Point();
                        startPoint.setX(locationOrgin[0]);
                        startPoint.setY(locationOrgin[1]);
                        float curX = event.getX();
                        float curY = event.getY();
                        Point endPoint = new Point();
                        endPoint.setX(screenWidth);
                        endPoint.setY(0);
                        float rotation = mIvPigNormal.getRotation();
                        // Worked case: screenWidth 1080, origin y 1500, rotation 60 gives x = 540
                        // + 1500·tan 60 ≈ 3138, y = 0. A rotation of exactly 0 keeps the default
                        // end point (screenWidth, 0).
                        if (rotation > 0) {
                            if (rotation > 45) {
                                endPoint.setX((float) (screenWidth / 2 + locationOrgin[1] * Math.tan(Math.toRadians(rotation))));
                                endPoint.setY(0);
                            } else if (rotation < 45) {
                                endPoint.setX(screenWidth+50);
                                endPoint.setY(((float) (locationOrgin[1] - screenWidth / 2 * Math.tan(Math.toRadians(90 - rotation)))));
                            } else {
                                endPoint.setX(screenWidth);
                                endPoint.setY(0);
                            }
                        } else if (rotation < 0) {
                            if (rotation > -45) {
                                endPoint.setX((float) (screenWidth / 2 - locationOrgin[1] * Math.tan(Math.toRadians(-rotation))));
                                endPoint.setY(0);
                            } else if (rotation < -45) {
                                endPoint.setX(0);
                                endPoint.setY(((float) (locationOrgin[1] - screenWidth / 2 * Math.tan(Math.toRadians(rotation + 90)))));
                            } else {
                                endPoint.setX(0);
                                endPoint.setY(0);
                            }
                        }

                        // The static pig is hidden and unrotated while the moving copy flies;
                        // onAnimationEnd shows it again after a delay.
                        startAnimation(startPoint, endPoint);
                        L.e(TAG, "getRotation" + mIvPigNormal.getRotation());
                        mIvPigMoving.setVisibility(View.VISIBLE);
                        mIvPigNormal.setRotation(0);
                        mIvPigNormal.setImageDrawable(ActivityCompat.getDrawable(PigColorActivity.this, R.drawable.pig_normal));
                        mIvPigNormal.setVisibility(View.GONE);
                        break;
                }
                // Returning true claims the whole gesture, so MOVE and UP events keep arriving at
                // this listener.
                return true;
            }
        });

    }

    /**
     * The rotation is only logged; the flight always runs from the pig's start position to
     * (screenWidth, 0).
     */
    public void startAnimation(float rotation) {
        L.e(TAG, "rotation=" + rotation);
        Point startPoint = new Point();
        startPoint.setX(locationOrgin[0]);
        startPoint.setY(locationOrgin[1]);
        Point endPoint = new Point();
        endPoint.setX(screenWidth);
        endPoint.setY(0);
        startAnimation(startPoint, endPoint);

    }

    private void startAnimation(Point startPoint, Point endPoint) {
        L.e(TAG, "my_ACTION START=" + startPoint.toString() + "ENDPOINT=" + endPoint.toString());
        // Points between start and end come from PointEvaluator over the 1000 ms duration set
        // below.
        final ValueAnimator anim = ValueAnimator.ofObject(new PointEvaluator(), startPoint, endPoint);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvPigMoving.getLayoutParams();
                // The moving pig is placed through its RelativeLayout margins, with right and
                // bottom cleared so only left and top place it.
                params.leftMargin = (int) point.getX();
                params.topMargin = (int) point.getY();
                params.rightMargin = 0;
                params.bottomMargin = 0;
                mIvPigMoving.setLayoutParams(params);

                // The pig's bounds are taken from its margins, while each face's bounds come from
                // its window location.
                Rect pigRect = new Rect(params.leftMargin, params.topMargin, (params.leftMargin + mIvPigMoving.getWidth()), (params.topMargin + mIvPigMoving.getHeight()));
                for (int i = 0; i < mImageViews.length; i++) {
                    ImageView iv=mImageViews[i];
                    // Faces already hit are skipped, so each face can change the light at most
                    // once per round.
                    if (!mHint[i]) {
                        int[] location_target = new int[2];
                        iv.getLocationInWindow(location_target);
                        Rect targetRect = new Rect(location_target[0], location_target[1], (location_target[0] + iv
                                .getWidth()), (location_target[1] + iv.getHeight()));
                        // The loop keeps going after cancel, so every unhit face overlapping in
                        // this frame is hit and the last one's color is the one sent.
                        if (CollisionUtil.IsRectCollision(targetRect, pigRect)) {
                            ExplosionField explosionField = ExplosionField.attach2Window(PigColorActivity.this);
                            explosionField.explode(iv);
                            iv.setVisibility(View.INVISIBLE);
                            int randomColor = randomColors[i];
                            int alpha = Color.alpha(randomColor);
                            // Splits a packed 0xRRGGBB value into channels; e.g. 0x123456 gives r
                            // 0x12, g 0x34, b 0x56.
                            setColor((0xFF0000 & randomColor) >> 16, (0x00FF00 & randomColor) >> 8, (0x0000FF & randomColor));
                            mHint[i] = true;
                            // Cancelling a ValueAnimator also fires onAnimationEnd, so a hit ends
                            // the flight through the same path as reaching the end point.
                            anim.cancel();
                        }
                    }
                }
            }
        });

//可以通过addListener()方法来为属性动画添加监听，主要是以下监听事件：
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIvPigMoving.setVisibility(View.INVISIBLE);
                // The 500 ms delay keeps the static pig hidden briefly after the flight, hit or
                // miss, before it reappears.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIvPigNormal.setVisibility(View.VISIBLE);
                        boolean allHint = allHint(mHint);
                        L.e(TAG, "IS ALL HIT=" + allHint);
                        // Only when every one of the seven faces is hit does the continue dialog
                        // appear; otherwise the user simply aims again.
                        if(allHint){
                            {
                                final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(PigColorActivity.this).create();
                                // The custom layout is set on the window after show(), once the
                                // dialog's own content is installed.
                                alertDialog.show();
                                Window window = alertDialog.getWindow();
                                window.setContentView(R.layout.dialog_continue);
                                window.setBackgroundDrawable(new ColorDrawable(0));
                                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                                TextView tvMessage = (TextView) window.findViewById(R.id.tv_message);
                                TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
                                TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
                                tvOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                        // OK starts a new round in place; Cancel only closes the
                                        // dialog and leaves all faces hit.
                                        resetPigs();
                                    }
                                });
                                tvCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });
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
        anim.setDuration(1000);
        anim.start();
    }



    /**
     * Returns true for an empty array, since no entry can be false.
     */
    private boolean allHint(boolean[] hints) {
        for (int i = 0; i < hints.length; i++) {
            if (!hints[i])
                return false;
        }
        return true;
    }


    private void initViews() {
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        pigWidth = ScreenUtils.getPercentLen(this, 0, 140);
        pigHeight = ScreenUtils.getPercentLen(this, 1, 133);
        mIvFace1 = (ImageView) findViewById(R.id.iv_face_1);
        mIvFace2 = (ImageView) findViewById(R.id.iv_face_2);
        mIvFace3 = (ImageView) findViewById(R.id.iv_face_3);
        mIvFace4 = (ImageView) findViewById(R.id.iv_face_4);
        mIvFace5 = (ImageView) findViewById(R.id.iv_face_5);
        mIvFace6 = (ImageView) findViewById(R.id.iv_face_6);
        mIvFace7 = (ImageView) findViewById(R.id.iv_face_7);

        mRlParent = (RelativeLayout) findViewById(R.id.rl_parent);
        mIvPig = (PigView) findViewById(R.id.iv_pig);
        mIvPig.setTargetViews(new ImageView[]{mIvFace1, mIvFace2, mIvFace3, mIvFace4, mIvFace5, mIvFace6});
        mIvPig.setActivity(this);
        // Must follow the screen and pig size reads above, because resetPigs uses screenWidth,
        // pigWidth and pigHeight.
        resetPigs();


    }

    public void resetPigs() {
        // A fresh array is all false, so every face becomes hittable again.
        mHint=new boolean[7];
        ImageView[] imageViews = new ImageView[]{mIvFace1, mIvFace2, mIvFace3, mIvFace4, mIvFace5, mIvFace6, mIvFace7};
        int[] indexArr = new int[]{0,1,2,3,4,5,6};
        // The index array is already in order, so face i keeps its slot and receives colors[i].
        Arrays.sort(indexArr);
        for (int i = 0; i < mImageViews.length; i++) {
            mImageViews[i] = imageViews[indexArr[i]];
            randomColors[i]= colors[indexArr[i]];
            // Throws IllegalArgumentException if screenWidth is not larger than pigWidth.
            int nextInt = mRandom.nextInt(screenWidth - pigWidth);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageViews[i].getLayoutParams();
            layoutParams.leftMargin = nextInt;
            // Stacks faces in rows one pig height plus 20 apart; a pigHeight of 133 puts rows at
            // 0, 153, 306 and so on.
            layoutParams.topMargin = (pigHeight+20)*i;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            mImageViews[i].setLayoutParams(layoutParams);
            // Restores full opacity and scale in case the previous explosion changed them.
            mImageViews[i].setAlpha(1);
            mImageViews[i].setScaleX(1);
            mImageViews[i].setScaleY(1);
            mImageViews[i].setVisibility(View.VISIBLE);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed even when no device is set, in which case nothing happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backToControl();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backToControl() {
        // Returns to the light control screen only when a device is available, passing it along
        // with a focus value of 1.
        if (mDevice != null) {
            Intent intent = new Intent(this, LightControlActivity.class);
            intent.putExtra("OgeCommonDeviceModel", mDevice);
            intent.putExtra("focus", 1);
            startActivity(intent);
            finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                backToControl();
                break;
        }
    }
}
