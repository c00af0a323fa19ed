/*
 * Shows pairing instructions for a light and, when the start button is pressed, asks the SDK to
 * send a matching notice to that light. onCreate binds the views and the click handler, casts the
 * inherited device to OgeLightModel, and then calls init, which sets the texts by device subtype.
 * The click path checks the online state before calling SeeTimeSmartSDK.sendMatchingNotice. Its
 * callback opens a progress layer in before and closes it in after, and shows a toast on success,
 * error or timeout.
 */
package com.dalvevio.superapp.ControlModule.light.pair;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;

public class PairSettingActivity extends BaseControlActivity {
    NavigationBar mNavBar;
    TextView mTvSettingPair;
    TextView mTvPair;

    OgeLightModel lightDevice;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvSettingPair = (TextView) findViewById(R.id.tv_setting_pair);
        mTvPair = (TextView) findViewById(R.id.tv_pair);
    }

    private void Oge_InitOnClick() {
        findViewById(R.id.btn_start_config).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click is routed through onViewClicked, which switches on the view id, so
                // more buttons can share this listener.
                onViewClicked(view);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_pair_setting);
        Oge_InitBind();
        Oge_InitOnClick();
        // mCommonDevice is inherited from BaseControlActivity, and the cast throws
        // ClassCastException if it is not an OgeLightModel. It must run before init, which reads
        // lightDevice.
        lightDevice = (OgeLightModel) mCommonDevice;
        init();
    }

    private void init() {
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        // Only subtypes 225 and 161 change the texts, and 161 also changes the title; any other
        // subtype keeps the layout defaults. The format placeholder is filled with String3 wrapped
        // in a blue font tag, which Html.fromHtml renders as coloured text.
        if (lightDevice.getDeviceSubType() == 225) {
            mTvSettingPair.setText(Html.fromHtml(String.format(getString(R.string.Light_Setting_Pair_String2), "<font color=\"#2f96ff\">"
                    + getString(R.string.Light_Setting_Pair_String3) + "</font>")));
        } else if (lightDevice.getDeviceSubType() == 161) {
            mNavBar.setText(getString(R.string.Light_Setting_Tongdeng_Pair_Title));
            mTvSettingPair.setText(Html.fromHtml(String.format(getString(R.string.Light_Setting_Tongdeng_Pair_String2), "<font color=\"#2f96ff\">"
                    + getString(R.string.Light_Setting_Pair_String3) + "</font>")));
            mTvPair.setText(getString(R.string.Light_Setting_Tongdeng_Pair_String1));
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_start_config:
                // With online state 2 the method stops after the SwitchOffLine_Tip toast, and no
                // request is sent.
                if (lightDevice.getOnLineState() == 2) {
                    showToast(R.string.SwitchOffLine_Tip);
                    return;
                }
                SeeTimeSmartSDK.sendMatchingNotice(lightDevice, new IResponseCallback() {
                    @Override
                    public void before(IRequest request) {
                        showProgressLayer("", getString(R.string.Show_msg_hold_on));
                    }

                    @Override
                    public void success(IRequest request, IResponse response) {
                        Toast.makeText(PairSettingActivity.this, R.string.Show_msg_op_success, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void error(IRequest request, IResponse response) {
                        showToast(R.string.Show_msg_op_error);
                    }

                    @Override
                    public void timeout(IRequest request) {
                        ToastUtils.show(R.string.Show_msg_op_timeout);
                    }

                    @Override
                    public void after(IRequest request) {
                        // This closes the progress layer that before opened for this request.
                        closeProgressLayer();
                    }
                });
                break;
        }
    }
}
