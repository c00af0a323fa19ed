/*
 * Screen that shows and edits two limit parameters of a plug device, reading them from the device
 * and writing a changed value back. onCreate binds the views and click listeners and registers
 * with EventBus, then initViews installs the callbacks and starts a read of PLUG_PARAMS_0x0C02,
 * PLUG_PARAMS_0x0C05 and, if the device supports it, PLUG_PARAMS_0x0C11. The query callback fills
 * the shared fields max, overloadValue and alarmValue, and save1 and save2 check user input
 * against those fields before writing. A successful write closes the screen.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.constants.ParamsConfig;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class PlugProtectedActivity extends BaseControlActivity {

    /**
     * Finds every view from activity_plug_protected, so it must run after setContentView; the
     * listeners and initViews rely on these fields being non-null.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        mRlTop = (RelativeLayout) this.findViewById(R.id.rl_top);
        mEtAlarm = (EditText) this.findViewById(R.id.et_alarm);
        mBtnSave1 = (Button) this.findViewById(R.id.btn_save1);
        mEtOverload = (EditText) this.findViewById(R.id.et_overload);
        mBtnSave2 = (Button) this.findViewById(R.id.btn_save2);
        mTvMiddle = (TextView) this.findViewById(R.id.tv_middle);
        mRlAlarm = (RelativeLayout) this.findViewById(R.id.rl_alarm);
        mTvBottom = (TextView) this.findViewById(R.id.tv_bottom);
    }

    /**
     * Both save buttons send their clicks to onViewClicked, which picks save1 or save2 by view id.
     */
    private void Oge_InitOnClick() {
        mBtnSave1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mBtnSave2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            if (mCommonDevice == null) {
                finish();
            }
            setStatusBarTranslucent();
            setContentView(R.layout.activity_plug_protected);
            Oge_InitBind();
            Oge_InitOnClick();
            // Registration here is paired with the unregister in onDestroy.
            EventBus.getDefault().register(this);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    NavigationBar mNavBar;
    RelativeLayout mRlTop;
    EditText mEtAlarm;
    Button mBtnSave1;
    EditText mEtOverload;
    Button mBtnSave2;
    TextView mTvMiddle;
    RelativeLayout mRlAlarm;
    TextView mTvBottom;


    /**
     * Upper limit for both inputs; 3500 is used until the device read replaces it with
     * PLUG_PARAMS_0x0C02 divided by 1000.
     */
    long max = 3500;
    private long alarmValue = 0;
    /**
     * Starts at 0, so save1 rejects every positive alarm value until the query has loaded this
     * field.
     */
    private long overloadValue = 0;


    /**
     * Handles the parameter read and copies the values into the fields and edit texts.
     */
    IResponseCallback queryCallback;

    /**
     * Hides the keyboard when a write succeeds; it is assigned in initViews but not passed to any
     * call in this class.
     */
    IResponseCallback setCallback;

    private void initViews() {
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                closeInputMethod(mEtAlarm);
                closeInputMethod(mEtOverload);
                finish();
            }
        });

        queryCallback = new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                // The result maps each parameter id to its raw bytes; with a null map nothing is
                // updated and the defaults stay in place.
                Map<Integer, byte[]> map = (Map<Integer, byte[]>) response.getResult();
                if (map == null) {
                    return;
                }
                // The alarm entry is read only when the device supports it, because initViews only
                // asks for PLUG_PARAMS_0x0C11 in that case.
                if (mCommonDevice.isOverloadAlarmSupport()) {
                    alarmValue = ByteUtils.bytesToLong(map.get(ParamsConfig.PLUG_PARAMS_0x0C11)) / 1000;
                }
                // Raw values are divided by 1000 for display; for example 3500000 becomes 3500,
                // and save1 and save2 multiply by 1000 on write.
                max = ByteUtils.bytesToLong(map.get(ParamsConfig.PLUG_PARAMS_0x0C02)) / 1000;
                overloadValue = ByteUtils.bytesToLong(map.get(ParamsConfig.PLUG_PARAMS_0x0C05)) / 1000;

                // Both hints show the same upper limit, because both inputs are checked against
                // max.
                mEtOverload.setHint(String.format(getString(R.string.OverLoadView_TfOP_Placeholder),
                        max));
                mEtOverload.setText("" + overloadValue);

                mEtAlarm.setHint(String.format(getString(R.string.OverLoadView_TfOP_Placeholder),
                        max));
                mEtAlarm.setText("" + alarmValue);
            }
        };
        setCallback = new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                closeInputMethod(mEtAlarm);
                closeInputMethod(mEtOverload);
            }
        };
        // The request always includes the limit and the overload parameter.
        List<Integer> params = new ArrayList<>();
        params.add(ParamsConfig.PLUG_PARAMS_0x0C02);
        params.add(ParamsConfig.PLUG_PARAMS_0x0C05);


        // Without alarm support the alarm row and its texts are hidden, and the bottom text
        // changes to the overload-only tip.
        if (mCommonDevice.isOverloadAlarmSupport()) {
            params.add(ParamsConfig.PLUG_PARAMS_0x0C11);
        } else {
            mRlTop.setVisibility(View.GONE);
            mTvMiddle.setVisibility(View.GONE);
            mRlAlarm.setVisibility(View.GONE);
            mTvBottom.setText(R.string.OverloadView_OverloadTip_Text);
        }

        // The result arrives later in queryCallback, so the fields keep their defaults until it
        // arrives.
        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, params, queryCallback);
    }


    /**
     * Validates the overload input and writes it to PLUG_PARAMS_0x0C05.
     */
    private void save2() {
        try {
            closeInputMethodNoTarget();
            // A trailing W is stripped first, so "2000W" is parsed as 2000.
            String content = mEtOverload.getText().toString().replace("W", "");
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(activity, R.string.Feed_Count_Number, Toast.LENGTH_SHORT).show();
                return;
            }
            // Non-numeric text throws NumberFormatException, which the catch below only prints, so
            // no toast is shown.
            int i = Integer.parseInt(content);
            // Accepted range is 1 to max; with max 3500, an input of 3600 is rejected and 3500 is
            // accepted.
            if (i > max) {
                Toast.makeText(activity, R.string.Feed_Count_Number, Toast.LENGTH_SHORT).show();
                return;
            }
            if (i <= 0) {
                Toast.makeText(activity, R.string.Feed_Count_Number, Toast.LENGTH_SHORT).show();
                return;
            }

            List<Integer> paramsIds = new ArrayList<>();
            paramsIds.add(ParamsConfig.PLUG_PARAMS_0x0C05);
            List<byte[]> paramsValues = new ArrayList<>();
            // The value is scaled back by 1000 into 8 bytes, so 2000 is written as 2000000.
            paramsValues.add(ByteUtils.longToBytes(i * 1000, 8));
            SeeTimeSmartSDK.writeDeviceParams(mCommonDevice, paramsIds, paramsValues, new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                    // The screen closes only on success; before and after bracket the request with
                    // the loading indicator.
                    finish();
                }

                @Override
                public void before(IRequest request) {
                    showLoading();
                }

                @Override
                public void after(IRequest request) {
                    closeLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same checks and write as save2, for the alarm value at PLUG_PARAMS_0x0C11, with one extra
     * rule.
     */
    private void save1() {
        try {
            closeInputMethodNoTarget();
            String content = mEtAlarm.getText().toString().replace("W", "");
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(activity, R.string.Feed_Count_Number, Toast.LENGTH_SHORT).show();
                return;
            }
            int i = Integer.parseInt(content);
            if (i > max) {
                Toast.makeText(activity, R.string.Feed_Count_Number, Toast.LENGTH_SHORT).show();
                return;
            }
            if (i <= 0) {
                Toast.makeText(activity, R.string.Feed_Count_Number, Toast.LENGTH_SHORT).show();
                return;
            }

            // The alarm may not exceed the loaded overload value; with overloadValue 3000, an
            // input of 3200 shows the top-tip toast and nothing is written.
            if (i > overloadValue) {
                Toast.makeText(activity, R.string.AdvancedView_Alarm_Protect_TopTip, Toast.LENGTH_SHORT).show();
                return;
            }

            List<Integer> paramsIds = new ArrayList<>();
            paramsIds.add(ParamsConfig.PLUG_PARAMS_0x0C11);
            List<byte[]> paramsValues = new ArrayList<>();
            paramsValues.add(ByteUtils.longToBytes(i * 1000, 8));
            SeeTimeSmartSDK.writeDeviceParams(mCommonDevice, paramsIds, paramsValues, new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                    finish();
                }

                @Override
                public void before(IRequest request) {
                    showLoading();
                }

                @Override
                public void after(IRequest request) {
                    closeLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Ids other than the two save buttons are ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save1:
                save1();
                break;
            case R.id.btn_save2:
                save2();
                break;
        }
    }


}
