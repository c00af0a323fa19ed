/*
 * Logs a user in by account and password. onCreate binds the views, applies the launch flags and
 * prefills the saved username and region. The login button connects the server service if it is
 * idle, picks a language key and calls userLogin. A progress layer covers the request. Success
 * stores the credentials and login state and replaces this screen with MainActivity, while errors
 * and timeouts stay here with a toast. The region row returns through onActivityResult, which
 * reconnects.
 */
package com.dalvevio.superapp.UserModule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.utils.LanguageUtils;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.DeviceModule.MainActivity;
import com.dalvevio.superapp.R;

/**
 * 登录界面: 账号和密码登录(userLogin), 成功后与 SplashActivity 的 signSuccess 相同地保存并进入 MainActivity;
 * 可进入找回密码(RepasswordActivity)和选择地区(LocaleSelectActivity)
 */
public class LoginActivity extends BaseCompatActivity {

    /**
     * The request code of the region picker, checked in onActivityResult.
     */
    private static final int REQUEST_LOCALE = 1;

    EditText mEtUsername;
    EditText mEtPassword;
    Button mBtnLogin;
    TextView mTvRegion;

    /**
     * Must run after setContentView, because it looks the views up in the inflated layout.
     */
    private void Oge_InitBind() {
        mEtUsername = (EditText) findViewById(R.id.et_username);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mTvRegion = (TextView) findViewById(R.id.tv_region);
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMBtnLoginClicked();
            }
        });
        mTvRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, LocaleSelectActivity.class), REQUEST_LOCALE);
            }
        });
        findViewById(R.id.tv_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RepasswordActivity.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Oge_InitBind();
        // 退出登录而来: 下次启动不再自动登录
        if (getIntent().getBooleanExtra("fromLogout", false)) {
            // Only the flag is cleared; the stored username still fills the field below.
            SPUtils.put(this, "autoLogin", false);
        }
        // 服务更新了
        if (getIntent().getBooleanExtra("isServiceUpdate", false)) {
            showToast(R.string.ReuestError_100);
        }
        // Prefilled from the value that the last successful login saved; empty on first use.
        mEtUsername.setText((String) SPUtils.get(this, "username", ""));
        showRegion(MyApplication.getInstance().getLanguageArea());
    }

    private void showRegion(LanguageArea area) {
        if (area != null) {
            mTvRegion.setText(area.getLanguageName());
        }
    }

    public void onMBtnLoginClicked() {
        final String username = mEtUsername.getText().toString().trim();
        final String pwd = mEtPassword.getText().toString().trim();
        // Connects only when the service is neither connected nor connecting, so that a second
        // connect is not started; the login request is sent in either case.
        if (!SeeTimeSmartSDK.getServerService().isConnected() && !SeeTimeSmartSDK.getServerService().isConnecting()) {
            SeeTimeSmartSDK.getServerService().connectToServer();
        }
        // A language key chosen earlier is sent; when none is stored, the device's
        // language-country code is used instead.
        String lang_key = (String) SPUtils.get(this, "LANG_KEY", "");
        if (TextUtils.isEmpty(lang_key))
            lang_key = LanguageUtils.getLanguageCountryCode(this);
        SeeTimeSmartSDK.userLogin(username, pwd, lang_key, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void after(IRequest request) {
                closeProgressLayer();
            }

            @Override
            public void error(IRequest request, IResponse response) {
                int showTips = R.string.Show_msg_server_return_errorcode;
                // Codes 11 and 13 get their own tips, 100 gets the same text as the service-update
                // launch flag, and any other code gets the generic server-error text.
                switch (response.getErrorCode()) {
                    case 11:
                        showTips = R.string.LoginView_LoginError_Tip;
                        break;
                    case 13:
                        showTips = R.string.LoginView_AccountNotRegister_Tip;
                        break;
                    case 100:
                        showTips = R.string.ReuestError_100;
                        break;
                }
                showToast(showTips);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                SPUtils.put(LoginActivity.this, "username", username);
                // The password is stored only in its AESPaddingUtils.encode form.
                SPUtils.put(LoginActivity.this, "password", AESPaddingUtils.encode(pwd));
                SPUtils.put(LoginActivity.this, "autoLogin", true);
                SeeTimeSmartSDK.getInstance().setLoginType(username.contains("@") ? 3 : 2);
                SeeTimeSmartSDK.getInstance().setLogined(true);
                SeeTimeSmartSDK.getInstance().registerUDPListener();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes the login screen, so pressing back from MainActivity does not
                // return here.
                finish();
            }

            @Override
            public void timeout(IRequest request) {
                showToast(R.string.LoginView_LoginTimeout_Tip);
                // The toast comes first, and the reconnect readies the service for a retry.
                SeeTimeSmartSDK.getServerService().connectToServer();
            }
        });
    }

    /**
     * 地区选好后, LocaleSelectActivity 已换了服务节点并断开了服务器: 显示地区并重新连接
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the shown region and the connection
        // as they are.
        if (requestCode == REQUEST_LOCALE && resultCode == RESULT_OK && data != null) {
            showRegion((LanguageArea) data.getSerializableExtra("Item"));
            SeeTimeSmartSDK.getServerService().connectToServer();
        }
    }
}
