/*
 * Builds on the base plug screen: the switch image flips the relay, and the on/off look and the
 * power boxes are redrawn on resume and on each report from this plug. A virtual plug changes only
 * the local model, while a real one waits for the device's answer before the model changes. The
 * power row shows only while the plug is on and metered.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;

/**
 * Control screen of a single-outlet plug (mutilSwitchAttr 0 or 1, no repeater): one on/off switch,
 * the power reading of a metered plug and the plug menu of the base.
 */
public class PlugControlActivity extends BasePlugControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        clearGreyTop();
        setContentView(R.layout.activity_plug_control);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        initView();
        initBindCallBack();
    }

    @Override
    protected void initView() {
        super.initView();
        // With no switch model no click handler is set, so tapping the switch does nothing.
        if (mSwitchModel == null) {
            return;
        }
        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operate();
            }
        });
    }

    /**
     * Flips the relay: a virtual plug only locally, a real one through setSwitch; the tag of the
     * request is the state that was sent (1 = on).
     */
    protected void operate() {
        if (mCommonDevice.isVirtualDevice()) {
            mSwitchModel.setSwitchState(!mSwitchModel.isSwitchState());
            refreshOpen();
            return;
        }
        // The request carries a copy, so the model and the screen keep the old state until the
        // device confirms.
        OgeSwitchModel model = mSwitchModel.copy();
        model.setSwitchState(!mSwitchModel.isSwitchState());
        SeeTimeSmartSDK.setSwitch(model, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                // A false result leaves the model and the screen unchanged.
                if (!(boolean) response.getResult()) {
                    return;
                }
                // The new state is taken from the request's tag rather than from the model, so the
                // screen shows the state that was actually sent.
                mSwitchModel.setSwitchState((int) request.getTag() == 1);
                refreshOpen();
                clearReceiversTimes();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSwitchModel == null) {
            return;
        }
        refreshOpen();
        refreshPower();
    }

    @Override
    protected void refreshPower() {
        // The power is in thousandths: four whole digits and two decimals, one per box.
        int power = mSwitchModel.getCurrentPower();
        // Worked example: a power of 123456 rounds to 12346 hundredths, so whole is "0123" and
        // fraction is "0.46", and the boxes read 0 1 2 3 . 4 6.
        long hundredths = Math.round(power / 10.0);
        // A value with five whole digits fills only four boxes, which take its first four digits.
        String whole = String.format("%04d", hundredths / 100);
        // For a non-negative power the value lies between 0 and 0.99 and formats as 0.dd, so
        // characters 2 and 3 are the two decimals.
        String fraction = String.format("%.2f", (hundredths % 100) / 100.0);
        mTvQianwei.setText("" + whole.charAt(0));
        mTvBaiwei.setText("" + whole.charAt(1));
        mTvShiwei.setText("" + whole.charAt(2));
        mTvGewei.setText("" + whole.charAt(3));
        mTvFenwei.setText("" + fraction.charAt(2));
        mTvBaifenwei.setText("" + fraction.charAt(3));
    }

    @Override
    protected void refreshOpen() {
        // Only relay 0 sets the look, since a single plug has one outlet.
        boolean on = mSwitchModel.getSwitchStateByIndex(0) == 1;
        mRlTop.setBackgroundColor(getResources().getColor(on ? R.color.blue : R.color.grey));
        mIvCircle.setVisibility(on ? View.VISIBLE : View.GONE);
        mIvSwitch.setImageResource(on ? R.drawable.select_kaiguan_open : R.drawable.select_kaiguan_close);
        // The power row is hidden when the plug is off or when its meter attribute is 1.
        boolean showPower = on && mSwitchModel.getMeterAttr() != 1;
        mTvTitlePower.setVisibility(showPower ? View.VISIBLE : View.GONE);
        mLlPower.setVisibility(showPower ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void refreshSubOpens() {
    }

    @Override
    public void didReceiveDeviceWorkStateChange(OgeCommonDeviceModel entityDevice) {
        if (!(entityDevice instanceof OgeSwitchModel) || mSwitchModel == null
                || entityDevice.getDeviceID() != mSwitchModel.getDeviceID()) {
            return;
        }
        // The report is parsed into this screen's model, then the switch look and the power boxes
        // are both redrawn.
        mSwitchModel.parse0402_01Report(entityDevice.getReportStates());
        refreshOpen();
        refreshPower();
    }

    @Override
    public void noticeOnLine() {
        tv_disconnect_to_device.setVisibility(View.GONE);
    }

    @Override
    public void noticeOffLine() {
        tv_disconnect_to_device.setVisibility(View.VISIBLE);
    }
}
