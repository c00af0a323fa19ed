// Stand-in for ExplosionField 1.0.x (tyrantgit.explosionfield), which no registry serves.
// Written from this app's callers: ExplosionField.attach2Window(activity).explode(view).
package tyrantgit.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A transparent overlay over an activity's window on which views burst into pieces. explode(view)
 * snapshots the view, shrinks and fades the view itself to nothing (the callers restore its
 * alpha and scale when they show it again), and lets a grid of pieces of the snapshot fly apart,
 * fall and fade out on the overlay.
 */
public class ExplosionField extends View {
    private static final int GRID = 12;
    private static final long DURATION_MS = 900;

    private final List<Burst> mBursts = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Random mRandom = new Random();
    private final int[] mLocation = new int[2];

    public ExplosionField(Context context) {
        super(context);
    }

    /** The overlay of that activity's window, added over its content the first time. */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // This stub reuses an overlay already on the decor view, whereas the library adds a new
        // overlay to the activity's content view on every call.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ExplosionField) {
                return (ExplosionField) root.getChildAt(i);
            }
        }
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(final View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap snapshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(snapshot));
        view.getLocationInWindow(mLocation);
        int left = mLocation[0];
        int top = mLocation[1];
        getLocationInWindow(mLocation);
        Rect bounds = new Rect(left - mLocation[0], top - mLocation[1],
                left - mLocation[0] + view.getWidth(), top - mLocation[1] + view.getHeight());
        final Burst burst = new Burst(snapshot, bounds);
        mBursts.add(burst);

        // The library shakes the view briefly before shrinking it; this stub shrinks it at once.
        view.animate().setDuration(150).scaleX(0f).scaleY(0f).alpha(0f).start();

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                burst.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mBursts.remove(burst);
                burst.snapshot.recycle();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Burst burst : mBursts) {
            burst.draw(canvas);
        }
    }

    /** One exploding view: its snapshot cut into GRID x GRID pieces with their own flight. */
    private class Burst {
        final Bitmap snapshot;
        final Rect bounds;
        /**
         * The library turns the snapshot into round single-colour particles, while this stub draws
         * rectangular pieces of the bitmap itself.
         */
        final Rect[] sources = new Rect[GRID * GRID];
        final float[] vx = new float[GRID * GRID];
        final float[] vy = new float[GRID * GRID];
        final float[] spin = new float[GRID * GRID];
        final RectF dest = new RectF();
        float progress;

        Burst(Bitmap snapshot, Rect bounds) {
            this.snapshot = snapshot;
            this.bounds = bounds;
            float reach = Math.max(bounds.width(), bounds.height()) * 1.5f;
            for (int row = 0; row < GRID; row++) {
                for (int col = 0; col < GRID; col++) {
                    int i = row * GRID + col;
                    sources[i] = new Rect(col * snapshot.getWidth() / GRID, row * snapshot.getHeight() / GRID,
                            (col + 1) * snapshot.getWidth() / GRID, (row + 1) * snapshot.getHeight() / GRID);
                    // Pieces fly away from the centre, the outer ones further.
                    float dx = (col + 0.5f) / GRID - 0.5f;
                    float dy = (row + 0.5f) / GRID - 0.5f;
                    float speed = reach * (0.5f + mRandom.nextFloat());
                    vx[i] = dx * speed + (mRandom.nextFloat() - 0.5f) * reach * 0.3f;
                    vy[i] = dy * speed - mRandom.nextFloat() * reach * 0.4f;
                    spin[i] = 0.6f + mRandom.nextFloat() * 0.8f;
                }
            }
        }

        void draw(Canvas canvas) {
            float t = progress;
            float gravity = bounds.height() * 2f * t * t;
            mPaint.setAlpha((int) (255 * (1f - t)));
            for (int i = 0; i < sources.length; i++) {
                Rect src = sources[i];
                float size = 1f - t * spin[i] * 0.6f;
                float cx = bounds.left + src.exactCenterX() + vx[i] * t;
                float cy = bounds.top + src.exactCenterY() + vy[i] * t + gravity;
                float halfW = src.width() * size / 2f;
                float halfH = src.height() * size / 2f;
                dest.set(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
                canvas.drawBitmap(snapshot, src, dest, mPaint);
            }
        }
    }
}
