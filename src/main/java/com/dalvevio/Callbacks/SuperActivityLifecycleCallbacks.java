package com.dalvevio.Callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalvevio.common.L;

/**
 * Counts the started activities of the app, so the SDK can tell whether the app is in the
 * foreground.
 */
public class SuperActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "SuperActivityLifecycleCallbacks";

    /**
     * Goes up on every onActivityStarted and down on every onActivityStopped, so it counts the
     * activities between onStart and onStop. When one activity opens another, the new one starts
     * before the old one stops, so the count stays above zero.
     */
    private int startedCount;

    /**
     * True while at least one activity of the app is started (visible).
     */
    public boolean isFront() {
        boolean front = startedCount > 0;
        L.i(TAG, "isFront=" + front + " started=" + startedCount);
        return front;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
