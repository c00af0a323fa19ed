/*
 * A title-less dialog for editing a lamp name. It shows a separate lamp label and an editable
 * field. On confirm it hands the field's text to the registered listener and closes. The views are
 * looked up in onCreate, which Dialog runs on the first show(), so the setters work only after
 * show(). The listener must be set before the confirm button can be tapped.
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class ChangeLampNameDialog extends Dialog {
    private OnConfirmClickedListener listener;
    private EditText mEtLampName;
    private TextView mTvLampName;
    private TextView mConfirm;
    private TextView mTvLampTitle;


    public ChangeLampNameDialog(Context context, int modeLevelDialog) {
        super(context, modeLevelDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because the window
        // refuses feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not close it, so the user has to confirm or press back.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_change_lamp_name);
        ctrate();
    }


    private void ctrate() {
        mEtLampName = (EditText) findViewById(R.id.et_lamp_name);
        mTvLampName = (TextView) findViewById(R.id.tv_lamp_name);
        mTvLampTitle = (TextView) findViewById(R.id.tv_lamp_title);
        mConfirm = (TextView) findViewById(R.id.tv_confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the edited text, which may be empty, and then closes the dialog.
                listener.onConfirmClicked(mEtLampName.getText().toString());
                dismiss();
            }
        });
    }

    /**
     * Fills the editable field that confirm reads, while setLampNameText sets only the separate
     * label.
     */
    public void setSceneNameText(String sceneName) {
        mEtLampName.setText(sceneName);
    }

    public void setTitle(String title) {
        mTvLampTitle.setText(title);
    }

    public void setLampNameText(String lampName) {
        mTvLampName.setText(lampName);
    }

    public void setPositiveButton(OnConfirmClickedListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmClickedListener {
        void onConfirmClicked(String lampName);
    }
}
