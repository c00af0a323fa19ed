/*
 * A title-less dialog for renaming a scene. setSceneNameText prefills an editable field, and on
 * confirm its text goes to the listener and the dialog closes. The field is looked up in onCreate,
 * which runs on the first show(), so it exists only after that call.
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

public class ChangeSceneNameDialog extends Dialog{
    private OnConfirmClickedListener listener;
    private EditText mEtSceneName;
    private TextView mConfirm;


    public ChangeSceneNameDialog(Context context, int modeLevelDialog) {
        super(context, modeLevelDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request must come before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_scene_name);
        ctrate();
    }


    private void ctrate() {
        mEtSceneName= (EditText) findViewById(R.id.et_scene_name);
        mConfirm= (TextView) findViewById(R.id.tv_confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current field text, empty or not, and then dismisses.
                listener.onConfirmClicked(mEtSceneName.getText().toString());
                dismiss();
            }
        });
    }

    public void setSceneNameText(String sceneName){
        mEtSceneName.setText(sceneName);
        // Puts the cursor after the last character so that typing appends. For example, with
        // "Living" the selection index is 6.
        mEtSceneName.setSelection(sceneName.length());
    }

    public void setPositiveButton(OnConfirmClickedListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmClickedListener {
        void onConfirmClicked(String sceneName);
    }
}
