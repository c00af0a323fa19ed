/*
 * Reads the app's own version name from the PackageManager entry for its package name.
 */
package com.dalvevio.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 类描述：应用版本信息。
 */
public class VersionUtils {

    /**
     * 当前应用的版本名 (the manifest's versionName, e.g. "1.08"); "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is optional in the manifest, so null is mapped to the same "" that the
            // error path returns.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
