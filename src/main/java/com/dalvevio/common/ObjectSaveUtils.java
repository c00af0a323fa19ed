package com.dalvevio.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化保存：each key is one file in the app's files directory.
 */
public class ObjectSaveUtils {
    private static final String TAG = "ObjectSaveUtils";

    private static File file(Context context, String key) {
        // The key is used as a file name, so it must be a valid one; a '/' in it points into a
        // subdirectory.
        return new File(context.getFilesDir(), key);
    }

    /**
     * Writes object (Serializable) under key, replacing what was there; null deletes the key.
     */
    public static void saveObject(Context context, String key, Object object) {
        if (object == null) {
            file(context, key).delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            // Opening truncates the old file, so a failed write leaves a partial one, which
            // readObject later logs and reads as null.
            out = new ObjectOutputStream(new FileOutputStream(file(context, key)));
            // The object and everything it refers to must be Serializable.
            out.writeObject(object);
        } catch (Exception e) {
            L.e(TAG, "保存对象失败 key=" + key + " " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The object saved under key, or null when there is none or it cannot be read.
     */
    public static Object readObject(Context context, String key) {
        File file = file(context, key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // A saved class changed since, e.g. with another serialVersionUID, fails here and
            // gives null.
            return in.readObject();
        } catch (Exception e) {
            L.e(TAG, "读取对象失败 key=" + key + " " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
