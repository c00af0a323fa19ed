package com.dalvevio.common;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 类描述：软键盘。
 */
public class InputMethodUtil {

    /**
     * 关闭软键盘: hides the keyboard of the window that holds editText. When editText is null or no
     * longer in a window (its dialog already gone), the window of the activity is used instead.
     */
    public static void closeInputMethod(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        IBinder token = editText == null ? null : editText.getWindowToken();
        if (token == null && context instanceof Activity && ((Activity) context).getWindow() != null) {
            token = ((Activity) context).getWindow().getDecorView().getWindowToken();
        }
        // With neither an attached view nor an activity window, e.g. an application context and a
        // null editText, there is nothing to hide.
        if (token != null) {
            // Flag 0 hides the keyboard even when it was opened explicitly.
            imm.hideSoftInputFromWindow(token, 0);
        }
    }
}
