/*
 * Wraps an AlertDialog that is shown as soon as the object is built, with its window content
 * replaced by a custom layout holding a title, a message and cancel and OK text buttons. Cancel
 * dismisses the dialog. OK does nothing until setPositiveButton supplies a listener, and that
 * listener has to call dismisss to close the dialog.
 */
package com.dalvevio.superapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class CustomHintDialog {
    Context context;
    TextView tvMessage, quxiao, queding, tvHint;
    AlertDialog ad;

    public CustomHintDialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        // The dialog is shown first, and then its window content is swapped for the custom layout.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_hint_custom);
        // A fully transparent background leaves only the layout's own drawing visible, not the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
        ad.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        queding = (TextView) window.findViewById(R.id.tv_ok);
        quxiao = (TextView) window.findViewById(R.id.tv_cancel);
        tvMessage = (TextView) window.findViewById(R.id.tv_content);
        tvHint = (TextView) window.findViewById(R.id.tv_hint);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setTitle(String title) {
        tvHint.setText(title);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        // Replaces any earlier OK listener, and the dialog does not close by itself when OK is
        // tapped.
        queding.setOnClickListener(listener);
    }

    public void dismisss() {
        if (ad != null && ad.isShowing()) {
            ad.dismiss();
        }
    }

    public boolean isShowing() {
        if (ad != null) {
            return ad.isShowing();
        } else {
            return false;
        }
    }
}
