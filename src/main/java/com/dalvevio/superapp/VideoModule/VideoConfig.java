package com.dalvevio.superapp.VideoModule;

import android.os.Environment;

/**
 * Settings of the video module: the file that AVService names for its error lines (beside the
 * "/P2P/MainActivity.txt" of its other lines).
 */
public class VideoConfig {
    /**
     * Built once, when the class loads, from the external storage root at that moment. The P2P
     * folder is not created here.
     */
    public static String errorPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/P2P" + "/error.txt";
}
