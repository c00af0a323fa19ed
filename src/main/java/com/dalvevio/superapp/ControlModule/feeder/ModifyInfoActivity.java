/*
 * Lets the user edit a nickname passed in through the launching intent, checks it, and posts it as
 * a form with the SDK's user id and access token. On a response code of 200 it returns the new
 * value to the caller through setResult. onCreate binds the views, hides the action bar, then
 * calls init, which wires the nav bar's right icon to check and submit and its back button to
 * finish.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息设置
 */
public class ModifyInfoActivity extends BaseCompatActivity {

    NavigationBar mNavBar;
    EditText mEtContent;
    /**
     * The extra key used both to read the starting nickname and to hand the edited one back.
     */
    public static final String NICKNAME = "nickname";

    private void  Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mEtContent = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        // Binding must follow setContentView, or findViewById finds no views.
        Oge_InitBind();
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        init();
    }

    private void init() {
        mEtContent.setText(getIntent().getStringExtra(NICKNAME));
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed before the checks, so "  Bob  " is sent as "Bob" and
                // surrounding spaces don't count toward the limit.
                final String nickname = mEtContent.getText().toString().trim();
                // Too long or empty input shows a toast and returns before any request or progress
                // layer.
                if (nickname.length() > 20) {
                    ToastUtils.show(activity, getString(R.string.PersonView_NickNameBeyond_Tip));
                    return;
                }
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.show(activity, getString(R.string.PersonView_ThirdRow_Placeholder));
                    return;
                }
                showProgressLayer("", activity.getString(R.string.Show_msg_hold_on));
                // The uid is sent twice, as UID and as userid, next to the token and the upload
                // method.
                PostFormBuilder postFormBuilder = OkHttpUtils
                        .post()
                        .url("")
                        .addParams("UID", "" + SeeTimeSmartSDK.getInstance().getUid())
                        .addParams("Token", SeeTimeSmartSDK.getInstance().getAccessToken())
                        .addParams("UploadMethod", "form")
                        .addParams("userid", "" + SeeTimeSmartSDK.getInstance().getUid())
                        .addParams("NickName", mEtContent.getText().toString().trim());

                // The connect timeout is 15000 ms, so 15 seconds.
                postFormBuilder.build().connTimeOut(15000).execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Toast.makeText(activity, R.string.Save_Failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body shows no toast; the progress layer still closes in
                        // onAfter.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObj = new org.json.JSONObject(response);
                                // Only Code 200 counts as success; a missing Code makes getInt
                                // throw, which the catch below only logs.
                                if (jsonObj.getInt("Code") == 200) {
                                    Toast.makeText(activity, R.string.Save_Success, Toast.LENGTH_SHORT).show();
                                    // The launching intent is reused as the result, so the caller
                                    // reads the trimmed nickname back under NICKNAME.
                                    Intent intent = getIntent();
                                    intent.putExtra(NICKNAME, nickname);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    Toast.makeText(activity, R.string.Save_Failed, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // onAfter runs after both onError and onResponse, so the progress layer
                        // shown before sending is always removed.
                        closeProgressLayer();
                    }
                });
            }
        });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                // Back finishes without setResult, so the caller gets the default canceled result.
                finish();
            }
        });
    }
}
