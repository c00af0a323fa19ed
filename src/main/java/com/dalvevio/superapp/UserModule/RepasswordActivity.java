/*
 * Resets an account password in two server steps: first a verification code is requested for the
 * entered account, then the account, new password and code are sent together. The get-code tap
 * validates the account field and restarts the server connection. On success it disables the code
 * label and runs a 60-second VerificationCodeCountDownTimer that shows the remaining seconds and
 * then re-enables the label. The submit tap checks account, password and code in that order, stops
 * at the first failed check, and closes the screen once the server accepts the reset.
 */
package com.dalvevio.superapp.UserModule;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

public class RepasswordActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener {
    EditText mEtRegUsername;
    EditText mEtRegCode;
    TextView mTvGetCode;
    EditText mEtRegPwd;
    /**
     * Toggles whether the password field shows its characters; see changeInputType.
     */
    CheckBox mBtnRegShowword;
    Button mBtnReg;
    NavigationBar mNavBar;

    /**
     * Created anew on each successful code request; only the latest timer is held here.
     */
    private VerificationCodeCountDownTimer mCountDownTimer;

    private void Oge_InitBind() {
        mEtRegUsername = (EditText) findViewById(R.id.et_reg_username);
        mEtRegCode = (EditText) findViewById(R.id.et_reg_code);
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mEtRegPwd = (EditText) findViewById(R.id.et_reg_pwd);
        mBtnRegShowword = (CheckBox) findViewById(R.id.btn_reg_showword);
        mBtnReg = (Button) findViewById(R.id.btn_reg);
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
    }

    private void Oge_InitOnClick() {
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMTvGetCodeClicked();
            }
        });
        mBtnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMBtnRegClicked();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_repassword);
        Oge_InitBind();
        Oge_InitOnClick();
        initViews();
    }

    private void initViews() {
        setNavBarBackListener(mNavBar);
        mBtnRegShowword.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.btn_reg_showword:
                changeInputType(buttonView, mEtRegPwd);
                break;
        }
    }

    /**
     * Checked shows plain text and unchecked masks it. Swapping the transformation method can move
     * the caret, so it is put back after the last character. The cast relies on EditText text
     * being Spannable.
     */
    private void changeInputType(CompoundButton btn, EditText editText) {
        if (btn.isChecked()) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        CharSequence text = editText.getText();
        Spannable spanText = (Spannable) text;
        Selection.setSelection(spanText, text.length());
    }

    public void onMTvGetCodeClicked() {
        // No request is sent when either the network check or the account check fails.
        if (!checkNetwork()) {
            return;
        }
        if (!checkParams(0, mEtRegUsername)) {
            return;
        }

        // The server service is disconnected and then connected again, unless isConnected() and
        // isConnecting() both return true; failures here are only logged and the code request is
        // sent anyway.
        try {
            SeeTimeSmartSDK.getServerService().disconnectServer();
            if (SeeTimeSmartSDK.getServerService() != null) {
                if (!SeeTimeSmartSDK.getServerService().isConnected() || !SeeTimeSmartSDK.getServerService().isConnecting()) {
                    SeeTimeSmartSDK.getServerService().connectToServer();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Sends the area code held in COUNTRY_CODE. Unlike in onMBtnRegClicked, the account text
        // is sent here without trimming.
        SeeTimeSmartSDK.userGetVerificationCode(2, COUNTRY_CODE,  mEtRegUsername.getText().toString(), new IResponseCallback() {
            @Override
            public void before(IRequest request) {
                showDialogFragment(R.string.Show_msg_hold_on);
            }

            @Override
            public void after(IRequest request) {
                closeDialgFragment();
            }

            @Override
            public void success(IRequest request, IResponse response) {
                // The label stays disabled until the timer's onFinish re-enables it, which blocks
                // a second request during the 60 seconds.
                mTvGetCode.setEnabled(false);
                mCountDownTimer = new VerificationCodeCountDownTimer(mTvGetCode, 60 * 1000, 1000);
                mCountDownTimer.start();
            }

            @Override
            public void error(IRequest request, IResponse response) {
                // Unlisted error codes keep the generic request error tip; codes 10, 13 and 29
                // pick their own messages.
                int showError = R.string.ReuestError_Tip;
                switch (response.getErrorCode()) {
                    case 10:
                        showError = R.string.RegisterView_AccountAlreadyRegister_Tip;
                        break;
                    case 13:
                        showError = R.string.LoginView_AccountNotRegister_Tip;
                        break;
                    case 29:
                        showError = R.string.ReuestError_29;
                        break;
                }
                showToast(showError);
            }

            @Override
            public void timeout(IRequest request) {
                showToast(R.string.RequestTimeout_Tip);
            }
        });
    }

    public void onMBtnRegClicked() {
        if (!checkNetwork()) {
            return;
        }
        if (!checkParams(0, mEtRegUsername)) {
            return;
        }
        if (!checkParams(1, mEtRegPwd)) {
            return;
        }
        if (!checkParams(2, mEtRegCode)) {
            return;
        }
        // All three fields are trimmed before sending.
        SeeTimeSmartSDK.userRetrievePassword(mEtRegUsername.getText().toString().trim(),
                mEtRegPwd.getText().toString().trim(), mEtRegCode.getText().toString().trim(), new DefaultResponseCallback() {
                    @Override
                    public void before(IRequest request) {
                        showDialogFragment(R.string.Show_msg_hold_on);
                    }

                    @Override
                    public void after(IRequest request) {
                        closeDialgFragment();
                    }

                    @Override
                    public void success(IRequest request, IResponse response) {
                        // The screen closes only on success; errors and timeouts leave the entered
                        // values in place for another try.
                        finish();
                    }

                    @Override
                    public void error(IRequest request, IResponse response) {
                        // Defaults to the set-password error message unless the code is 12 or 13.
                        int showError = R.string.Show_msg_set_pwd_error;
                        switch (response.getErrorCode()) {
                            case 12:
                                showError = R.string.RegisterView_CodeError_Tip;
                                break;
                            case 13:
                                showError = R.string.LoginView_AccountNotRegister_Tip;
                                break;
                        }
                        showToast(showError);
                    }

                    @Override
                    public void timeout(IRequest request) {
                        showToast(R.string.Show_msg_op_timeout);
                    }
                });

    }

}
