/*
 * Sends a re-entered password to the SDK's account-clearing call and, on success, wipes the stored
 * login values and returns to the login screen. onCreate inflates the layout, binds the views, and
 * wires up the clear button and the show-password checkbox. Tapping clear checks that the trimmed
 * password is not empty, then builds a confirmation dialog whose positive button sends the request
 * through SeeTimeSmartSDK.userClearAccout. The callback shows a progress layer in before() and
 * closes it in every other path; only success logs out and finishes this screen, and error shows a
 * toast.
 */
package com.dalvevio.superapp.DeviceModule.my;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.UserModule.LoginActivity;
import com.dalvevio.superapp.utils.DrawableUtils;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.NavigationBar;

/**
 * Implements the checked-change listener itself, so the show-password checkbox is handled by
 * onCheckedChanged below.
 */
public class ClearAccoutActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "ClearAccoutActivity";
    NavigationBar mNavBar;
    EditText mEtLoginPwd;
    CheckBox mBtnShowword;
    Button mBtnClear;

    /**
     * Must run after setContentView, because each lookup searches the layout inflated there;
     * called earlier, the fields would stay null.
     */
    private void bindViews() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mEtLoginPwd = (EditText) findViewById(R.id.et_login_pwd);
        mBtnShowword = (CheckBox) findViewById(R.id.btn_showword);
        mBtnClear = (Button) findViewById(R.id.btn_clear);
    }

    private void initOnClick() {
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_clear_account);
        bindViews();
        // initOnClick and initViews both rely on bindViews having filled the button and checkbox
        // fields first.
        initOnClick();
       setNavBarBackListener(mNavBar);
        initViews();
    }

    private void initViews(){
        // The button background is a state-list drawable, so its look can change with the button's
        // state.
        StateListDrawable selector= DrawableUtils.createSelector(this);
        mBtnClear.setBackground(selector);
        mBtnShowword.setOnCheckedChangeListener(this);
    }

    public void onViewClicked() {
        // Trimming means input made only of spaces counts as empty, so it shows the tip instead of
        // the dialog.
        String pwd = mEtLoginPwd.getText().toString().trim();

        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(R.string.More_clear_page_tip);
        } else {
            showCustomDialog(pwd);
        }
    }

    private void showCustomDialog(final String pwd) {
        // The dialog is final so the positive-button listener can dismiss it, and pwd is the
        // trimmed value already checked non-empty.
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage(getString(R.string.More_clear_dialog_message));
        dialog.getNegativeTextView().setText(R.string.More_clear_dialog_cancel);
        dialog.getPositiveTextView().setText(R.string.More_clear_dialog_sure);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismisss();
                SeeTimeSmartSDK.userClearAccout(ClearAccoutActivity.this, pwd, new IResponseCallback() {
                    @Override
                    public void before(IRequest request) {
                        showProgressLayer(R.string.Show_msg_hold_on);
                    }

                    @Override
                    public void success(IRequest request, IResponse response) {
                        closeProgressLayer();
                       // Removes the saved username, password and autoLogin keys, so no stored
                       // credentials remain for a later sign-in.
                       SPUtils.removeKey(ClearAccoutActivity.this, "username");
                       SPUtils.removeKey(ClearAccoutActivity.this, "password");
                       SPUtils.removeKey(ClearAccoutActivity.this, "autoLogin");
                        MyApplication.getInstance().logout();//做一些清除用户本地数据的方法。

                        // Any exception from opening the login screen or unregistering the UDP
                        // listener is only printed, and the screen still finishes below. The login
                        // screen is started with fromLogout set to true.
                        try {
                            Intent intent = new Intent(ClearAccoutActivity.this, LoginActivity.class);
                            intent.putExtra("fromLogout", true);
                            startActivity(intent);
                            SeeTimeSmartSDK.getInstance().unregisterUDPListener();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ClearAccoutActivity.this.finish();
                    }

                    @Override
                    public void error(IRequest request, IResponse response) {
                        closeProgressLayer();
                        ToastUtils.show(R.string.Show_msg_op_error);
                    }

                    @Override
                    public void timeout(IRequest request) {
                        closeProgressLayer();
                    }

                    @Override
                    public void after(IRequest request) {
                        closeProgressLayer();
                    }
                });
            }
        });
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.isChecked()) {
            mEtLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mEtLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        try {
            mEtLoginPwd.setSelection(mEtLoginPwd.getText().toString().length());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
