/*
 * Decides on launch whether to sign in automatically or send the user to LoginActivity. init()
 * reads the saved autoLogin flag, username and encrypted password from SPUtils. It opens the login
 * screen when APHelper reports AP state, auto login is off, or the username or password is empty;
 * it waits 2 seconds first when auto login is off or the username is empty. Otherwise it decrypts
 * the password, ensures a server connection and calls userLogin. Success saves the credentials
 * again, marks the SDK as logged in and opens MainActivity, while errors and timeouts show a toast
 * and fall back to the login screen.
 */
package com.dalvevio.superapp.UserModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.APHelper;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.utils.LanguageUtils;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.DeviceModule.MainActivity;
import com.dalvevio.superapp.R;

public class SplashActivity extends BaseCompatActivity {

    private static final String TAG = "SplashActivity";
    private String username;
    private String password;
    ProgressBar mMyProgressBar;
    
    
    private void Oge_InitBind() {
        mMyProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        Oge_InitBind();
        // A launch that only brings an existing task to the front finishes this screen without
        // running init(), so its login does not run again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        init();
    }

    private void init() {
        if(APHelper.isApState()){
            gotoLoginActivity(0);
            return;
        }
        // Defaults to false when nothing has been saved, which takes the delayed login-screen
        // path.
        Boolean autoLogin = (Boolean) SPUtils.get(SplashActivity.this, "autoLogin", false);
        if(autoLogin) {
            username = (String) SPUtils.get(SplashActivity.this, "username", "");
            if (TextUtils.isEmpty(username))
            {
                mMyProgressBar.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        gotoLoginActivity(0);
                    }
                }, 2000);
                return;
            }
            String pwd = (String) SPUtils.get(SplashActivity.this, "password", "");
            // When auto login is set but no password is stored, the login screen opens.
            if (TextUtils.isEmpty(pwd))
            {
                gotoLoginActivity(0);
                return;
            }

            // If decryption throws, the saved password and autoLogin flag are cleared so the next
            // launch goes to the login screen; this launch still continues to onMBtnLoginClicked
            // with whatever password holds.
            try {
                password = AESPaddingUtils.decode(pwd);
            } catch (Exception e) {
                e.printStackTrace();
                SPUtils.put(SplashActivity.this, "password", "");
                SPUtils.put(SplashActivity.this, "autoLogin", false);
            }
            mMyProgressBar.setVisibility(View.VISIBLE);
            onMBtnLoginClicked();
        }
        else
        {
            mMyProgressBar.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    gotoLoginActivity(0);
                }
            }, 2000);
        }

    }

    public void onMBtnLoginClicked() {
        if (SeeTimeSmartSDK.getServerService() != null) {
            // Connects unless the service reports both connected and connecting; a null service
            // skips the connect, and login still runs.
            if (!SeeTimeSmartSDK.getServerService().isConnected() || !SeeTimeSmartSDK.getServerService().isConnecting()) {
                SeeTimeSmartSDK.getServerService().connectToServer();
            }
        }
        login(username, password);
    }

    private void gotoLoginActivity(int errorCode) {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        // Only a failed login whose server error code is 100 adds the extra; the other callers
        // pass 0.
        if (errorCode == 100) {
            //服务更新了
            intent.putExtra("isServiceUpdate", true);
        }
        startActivity(intent);
        finish();
    }

    private void login(final String username, final String pwd) {
        // A saved LANG_KEY takes priority; when it is empty, the code from
        // LanguageUtils.getLanguageCountryCode is used.
        String lang_key = (String) SPUtils.get(this, "LANG_KEY", "");
        if(TextUtils.isEmpty(lang_key))
            lang_key = LanguageUtils.getLanguageCountryCode(this);
        SeeTimeSmartSDK.userLogin(username, pwd, lang_key, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {

            }

            @Override
            public void error(IRequest request, IResponse response) {
                // Error codes other than 11, 13 and 100 show the generic server error message.
                int showTips = R.string.Show_msg_server_return_errorcode;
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
                // The raw error code is passed on so gotoLoginActivity can flag code 100.
                gotoLoginActivity(response.getErrorCode());
            }

            @Override
            public void success(IRequest request, IResponse response) {
                signSuccess(username, pwd);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);

                finish();
            }

            @Override
            public void timeout(IRequest request) {
                showToast(R.string.LoginView_LoginTimeout_Tip);
                gotoLoginActivity(0);
                // After handing off to the login screen, a fresh server connection is still
                // started; failures are only logged.
                try {
                    SeeTimeSmartSDK.getServerService().connectToServer();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void after(IRequest request) {

            }
        });
    }

    /**
     * Stores the credentials that init() reads on the next launch: the trimmed username, the
     * trimmed password encoded with AESPaddingUtils, and autoLogin set to true. Login type is 3
     * when the username contains "@" and 2 otherwise.
     */
    private void signSuccess(String username, String pwd) {
        SPUtils.put(SplashActivity.this, "username", username.trim());
        SPUtils.put(SplashActivity.this, "password", AESPaddingUtils.encode(pwd.trim()));
        SPUtils.put(SplashActivity.this, "autoLogin", true);
        SeeTimeSmartSDK.getInstance().setLoginType(username.contains("@") ? 3 : 2);

        SeeTimeSmartSDK.getInstance().setLogined(true);
        SeeTimeSmartSDK.getInstance().registerUDPListener();
    }

}
