package com.dalvevio.superapp.runtimepermissions;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user at run time for the permissions the app declares in its manifest.
 */
public class PermissionsManager {
    private static final String TAG = "PermissionsManager";
    /** Request code of the system permission dialog started here. */
    private static final int REQUEST_CODE = 0x7E01;

    private static PermissionsManager sInstance;

    private PermissionsManager() {
    }

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    /**
     * Reads the permissions of the manifest and asks the user for those not granted yet, in one
     * system dialog. When all of them are granted already (as on Android before 6.0, where they
     * are granted at install), {@code action.onGranted()} runs at once; otherwise the action is
     * told once the dialog has closed and the activity is back in front: onDenied for each
     * permission still refused, or onGranted when none is.
     */
    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity,
                                                                      PermissionsResultAction action) {
        // A null activity gets no answer; the action is not called.
        if (activity == null) {
            return;
        }
        List<String> missing = getMissing(activity, getManifestPermissions(activity));
        // With nothing missing, onGranted runs before this method returns and no dialog opens.
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        // Without an action the dialog still opens, but no one is told the outcome.
        if (action != null) {
            // Registered before requestPermissions so that the pause the dialog causes is seen.
            activity.getApplication().registerActivityLifecycleCallbacks(
                    new PendingRequest(activity, missing, action));
        }
        // The outcome is not taken from onRequestPermissionsResult. PendingRequest checks again
        // when the activity resumes.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    /**
     * Returns the permissions not yet granted, in input order. Duplicates stay.
     */
    private static List<String> getMissing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * A manifest that requests nothing, or a package that cannot be read, gives an empty array, so
     * onGranted runs at once.
     */
    private static String[] getManifestPermissions(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                return packageInfo.requestedPermissions;
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read the manifest's permissions", e);
        }
        return new String[0];
    }

    /**
     * Waits for the requesting activity to come back after the permission dialog (it is paused
     * while the dialog shows), then reports the outcome to the action once.
     */
    private static class PendingRequest implements Application.ActivityLifecycleCallbacks {
        private final Activity mActivity;
        private final List<String> mPermissions;
        private final PermissionsResultAction mAction;
        /**
         * A resume before any pause is not the return from the dialog and is ignored.
         */
        private boolean mPaused;

        PendingRequest(Activity activity, List<String> permissions, PermissionsResultAction action) {
            mActivity = activity;
            mPermissions = permissions;
            mAction = action;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == mActivity) {
                mPaused = true;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity != mActivity || !mPaused) {
                return;
            }
            // Unregistered before the action runs, so the outcome is reported once even if the
            // action pauses and resumes the activity.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            // Checks again instead of using the dialog's answer, so a permission granted in the
            // meantime counts as granted.
            List<String> denied = getMissing(activity, mPermissions.toArray(new String[mPermissions.size()]));
            if (denied.isEmpty()) {
                mAction.onGranted();
            } else {
                for (String permission : denied) {
                    mAction.onDenied(permission);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // If the activity is destroyed before it comes back, the callback is dropped and the
            // action is never told.
            if (activity == mActivity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
