/*
 * A dialog with a privacy-policy link plus confirm and cancel actions. The link calls the listener
 * from setLoadUrlButton and leaves the dialog open, confirm calls the setPositiveButton listener
 * and then dismisses, and cancel only dismisses. Touches outside the dialog do not close it.
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class PrivacyTreatyDialog extends android.app.Dialog {
    private TextView mPrivacyPolicayLink;
    private TextView mConfirm;
    private TextView mCancel;

    private OnConfirmClickedListener listener;
    private OnLoadUrlClickedListener loadurlListener;

    public PrivacyTreatyDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_privacy_treaty);
        ctrate();
    }

    /**
     * Runs from onCreate once the layout is set. The link and confirm listeners are looked up at
     * tap time, so they need to be registered before the user taps, though they may be set after
     * construction.
     */
    private void ctrate() {
        mPrivacyPolicayLink = (TextView) findViewById(R.id.tv_privacy_policay_link);
        mConfirm = (TextView) findViewById(R.id.tv_confirm);
        mCancel = (TextView) findViewById(R.id.tv_cancel);
        mPrivacyPolicayLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadurlListener.onLoadUrlClicked();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirmClicked();
                dismiss();
            }
        });
    }

    public void setPositiveButton(OnConfirmClickedListener listener) {
        this.listener = listener;
    }

    public void setLoadUrlButton(OnLoadUrlClickedListener listener) {
        loadurlListener = listener;
    }
    public interface OnConfirmClickedListener {
        void onConfirmClicked();
    }

    public interface OnLoadUrlClickedListener {
        void onLoadUrlClicked();
    }
}
