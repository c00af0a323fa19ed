/*
 * Edits an infrared appliance's name. The device model is read from the intent and its name
 * prefilled in the edit field. The navigation bar's right button validates the text, writes it
 * into the model and calls SeeTimeSmartSDK.updateIRDevice, and success returns the new name in the
 * "value" extra with RESULT_OK. Back finishes without saving, and EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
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

import org.simple.eventbus.EventBus;

public class IRDeviceChangeNameActivity extends BaseControlActivity implements NavigationBar.OnNavBackListener {
    NavigationBar mNavBar;
    EditText mEtDeviceName;
    private OgeIRDeviceModel mOgeIRDeviceModel;


    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mEtDeviceName = (EditText) findViewById(R.id.et_device_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_change_name);
        Oge_InitBind();
        // The action bar is hidden only when one exists, so themes without it do not fail.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        // The model extra and its appliance name are used without null checks, so the caller must
        // pass both.
        mOgeIRDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        mEtDeviceName.setText(mOgeIRDeviceModel.getApplianceName());
        // Places the cursor at the end of the prefilled name.
        mEtDeviceName.setSelection(mOgeIRDeviceModel.getApplianceName().length());
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from validHostName stops the save before the model is changed.
                if (BaseCompatActivity.validHostName(activity, mEtDeviceName)) {
                    return;
                }
                // The name is captured in a final local so the success callback returns exactly
                // the value that was sent.
                final String name = mEtDeviceName.getText().toString();
                mOgeIRDeviceModel.setApplianceName(name);
                SeeTimeSmartSDK.updateIRDevice(mOgeIRDeviceModel, new DefaultResponseCallback() {
                    @Override
                    public void before(IRequest request) {
                        super.before(request);
                    }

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
                        // The launching intent is reused as the result, carrying the new name
                        // under "value".
                        getIntent().putExtra("value", name);
                        setResult(RESULT_OK, getIntent());
                        finish();

                    }

                    @Override
                    public void after(IRequest request) {
                        super.after(request);
                    }
                });
            }
        });
        mNavBar.setOnNavBackListener(this);

    }


    @Override
    public void onNavBackClick() {
        // Hides the keyboard without needing a target view, then leaves without saving.
        closeInputMethodNoTarget();
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is closed for the edit field, and unregistering balances the register call
        // in onCreate.
        closeInputMethod(mEtDeviceName);
        EventBus.getDefault().unregister(this);
    }
}
