package com.dalvevio.superapp.ControlModule.feeder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The snapshot's feedback on screen: the taken picture is laid over the activity and shrinks and
 * fades away, then onDone runs.
 */
public class GlobalScreenShot {
    private static final long DURATION = 600;

    private final Context mContext;
    private final Activity mActivity;

    public GlobalScreenShot(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    /**
     * statusBarVisible and navBarVisible say whether those bars show; the picture is laid over the
     * activity's content, which lies between them either way, so they change nothing here.
     */
    public void takeScreenshot(Bitmap bitmap, final Runnable onDone, boolean statusBarVisible, boolean navBarVisible) {
        // android.R.id.content is the activity's content frame, which is why
        // FrameLayout.LayoutParams are used.
        final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        final ImageView shot = new ImageView(mContext);
        shot.setImageBitmap(bitmap);
        shot.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added as the last child, so it is drawn over everything else in the content.
        content.addView(shot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Shrinks to half size around its center and fades out over DURATION (600 ms).
        shot.animate().scaleX(0.5f).scaleY(0.5f).alpha(0f).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removed before onDone runs, so the callback sees the screen without the
                        // picture.
                        content.removeView(shot);
                        if (onDone != null) {
                            onDone.run();
                        }
                    }
                });
    }
}
