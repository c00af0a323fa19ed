/*
 * Lets the user type a lamp remark and returns it to the launching screen. The nav bar's right
 * button returns the text as the "remark" extra with RESULT_OK and closes. Text outside the
 * allowed length is ignored with no message, leaving the screen open.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

public class AddLampRemarkActivity extends BaseControlActivity {

    EditText mEtRemark;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mEtRemark = (EditText) findViewById(R.id.et_remark);
    }

    NavigationBar mNavBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setStatusBarTranslucent();
        setContentView(R.layout.activity_add_lamp_remark);
        Oge_InitBind();
        initView();
    }

    private void initView() {
        mNavBar.setRightTextColor(R.color.text_color_red);
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {

            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String remark = mEtRemark.getText().toString();
                // Accepts 7 to 20 characters inclusive; for example 6 characters or 21 characters
                // do nothing.
                if (remark.length() < 7 || remark.length() > 20){
                    return;
                }

                // The launching intent is reused as the result, so any extras it arrived with are
                // returned as well.
                Intent intent = getIntent();
                intent.putExtra("remark", remark);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
