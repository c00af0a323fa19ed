package com.dalvevio.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具。Values of every key live in one preferences file; the type stored is
 * the type of the value put, and get returns the default's type.
 */
public class SPUtils {
    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE: only this app can read the file.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Boolean, Float or Long as that type; anything else is stored as its
     * toString(), and null removes the key.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // E.g. a Double 1.5 is stored as the String "1.5"; get with a Double default then
            // returns that String.
            editor.putString(key, object.toString());
        }
        // apply writes to disk in the background; get sees the new value at once.
        editor.apply();
    }

    /**
     * The stored value read as the type of defaultObject (String, Integer, Boolean, Float or Long),
     * or defaultObject when the key is absent; a null default reads a String.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = preferences(context);
        if (defaultObject == null || defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            // A key stored as another type makes these getters throw ClassCastException, e.g. put
            // "5" then get with default 0.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any other default type reads a String, not the default's type.
        return sp.getString(key, defaultObject.toString());
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void removeKey(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
