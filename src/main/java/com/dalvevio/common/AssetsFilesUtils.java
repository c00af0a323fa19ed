/*
 * Reads a whole asset into a string, growing an in-memory buffer until the stream ends and closing
 * the stream in finally whether or not the read worked.
 */
package com.dalvevio.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 下的文件。
 */
public class AssetsFilesUtils {
    private static final String TAG = "AssetsFilesUtils";

    /**
     * The whole asset as UTF-8 text, or "" when it cannot be read.
     */
    public static String getFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at the end of the stream and may return fewer than 4096 bytes,
            // so just n bytes are copied each time.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            L.e(TAG, "读取assets文件失败 " + fileName + " " + e);
            // Callers cannot tell a failed read from an empty asset.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
