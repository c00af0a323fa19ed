/*
 * Shows a seconds countdown on a TextView and, when time runs out, restores its code-request label
 * and re-enables it.
 */
package com.dalvevio.superapp.UserModule;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dalvevio.superapp.R;

public class VerificationCodeCountDownTimer extends CountDownTimer {
    private TextView mTextView;
    private int codeCount = 60;

    public VerificationCodeCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onFinish() {
        codeCount = 60;
        mTextView.setEnabled(true);
        mTextView.setText(R.string.RegisterView_Code_Btn);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Counts down from codeCount rather than from millisUntilFinished, so the first tick shows
        // 59s; onFinish resets the count to 60.
        codeCount--;
        mTextView.setText(codeCount + "s");
    }
}
