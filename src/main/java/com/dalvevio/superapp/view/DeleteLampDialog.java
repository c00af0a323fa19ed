/*
 * A title-less confirmation dialog with a content message and a delete button whose click is
 * forwarded to a listener. The views exist only after onCreate runs on the first show(), so
 * setContent and setText must come after show(). Tapping delete does not close the dialog, so the
 * listener decides whether to dismiss it.
 */
package com.dalvevio.superapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class DeleteLampDialog extends Dialog {
    private TextView mDelete, mContent;
    private onDeleteClickedListener listener;

    public DeleteLampDialog(Context context, int modeLevelDialog) {
        super(context, modeLevelDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete_lamp_hint);
        ctrate();
    }

    public void ctrate() {
        mDelete = (TextView) findViewById(R.id.delete);
        mContent = (TextView) findViewById(R.id.content);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards the click and does not dismiss. The listener must already be set
                // by setOndeleteClick.
                listener.onClick();
            }
        });
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    /**
     * Changes the label of the delete button itself.
     */
    public void setText(String text) {
        mDelete.setText(text);
    }

    public void setOndeleteClick(onDeleteClickedListener listener) {
        this.listener = listener;
    }

    public interface onDeleteClickedListener {
        void onClick();
    }
}
