/*
 * Shows an infrared device's brand name and model for editing and saves the change on the server.
 * The model comes from the launching intent as a Serializable extra, and without it the screen
 * closes at once. Tapping the navigation bar's right icon checks both fields, copies them and the
 * inherited device ID into the model, and sends it with SeeTimeSmartSDK.updateIRDevice. On success
 * the updated model goes back to the caller with RESULT_OK.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

//1.显示参数
//2.修改并且保存
public class ACBrandInfoActivity extends BaseControlActivity {

    NavigationBar mNavBar;
    EditText mEtBrandName;
    EditText mEtModel;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mEtBrandName = (EditText) findViewById(R.id.et_brand_name);
        mEtModel = (EditText) findViewById(R.id.et_model);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_edit_brandinfo);
        Oge_InitBind();
        initViews();
    }

    /**
     * Edited in place by the save handler and returned in the result intent.
     */
    private OgeIRDeviceModel mOgeIRDeviceModel;

    private void initViews() {
        mOgeIRDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        // finish() does not end this method, so the return is needed to keep the null model from
        // being read below.
        if (mOgeIRDeviceModel == null) {
            finish();
            return;
        }

        mEtBrandName.setText(mOgeIRDeviceModel.getBrandName());
        mEtModel.setText(mOgeIRDeviceModel.getApplianceModel());


        setNavBarBackListener(mNavBar);
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mBrandName = mEtBrandName.getText().toString().trim();
                String mModel = mEtModel.getText().toString().trim();

                // A true result from either static helper ends the click before the model is
                // changed or anything is sent.
                if (BaseCompatActivity.validBrandName(activity, mEtBrandName)) {
                    return;
                }

                if (BaseCompatActivity.validModel(activity, mEtModel)) {
                    return;
                }

                // The model is changed only after both checks pass, so a rejected edit leaves it
                // as it was loaded.
                mOgeIRDeviceModel.setBrandName(mBrandName.trim());
                mOgeIRDeviceModel.setApplianceModel(mModel.trim());

                // The device ID comes from the inherited mCommonDevice, which ties the update to
                // the device this screen controls.
                mOgeIRDeviceModel.setDeviceID(mCommonDevice.getDeviceID());
                SeeTimeSmartSDK.updateIRDevice(mOgeIRDeviceModel, new DefaultResponseCallback() {
                    @Override
                    public void before(IRequest request) {
                        super.before(request);
                        // The progress layer opened here is closed in after, before the base
                        // callback runs.
                        showProgressLayer(R.string.Show_msg_hold_on);
                    }

                    @Override
                    public void after(IRequest request) {
                        closeProgressLayer();
                        super.after(request);
                    }

                    // Error and timeout only defer to the base callback. The model has already
                    // been changed locally, but no result is set and the screen stays open.
                    @Override
                    public void error(IRequest request, IResponse response) {
                        super.error(request, response);
                    }

                    @Override
                    public void timeout(IRequest request) {
                        super.timeout(request);
                    }

                    @Override
                    public void success(IRequest request, IResponse response) {
                        super.success(request, response);
                        // Reuses the launch intent as the result and replaces its model extra with
                        // the edited one, so the caller can read the new brand and model.
                        Intent intent = getIntent();
                        intent.putExtra("OgeIRDeviceModel", mOgeIRDeviceModel);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

            }
        });
    }


}
