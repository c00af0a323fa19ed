package com.dalvevio.superapp.VideoModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The view the camera's pictures are drawn on. AVService's decode thread puts each decoded picture
 * into Util's list; while the view is on screen it takes the pictures off that list, one every
 * DRAW_INTERVAL ms (the newest when several wait), and shows the last one, which getIvBitmap hands
 * to the snapshot.
 */
public class VideoView extends ImageView {
    /**
     * 40 ms between draws means at most 25 pictures a second.
     */
    private static final long DRAW_INTERVAL = 40;

    private Bitmap mBitmap;
    private boolean mDrawing;

    private final Runnable mDraw = new Runnable() {
        @Override
        public void run() {
            Bitmap next = null;
            // Takes every waiting picture and keeps only the last, so older pictures are skipped
            // rather than shown late.
            while (Util.getBitmap() != null) {
                next = Util.setOrgetBitmap(1, null);
            }
            // When no picture arrived, the previous one stays on screen and in mBitmap for the
            // snapshot.
            if (next != null) {
                mBitmap = next;
                setImageBitmap(next);
            }
            // Reschedules only while drawing. Clearing mDrawing stops a run already under way from
            // posting again.
            if (mDrawing) {
                postDelayed(this, DRAW_INTERVAL);
            }
        }
    };

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDrawing = true;
        // Posted rather than run, so the first draw happens on the view's looper once it is
        // attached.
        post(mDraw);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopDraw();
        super.onDetachedFromWindow();
    }

    /**
     * Stops taking pictures (the screen is closing).
     */
    public void stopDraw() {
        mDrawing = false;
        removeCallbacks(mDraw);
    }

    /**
     * @return the picture shown now, or null before the first one
     */
    public Bitmap getIvBitmap() {
        return mBitmap;
    }
}
