/*
 * A ring-shaped color picker. It stretches a resource image, chosen by the pick_view_type
 * attribute, into a cached bitmap, draws it, and reads the touched pixel as the selected color.
 * Sizes come from the screen size scaled against 750x1335. They are computed in init and applied
 * in onMeasure, which also sets the inner and outer touch radii. Each down or move inside the ring
 * moves a marker, sets the static ColorText and reports the color, and each release inside the
 * ring also reports a 0 to 1 horizontal fraction. Marker bitmaps are decoded on construction and
 * on attach, and all bitmaps are recycled on detach.
 */
package com.dalvevio.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvevio.data.R;

public class ColorPickerView extends View {

    /**
     * Static, so it is shared by every instance: the last picked color, written on each down, move
     * and up that lands inside the ring.
     */
    public static int ColorText = 0;

    public static String hexColor = "";

    private Paint mRightPaint;

    /**
     * Both marker bitmaps come from the same drawable; this one is drawn while the finger is down
     * and mLeftBitmap2 after release.
     */
    private Bitmap mLeftBitmap;
    private Bitmap mLeftBitmap2;

    /**
     * Marker center in view pixels; proofLeft keeps it inside the view bounds.
     */
    private PointF mLeftSelectPoint;
    private float mLeftBitmapRadius;

    private Paint mBitmapPaint;
    private Bitmap mGradualChangeBitmap;


    /**
     * Set by an in-ring down or move and cleared by an in-ring up; onDraw uses it to choose
     * between the two marker bitmaps.
     */
    private boolean mLeftMove = false;

    /**
     * 颜色改变监听接口
     */
    public interface OnColorChangedListener {
        /**
         * Called on each down or move inside the ring with the ARGB pixel under the finger.
         */
        void onColorChanged(int color);

        /**
         * Called only on a release inside the ring; lumen is the horizontal fraction from 0 to 1,
         * or 0.01 when x is below 30.
         */
        void onColorStop(int color, float lumen);
    }

    private OnColorChangedListener mChangedListener;

    public void setOnColorChangedListenner(OnColorChangedListener l) {
        mChangedListener = l;
    }

    private int mWidth;
    private int mHeight;
    /**
     * (x - 30) / (mWidth - 60); for example, mWidth 360 and x 195 give 165 / 300 = 0.55, drawn as
     * "55%".
     */
    private float mPercentWidth;
    private Context mContext;

    /**
     * 默认提供的颜色数组
     */
    private int[] mRightColors;

    private int mCallBackColor = Integer.MAX_VALUE;

    public static final int COLORFUL_TYPE = 1;
    public static final int YB_TYPE = 2;
    /**
     * 1 (COLORFUL_TYPE) decodes bg_color_1; any other value decodes bg_color_3.
     */
    private int colorType = 1;
    /**
     * Any value other than 1 draws the percentage text at the marker.
     */
    private int lightType = 1;// 1:no 2:yes
    /**
     * False until the first touch event, so only the ring is drawn before then.
     */
    private boolean needDrawCircle = false;

    /**
     * Set in onMeasure to the measured width; it is also the width of the cached ring bitmap and
     * of its draw rectangle.
     */
    private int LEFT_WIDTH;//左侧色环的宽度

    public ColorPickerView(Context context) {
        this(context, null);
    }

