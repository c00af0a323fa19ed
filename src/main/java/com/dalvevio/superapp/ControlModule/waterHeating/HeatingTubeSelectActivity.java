/*
 * Lets the user pick which of six heating tubes an operation applies to and returns the choice
 * inside the device model. The tube state is one byte from the model, where bit 0 stands for tube
 * 1 up to bit 5 for tube 6, and a cleared bit means the tube is selected. init marks the text
 * views from that byte, taps toggle their selected state, and saving folds the views back into the
 * byte. The intent type in the model (6 or 7) picks both the title and the result code.
 * setAutomaticTemperature sends the model to the device and finishes when the request succeeds.
 */
package com.dalvevio.superapp.ControlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;

public class HeatingTubeSelectActivity extends BaseControlActivity {

    NavigationBar mNavBar;
    TextView mTvHeatingP1;
    TextView mTvHeatingP2;
    TextView mTvHeatingP3;
    TextView mTvHeatingP4;
    TextView mTvHeatingP5;
    TextView mTvHeatingP6;
    /**
     * Copy of the model's tube byte; bits 6 and 7 pass through unchanged because only the low six
     * bits are masked or set.
     */
    private byte mHeatingData;
    private OgeWaterHeatingModel mOgeWaterHeatingModel;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        mTvHeatingP1 = (TextView) this.findViewById(R.id.tv_heating_p1);
        mTvHeatingP2 = (TextView) this.findViewById(R.id.tv_heating_p2);
        mTvHeatingP3 = (TextView) this.findViewById(R.id.tv_heating_p3);
        mTvHeatingP4 = (TextView) this.findViewById(R.id.tv_heating_p4);
        mTvHeatingP5 = (TextView) this.findViewById(R.id.tv_heating_p5);
        mTvHeatingP6 = (TextView) this.findViewById(R.id.tv_heating_p6);
    }

    private void Oge_InitOnClick() {
        mTvHeatingP1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mTvHeatingP2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mTvHeatingP3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mTvHeatingP4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mTvHeatingP5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mTvHeatingP6.setOnClickListener(new View.OnClickListener() {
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
        setStatusBarTranslucent();
        setContentView(R.layout.activity_heating_tube_select);
        Oge_InitBind();
        Oge_InitOnClick();

        init();
    }

    private void init() {
        mOgeWaterHeatingModel = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        // Only intent types 6 and 7 get a title here; any other type keeps the layout's title.
        if (mOgeWaterHeatingModel.getIntentType() == 6) {
            mNavBar.setText(getString(R.string.Heating_Freez_Tube_Select));
        } else if (mOgeWaterHeatingModel.getIntentType() == 7) {
            mNavBar.setText(getString(R.string.Heating_Setting_Tube_Select));
        }
        mNavBar.setRightText(getResources().getString(R.string.ReviseNameView_Save_Btn), getResources().getDrawable(R.color.agreement_color));
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does something only for types 6 and 7, and the type is also used as the
                // result code, so the caller can tell which of the two flows finished.
                if (mOgeWaterHeatingModel.getIntentType() == 6) {
                    setFreezProo(6);
                } else if (mOgeWaterHeatingModel.getIntentType() == 7) {
                    setFreezProo(7);
                }
            }
        });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });

        // A cleared bit marks the tube as selected; for example 0x3C (binary 111100) selects tubes
        // 1 and 2 only.
        mHeatingData = mOgeWaterHeatingModel.getHeatingData();
        if ((mHeatingData & 0x01) != 1) mTvHeatingP1.setSelected(true);
        if ((mHeatingData & 0x02) != 2) mTvHeatingP2.setSelected(true);
        if ((mHeatingData & 0x04) != 4) mTvHeatingP3.setSelected(true);
        if ((mHeatingData & 0x08) != 8) mTvHeatingP4.setSelected(true);
        if ((mHeatingData & 0x10) != 16) mTvHeatingP5.setSelected(true);
        if ((mHeatingData & 0x20) != 32) mTvHeatingP6.setSelected(true);
    }

    /**
     * Each tube view toggles its own selected state; nothing is sent until save.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_heating_p1:
                if (mTvHeatingP1.isSelected()) {
                    mTvHeatingP1.setSelected(false);
                } else {
                    mTvHeatingP1.setSelected(true);
                }
                break;
            case R.id.tv_heating_p2:
                if (mTvHeatingP2.isSelected()) {
                    mTvHeatingP2.setSelected(false);
                } else {
                    mTvHeatingP2.setSelected(true);
                }
                break;
            case R.id.tv_heating_p3:
                if (mTvHeatingP3.isSelected()) {
                    mTvHeatingP3.setSelected(false);
                } else {
                    mTvHeatingP3.setSelected(true);
                }
                break;
            case R.id.tv_heating_p4:
                if (mTvHeatingP4.isSelected()) {
                    mTvHeatingP4.setSelected(false);
                } else {
                    mTvHeatingP4.setSelected(true);
                }
                break;
            case R.id.tv_heating_p5:
                if (mTvHeatingP5.isSelected()) {
                    mTvHeatingP5.setSelected(false);
                } else {
                    mTvHeatingP5.setSelected(true);
                }
                break;
            case R.id.tv_heating_p6:
                if (mTvHeatingP6.isSelected()) {
                    mTvHeatingP6.setSelected(false);
                } else {
                    mTvHeatingP6.setSelected(true);
                }
                break;
        }
    }

    private void setFreezProo(int type) {
        // A selected view clears its bit with an AND mask and an unselected view sets it with an
        // OR, for example with only tubes 1 and 2 selected, 0xFF becomes 0xFC. The cast back to
        // byte keeps only the low eight bits.
        mHeatingData = (byte) (mTvHeatingP1.isSelected() ? (mHeatingData & 0xfe) : (mHeatingData | 0X01));
        mHeatingData = (byte) (mTvHeatingP2.isSelected() ? (mHeatingData & 0xfd) : (mHeatingData | 0X02));
        mHeatingData = (byte) (mTvHeatingP3.isSelected() ? (mHeatingData & 0xfb) : (mHeatingData | 0X04));
        mHeatingData = (byte) (mTvHeatingP4.isSelected() ? (mHeatingData & 0xf7) : (mHeatingData | 0X08));
        mHeatingData = (byte) (mTvHeatingP5.isSelected() ? (mHeatingData & 0xef) : (mHeatingData | 0X10));
        mHeatingData = (byte) (mTvHeatingP6.isSelected() ? (mHeatingData & 0xdf) : (mHeatingData | 0X20));
        // The result goes back in the model under the same "OgeCommonDeviceModel" key the model
        // was read from.
        mOgeWaterHeatingModel.setHeatingData(mHeatingData);
        Intent intent = new Intent();
        intent.putExtra("OgeCommonDeviceModel", mOgeWaterHeatingModel);
        setResult(type, intent);
        finish();
    }

    /**
     * Sends the model through SeeTimeSmartSDK.setAutomaticTemperature and closes the screen only
     * on success; a timeout shows a toast and keeps the screen open.
     */
    private void setAutomaticTemperature() {
        SeeTimeSmartSDK.setAutomaticTemperature(mOgeWaterHeatingModel, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                finish();
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                ToastUtils.show(R.string.Show_msg_op_timeout);
            }

            @Override
            public void error(IRequest request, IResponse response) {

            }
        });
    }
}
