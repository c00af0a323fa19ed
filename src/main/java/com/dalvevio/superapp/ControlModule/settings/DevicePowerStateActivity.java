/*
 * Lets the user choose what a device does when power returns: turn on, stay off, or restore its
 * last state. initView reads DP_0x0A03 and checks the matching box. Tapping a row or its checkbox
 * sets powerState and repaints all three boxes so just one stays checked. The nav bar's right
 * button calls save, which writes the choice back as one byte and closes the screen on success.
 * mOgeDeviceOfUser is looked up in onCreate for this device and the current uid. When it is
 * missing or its user type is 2, save shows a toast instead of writing.
 */
package com.dalvevio.superapp.ControlModule.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.params.DeviceParams;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上电状态
 */

public class DevicePowerStateActivity extends BaseControlActivity {

    /**
     * These are the raw values sent to the device; row 1 maps to ON (1), row 2 to OFF (0) and row
     * 3 to LAST (2), so row order differs from numeric order.
     */
    private static final int DEVICE_POWER_OFF = 0;
    private static final int DEVICE_POWER_ON = 1;
    private static final int DEVICE_POWER_LAST = 2;

    /**
     * -1 means unknown until the read answers or a row is tapped; refreshPowerState leaves the
     * boxes untouched for it.
     */
    private int powerState = -1;
    NavigationBar mNavBar;
    RelativeLayout mRlRepower1;
    CheckBox mCbRepower1;
    RelativeLayout mRlRepower2;
    CheckBox mCbRepower2;
    RelativeLayout mRlRepower3;
    CheckBox mCbRepower3;

    /**
     * Null when no record links this device to the current user; save treats that like a user
     * without permission.
     */
    private OgeDeviceOfUser mOgeDeviceOfUser;


    private void Oge_InitBind(){
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRlRepower1 = (RelativeLayout) findViewById(R.id.rl_repower_1);
        mCbRepower1 = (CheckBox) findViewById(R.id.cb_repower_1);
        mRlRepower2 = (RelativeLayout) findViewById(R.id.rl_repower_2);
        mCbRepower2 = (CheckBox) findViewById(R.id.cb_repower_2);
        mRlRepower3 = (RelativeLayout) findViewById(R.id.rl_repower_3);
        mCbRepower3 = (CheckBox) findViewById(R.id.cb_repower_3);
    }

    private void Oge_InitOnClick(){
        findViewById(R.id.rl_repower_content1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DevicePowerStateActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.rl_repower_content2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DevicePowerStateActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.rl_repower_content3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DevicePowerStateActivity.this.onViewClicked(v);
            }
        });
        // A checkbox toggles itself before this runs; onViewClicked then resets all three, so
        // tapping an already checked box leaves it checked.
        mCbRepower1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DevicePowerStateActivity.this.onViewClicked(v);
            }
        });
        mCbRepower2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DevicePowerStateActivity.this.onViewClicked(v);
            }
        });
        mCbRepower3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DevicePowerStateActivity.this.onViewClicked(v);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_device_power_state);

        Oge_InitBind();
        Oge_InitOnClick();

        // Looked up once here; the permission check in save uses this value and does not look it
        // up again.
        mOgeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(mCommonDevice.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());

        initView();
    }

    private void initView() {


        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });

        // The right-hand nav button is the only path that writes the setting.
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        List<Integer> paramList = new ArrayList<>();
        paramList.add(DeviceParams.DP_0x0A03);

        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, paramList, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                Map<Integer, byte[]> map = (Map<Integer, byte[]>) response.getResult();
                // The first byte is widened to int with its sign, so values 0 to 2 map to the
                // three rows and anything else checks no box.
                DevicePowerStateActivity.this.powerState = map.get(DeviceParams.DP_0x0A03)[0];
                refreshPowerState();
            }

        });
    }

    private void save() {
        // User type 2 is refused here, as is a missing user-device record.
        if (mOgeDeviceOfUser == null || mOgeDeviceOfUser.getUserType() == 2) {
            Toast.makeText(activity, R.string.AdvancedView_OtherNoLegal_Tip, Toast.LENGTH_SHORT).show();
        } else {

            // Nothing is written while the state is still unknown (the read never answered and nothing was tapped).
            if (powerState == -1) {
                return;
            }
            List<Integer> paramList = new ArrayList<>();
            paramList.add(DeviceParams.DP_0x0A03);
            List<byte[]> values = new ArrayList<>();
            // Written as one byte.
            values.add(ByteUtils.intToBytes(powerState, 1));
            SeeTimeSmartSDK.writeDeviceParams(mCommonDevice, paramList, values, new DefaultResponseCallback() {
                @Override
                public void before(IRequest request) {
                    // The loading indicator opened here is closed in after, whatever the outcome.
                    showLoading();
                }

                @Override
                public void success(IRequest request, IResponse response) {
                    // The screen closes only on success; on an error it stays open with the user's
                    // choice still selected.
                    finish();
                }

                @Override
                public void after(IRequest request) {
                    closeLoading();
                }
            });
        }
    }

    private void refreshPowerState() {
        // The branches follow the numeric values, not the row order: 1 checks row 1, 0 row 2 and 2
        // row 3.
        if (powerState == 1) {
            mCbRepower1.setChecked(true);
            mCbRepower2.setChecked(false);
            mCbRepower3.setChecked(false);
        } else if (powerState == 0) {
            mCbRepower1.setChecked(false);
            mCbRepower2.setChecked(true);
            mCbRepower3.setChecked(false);
        } else if (powerState == 2) {
            mCbRepower1.setChecked(false);
            mCbRepower2.setChecked(false);
            mCbRepower3.setChecked(true);
        }
    }

    /**
     * Clicks on a row's container and on its checkbox lead to the same state, so both targets
     * behave alike.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_repower_1:
                powerState = DEVICE_POWER_ON;
                refreshPowerState();
                break;
            case R.id.cb_repower_2:
                powerState = DEVICE_POWER_OFF;
                refreshPowerState();
                break;
            case R.id.cb_repower_3:
                powerState = DEVICE_POWER_LAST;
                refreshPowerState();
                break;
            case R.id.rl_repower_content1:
                powerState = DEVICE_POWER_ON;
                refreshPowerState();
                break;
            case R.id.rl_repower_content2:
                powerState = DEVICE_POWER_OFF;
                refreshPowerState();
                break;
            case R.id.rl_repower_content3:
                powerState = DEVICE_POWER_LAST;
                refreshPowerState();
                break;
        }
    }

}
