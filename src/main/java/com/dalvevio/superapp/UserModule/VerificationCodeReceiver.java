/*
 * Updates a code-request TextView from broadcasts: a running action disables it and shows the
 * message extra, an end action restores its label and enables it, and other actions are ignored.
 */
package com.dalvevio.superapp.UserModule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class VerificationCodeReceiver extends BroadcastReceiver {
    TextView mTextView;

    public VerificationCodeReceiver(TextView textView){
        mTextView = textView;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("CODE_TIME_IN_RUNNING".equals(action)) {
            // The check only avoids a redundant disable; the text is updated on every running
            // broadcast.
            if(mTextView.isEnabled()) {
                mTextView.setEnabled(false);
            }
            mTextView.setText(intent.getStringExtra("message"));
        } else if ("CODE_TIME_END_RUNNING".equals(action)) {
            mTextView.setText(R.string.RegisterView_Code_Btn);
            mTextView.setEnabled(true);
        }
    }
}
