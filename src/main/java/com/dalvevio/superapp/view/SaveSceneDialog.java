/*
 * A confirmation dialog: cancel dismisses, confirm calls the listener from setPositiveButton and
 * then dismisses, and setSaveSceneText sets the shown message. Touches outside do not close it.
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class SaveSceneDialog extends android.app.Dialog {

    private TextView mSaveScene;
    private TextView mConfirm;
    private TextView mCancel;

    private OnConfirmClickedListener listener;

    public SaveSceneDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_save_scene);
        ctrate();
    }

    /**
     * Binds the views from dialog_save_scene; runs from onCreate after setContentView.
     */
    private void ctrate() {
        mSaveScene = (TextView) findViewById(R.id.tv_save_scene);
        mConfirm = (TextView) findViewById(R.id.tv_confirm);
        mCancel = (TextView) findViewById(R.id.tv_cancel);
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
    /**
     * Writes to a view bound in ctrate, so it only works once onCreate has run, that is, after the
     * dialog has been shown.
     */
    public void setSaveSceneText(String name) {
        mSaveScene.setText(name);
    }

    public interface OnConfirmClickedListener {
        void onConfirmClicked();
    }
}