    /**
     * Both attributes default to 1; they are read before init because init uses colorType to pick
     * the ring image.
     */
    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ColorPickerView);
        colorType = a.getInt(R.styleable.ColorPickerView_pick_view_type, 1);
        lightType = a.getInt(R.styleable.ColorPickerView_pick_view_light_type, 1);
        a.recycle();
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ColorPickerView, defStyle, 0);
        colorType = a.getInt(R.styleable.ColorPickerView_pick_view_type, 1);
        lightType = a.getInt(R.styleable.ColorPickerView_pick_view_light_type, 1);
        a.recycle();
        init();
    }

    private Bitmap bitmapTemp;

    private void init() {
        // Scales against a 750x1335 layout; for example, a width of 1080 gives x516 = 743, x156 =
        // 224 and x12 = 17 after truncation.
        int screenWidth = LibScreenUtils.getScreenWidth(getContext());
        int screenHeight = LibScreenUtils.getScreenHeight(getContext());
        x156 = (int) (screenWidth * 156.0 / 750.0);
        x12 = (int) (screenWidth * 12.0 / 750.0);
        x516 = (int) (screenWidth * 516.0 / 750.0);
        y156 = (int) (screenHeight * 156.0 / 1335.0);
        y516 = (int) (screenHeight * 516.0 / 1335.0);
        if (colorType == COLORFUL_TYPE)
            bitmapTemp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_color_1);
        else
            bitmapTemp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_color_3);

        mRightPaint = new Paint();
        mRightPaint.setStyle(Paint.Style.FILL);
        mRightPaint.setStrokeWidth(1);
        mRightColors = new int[3];
        mRightColors[0] = Color.WHITE;
        mRightColors[1] = Color.TRANSPARENT; // 中间色
        mRightColors[2] = Color.BLACK;
        mBitmapPaint = new Paint();
        mBitmapPaint.setTextSize(28);
        mRightPaint.setAntiAlias(true);
        mBitmapPaint.setAntiAlias(true);
        // 滑块图片
        mLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.color_pick);
        mLeftBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.color_pick);
        // getWidth() / 2 is integer division, so an odd width of 45 gives 22; the marker is drawn
        // shifted by this amount so that its center sits on the selected point.
        mLeftBitmapRadius = mLeftBitmap.getWidth() / 2;

        newWidgth = bitmapTemp.getWidth();//后面会设置背景为LEFT WIDTH，所以左侧图背景必须是个正方形图
        newHeigh = bitmapTemp.getHeight();
        // Uses the same size choice as onMeasure and starts the marker horizontally centered, at
        // half the ring thickness from the top.
        if (x516 > y516) {
            mLeftSelectPoint = new PointF(y516 / 2, y156 / 2);
        } else {
            mLeftSelectPoint = new PointF(x516 / 2, x156 / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 左侧色环用贴图画
        canvas.drawBitmap(getGradual(), null, new Rect(0, 0, LEFT_WIDTH, mHeight), mBitmapPaint);
        if (!needDrawCircle)
            return;
        if (mLeftMove) {

            // The bitmap is drawn offset by its radius so that it is centered; the percentage text
            // uses that same top-left point as its baseline origin.
            canvas.drawBitmap(mLeftBitmap, mLeftSelectPoint.x - mLeftBitmapRadius,
                    mLeftSelectPoint.y - mLeftBitmapRadius, mBitmapPaint);
            if (lightType != 1) {
                canvas.drawText((int) (mPercentWidth * 100) + "%", mLeftSelectPoint.x - mLeftBitmapRadius, mLeftSelectPoint.y - mLeftBitmapRadius, mBitmapPaint);
            }
        } else {
            try {
                canvas.drawBitmap(mLeftBitmap2, mLeftSelectPoint.x - mLeftBitmapRadius,
                        mLeftSelectPoint.y - mLeftBitmapRadius, mBitmapPaint);
                if (lightType != 1) {
                    canvas.drawText((int) (mPercentWidth * 100) + "%", mLeftSelectPoint.x - mLeftBitmapRadius, mLeftSelectPoint.y - mLeftBitmapRadius, mBitmapPaint);
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    /**
     * Adds 0.5 before truncating, so 10.6 px becomes 11 and 10.4 px becomes 10.
     */
    public int getDimen(int id) {
        return (int) (getContext().getResources().getDimension(id) + 0.5f);
    }

    // 按 750x1335 设计稿比例换算的屏幕像素
    private int x516 = 0;
    private int x156 = 0;
    private int y516 = 0;
    private int y156 = 0;
    private int x12 = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the x-based sizes unless x516 > y516; for example, 1080x1920 gives x516 743 and
        // y516 742, so the view is 742 square with y156 = 224 as the ring thickness.
        int width_t = x516;
        int height_t = x156;
        int size_target = x516;
        if (x516 > y516) {
            width_t = y516;
            height_t = y156;
            size_target = y516;
        }
        mWidth = width_t;
        mHeight = size_target;
        LEFT_WIDTH = width_t;
        // With width 742, thickness 224 and x12 17: mind = 371 - 224 + 17 = 164 and maxd = 371 -
        // 17 = 354, so only distances strictly between these count as touches.
        mind = width_t / 2 - height_t + x12;
        maxd = width_t / 2 - x12;
        setMeasuredDimension(width_t, size_target);
    }

    // 可触摸色环的内外半径
    float mind;
    float maxd;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Distance from the view center, where the center uses integer-divided mWidth / 2 and
        // mHeight / 2.
        float xinterval = (x - (mWidth / 2)) * (x - (mWidth / 2));
        float yinterval = (y - (mHeight / 2)) * (y - (mHeight / 2));
        float distanse = (float) Math.sqrt(xinterval + yinterval);
        // Set on any event, even outside the ring; the marker then appears on the next invalidate.
        needDrawCircle = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touches outside the ring still return true, so the gesture keeps delivering
                // events, but nothing is updated.
                if (distanse <= mind || distanse >= maxd)
                    return true;
                mLeftMove = true;
                // In the branches that follow, x exactly 30 or exactly mWidth - 30 matches none of
                // them, so the fraction stays 0.
                proofLeft(x, y);
                mPercentWidth = 0;
                if (x > 30 && x < mWidth - 30)
                    mPercentWidth = (x - 30) / (mWidth - 60);
                else if (x < 30)
                    mPercentWidth = 0;
                else if (x > mWidth - 30)
                    mPercentWidth = 1;
                invalidate();

                // Reads from the cached ring bitmap, not from the screen, so the marker that
                // invalidate draws does not affect the color.
                int color = getLeftColor(x, y);
                ColorText = color;
                if (mChangedListener != null) {
                    mChangedListener.onColorChanged(color);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release outside the ring sends no stop callback and leaves mLeftMove true.
                if (distanse <= mind || distanse >= maxd)
                    return true;
                ColorText = getLeftColor(x, y);
                mLeftMove = false;
                invalidate();

                if (mChangedListener != null) {
                    mPercentWidth = 0;

                    if (x > 30 && x < mWidth - 30)
                        mPercentWidth = (x - 30) / (mWidth - 60);
                    else if (x < 30)
                        mPercentWidth = 0;
                    else if (x > mWidth - 30)
                        mPercentWidth = 1;

                    // A release with x below 30 reports 0.01 instead of 0.
                    mChangedListener.onColorStop(ColorText, x < 30 ? 0.01f : mPercentWidth);
                }

                break;
            default:
                break;
        }
        return true;
    }


    int newWidgth;
    int newHeigh;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores marker bitmaps recycled by an earlier detach, so a view that is added again can
        // still draw its marker.
        if (mLeftBitmap == null || mLeftBitmap.isRecycled()) {
            mLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.color_pick);
        }
        if (mLeftBitmap2 == null || mLeftBitmap2.isRecycled()) {
            mLeftBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.color_pick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The ring cache is recycled and nulled so that getGradual rebuilds it; the marker bitmaps
        // stay non-null but recycled, and onAttachedToWindow checks isRecycled before decoding
        // them again.
        if (mGradualChangeBitmap != null && !mGradualChangeBitmap.isRecycled()) {
            mGradualChangeBitmap.recycle();
        }
        mGradualChangeBitmap = null;
        if (mLeftBitmap != null && !mLeftBitmap.isRecycled()) {
            mLeftBitmap.recycle();
        }
        if (mLeftBitmap2 != null && !mLeftBitmap2.isRecycled()) {
            mLeftBitmap2.recycle();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Scales bitmapTemp once into a LEFT_WIDTH x mHeight bitmap, so view coordinates map
     * one-to-one to the pixels that getLeftColor reads; it needs onMeasure to have run first.
     */
    private Bitmap getGradual() {
        if (mGradualChangeBitmap == null) {
            Paint paint = new Paint();
            paint.setStrokeWidth(1);
            mGradualChangeBitmap = Bitmap.createBitmap(LEFT_WIDTH, mHeight, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(mGradualChangeBitmap);
            mCanvas.drawBitmap(bitmapTemp, null, new Rect(0, 0, LEFT_WIDTH, mHeight), mBitmapPaint);
        }
        return mGradualChangeBitmap;
    }

    /**
     * 移动超出边界后矫正
     */
    private void proofLeft(float x, float y) {
        // Clamps x to 0..LEFT_WIDTH and y to 0..mHeight, both inclusive.
        if (x < 0) {
            mLeftSelectPoint.x = 0;
        } else if (x > LEFT_WIDTH) {
            mLeftSelectPoint.x = LEFT_WIDTH;
        } else {
            mLeftSelectPoint.x = x;
        }
        if (y < 0) {
            mLeftSelectPoint.y = 0;
        } else if (y > mHeight + 0) {
            mLeftSelectPoint.y = mHeight + 0;
        } else {
            mLeftSelectPoint.y = y;
        }
    }

    /**
     * 获取左侧颜色值
     *
     * @return color
     */
    private int getLeftColor(float x, float y) {
        // Truncates the point and clamps it to 0..size-1, so x = 742.0 in a 742-wide bitmap reads
        // column 741.
        int centerX = (int) x;
        int centerY = (int) y;
        if (centerX < 0)
            centerX = 0;
        if (centerY < 0)
            centerY = 0;
        Bitmap bmp = getGradual();
        if (centerX >= bmp.getWidth())
            centerX = bmp.getWidth() - 1;
        if (centerY >= bmp.getHeight())
            centerY = bmp.getHeight() - 1;
        int color = bmp.getPixel(centerX, centerY);
        return color;
    }

}
