/*
 * Shows and controls one fan through an on/off switch, five gear buttons, a current power reading,
 * a spinning-fan animation and a row of menu entries that open related screens. The model comes
 * from mCommonDevice in the base class and is cast to OgeFanModel in onCreate; refresh repaints
 * every view from that model. The model changes from three sources: the query callback registered
 * when the TCP service connects, pushed work-state reports in didReceiveDeviceWorkStateChange, and
 * replies to commands sent by operate. For a virtual device, operate edits the model directly
 * instead of calling SeeTimeSmartSDK.setFan.
 */
package com.dalvevio.superapp.ControlModule.fan;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.DeviceModule.ir.ACMenuItem;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/*
 *      需要显示当前能耗
 * */
public class FanControlActivity extends BaseControlActivity {
    private static final String TAG = "FanControlActivity";
    private AnimationDrawable animationDrawable;

    NavigationBar mNavBar;
    TextView mTvDisconnectToDevice;
    TextView mTvSwitch;
    TextView mTvPower;
    ImageView mIvSwitch;
    ImageView mFan;
    TextView gear1;
    TextView gear2;
    TextView gear3;
    TextView gear4;
    TextView gear5;
    /**
     * Menu entries from ACMenuItem.createFanControlMenus. A tap opens the entry's activity with
     * the device model as an extra.
     */
    protected List<ACMenuItem> mItems;
    protected CommonAdapter<ACMenuItem> mCommonAdapter;
    RecyclerView mRv;


    private void Oge_InitBind() {

        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvDisconnectToDevice = (TextView) findViewById(R.id.tv_disconnect_to_device);
        mIvSwitch = (ImageView) findViewById(R.id.iv_switch);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mFan = (ImageView) findViewById(R.id.fan);
        mTvPower = (TextView) findViewById(R.id.tv_power);
        mTvSwitch = (TextView) findViewById(R.id.tv_switch);
        gear1 = (TextView) findViewById(R.id.gear_1);
        gear2 = (TextView) findViewById(R.id.gear_2);
        gear3 = (TextView) findViewById(R.id.gear_3);
        gear4 = (TextView) findViewById(R.id.gear_4);
        gear5 = (TextView) findViewById(R.id.gear_5);
    }

    private void Oge_InitOnClick() {

        mIvSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onViewClicked();
            }
        });
    }

    /**
     * Labels shown on the gear buttons. Button i sends gear i + 1 whatever its label says.
     */
    private int[] gearTexts = {1, 2, 3, 4, 5};
    private TextView[] gearTextView = new TextView[5];
    /**
     * Same device as mCommonDevice, cast to the fan type. It stays null if the cast in onCreate
     * fails, and onResume then closes the screen.
     */
    protected OgeFanModel mFanModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_fan_control2);
        Oge_InitBind();
        Oge_InitOnClick();

        // An exception here is only printed. In that case the listeners and the service callback
        // may never be set, and the null check in onResume ends the screen.
        try {
            mFanModel = (OgeFanModel) mCommonDevice;
            initView();
            initBindCallBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Gear buttons 1 to 5 call operate(1) to operate(5). The switch image calls operate(0)
        // through onViewClicked.
        gearTextView = new TextView[]{gear1, gear2, gear3, gear4, gear5};
        for (int i = 0; i < gearTextView.length; i++) {
            gearTextView[i].setText(String.valueOf(gearTexts[i]));
            final int j = i;
            gearTextView[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    operate(j + 1);
                }
            });
        }
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {

                FanControlActivity.this.finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Device settings are not opened for a virtual device; a toast is shown instead.
                if (mCommonDevice.isVirtualDevice()) {
                    Toast.makeText(FanControlActivity.this, R.string.Home_right_add_device_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent it = new Intent(activity,
                        DeviceSettingActivity.class);
                it.putExtra("OgeCommonDeviceModel", mCommonDevice);
                startActivity(it);
            }
        });
        mNavBar.setText(mCommonDevice.getDeviceName());
        mItems = ACMenuItem.createFanControlMenus(this);
        mCommonAdapter = new CommonAdapter<ACMenuItem>(this, R.layout.rv_item_plug_control_menu, mItems) {

            @Override
            protected void convert(ViewHolder holder, final ACMenuItem item,
                                   final int position) {

                holder.setText(R.id.iv_menu_text, item.getText());
                holder.setImageResource(R.id.iv_menu_icon, item.getResId());
                holder.setOnClickListener(R.id.rl_menu,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                gotoActivity(mItems.get(position));
                            }
                        });
            }
        };
        // The span count equals the number of menu items, so all entries sit in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,
                mItems.size());
        mRv.setLayoutManager(gridLayoutManager);
        mRv.setAdapter(mCommonAdapter);
        // The animation is attached once here. refresh only starts or stops it, depending on the
        // switch state.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.fan_animation);
        mFan.setBackgroundDrawable(animationDrawable);

    }

    protected void gotoActivity(ACMenuItem item) {

        Intent intent = new Intent(this, item.getClazz());
        intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
        startActivity(intent);
    }

    /**
     * The fan counts as running when switch state 0 is 1 and the online state is not 2. It then
     * selects the gear button matching switchData[1], shows the open icon and starts the
     * animation. Otherwise every gear is cleared, the close icon is shown and the animation stops.
     * Power is divided by 1000 and printed with two decimals in the default locale, so 1500 shows
     * as "1.50".
     */
    private void refresh() {
        if (mFanModel.getSwitchStateByIndex(0) == 1 && mFanModel.getOnLineState() != 2) {
            for (int i = 1; i <= gearTextView.length; i++) {
                // ridStyle runs only when a gear matches, so a gear value outside 1..5 leaves the
                // earlier selection unchanged.
                if (i == mFanModel.getSwitchData()[1]) {
                    ridStyle();
                    gearTextView[i - 1].setSelected(true);
                }
            }
            mIvSwitch.setImageResource(R.drawable.select_tata_group_open);
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            ridStyle();
            mIvSwitch.setImageResource(R.drawable.select_tata_group_close);
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
        mTvPower.setText(String.format("%.2f", (mFanModel.getCurrentPower() * 1.0) / 1000));
    }

    private void ridStyle() {
        for (int i = 0; i < gearTextView.length; i++) {
            gearTextView[i].setSelected(false);
        }
    }

    /**
     * Sets up what happens once the base class connects to the TCP service. On connect it calls
     * checkTimezone and adds a query callback that reads "device_name" and "status" from the
     * result map, parses them into the fan model and stores the model by its id.
     */
    protected void initBindCallBack() {

        mServiceBindCallback = new BaseControlActivity.ServiceBindCallback() {

            @Override
            public void onServiceDisconnected() {

            }

            @Override
            public void onServiceConnected() {

                checkTimezone();
                mDeviceTcpConnectService
                        .addQuerySuccessCallback(new DeviceTcpConnectService.IQuerySuccessCallback<Map<String, Object>>() {

                            @Override
                            public void success(Map<String, Object> result) {

                                String deviceName = (String) result
                                        .get("device_name");
                                byte[] workStatus = (byte[]) result
                                        .get("status");
                                L.i(TAG, "0x0301 查询的工作状态:"
                                        + Arrays.toString(workStatus));
                                mFanModel.setDeviceName(deviceName);
                                mFanModel.parseWorkStatus(workStatus);
                                mFanModel.update(mFanModel.getId());
                                // The view update and the EventBus post go through handler rather
                                // than running directly on the query callback's thread.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        refresh();
                                        EventBus.getDefault().post(mFanModel, "FanControlActivity");

                                    }
                                });
                            }
                        });
            }
        };
    }

    @Override
    public void didReceiveDeviceWorkStateChange(OgeCommonDeviceModel device) {

        // Reports that are not for a fan, or that carry a different device id, are ignored. Only a
        // matching report is parsed into the model and repainted.
        if (device == null || !(device instanceof OgeFanModel)) {
            return;
        } else if (device.getDeviceID() != mFanModel.getDeviceID()) {
            return;
        }
        if (device.getDeviceID() == mFanModel.getDeviceID()) {
            mFanModel.parse0402_01Report(device.getReportStates());
            refresh();
            clearReceiversTimes();

        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Without a device model there is nothing to show, so the screen is closed.
        if (mCommonDevice == null || mFanModel == null) {
            finish();
            return;
        }
        // Repaints on every resume, so changes made while another screen was on top show up. The
        // title is refreshed only for real devices.
        refresh();
        if (mCommonDevice.isVirtualDevice()) {
            return;
        }

        mNavBar.setText(mCommonDevice.getDeviceName());
    }

    @Override
    public void noticeOnLine() {

        try {
            mTvDisconnectToDevice.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void noticeOffLine() {

        try {
            mTvDisconnectToDevice.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onViewClicked() {
        operate(0);
    }

    /**
     * A gear of 0 toggles the switch. A gear from 1 to 5 turns the fan on at that gear.
     */
    private void operate(final int gear) {
        // A virtual device has no connection, so the model is changed in place and repainted at
        // once. Toggling with gear 0 also writes 0 into switchData[1], which leaves no gear
        // selected.
        if (mCommonDevice.isVirtualDevice()) {
            if (gear == 0) {
                mFanModel.setSwitchState(!mFanModel.isSwitchState());
            } else {
                mFanModel.setSwitchState(true);
            }
            mFanModel.getSwitchData()[1] = (byte) gear;
            refresh();
            return;
        }
        DefaultResponseCallback callback = new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                // Only a true result updates the view. The new switch state is read from the
                // request tag, where 1 means on and any other value means off.
                boolean result = (boolean) response.getResult();
                if (result) {
                    int tag = (int) request.getTag();
                    mFanModel.setSwitchState(tag == 1);
                    refresh();
                    clearReceiversTimes();
                }
            }
        };
        // The command is built on the object returned by copy(). mFanModel itself is only changed
        // in the success handler or by later reports.
        OgeFanModel m = mFanModel.copy();
        if (gear == 0) {
            m.setSwitchState(!mFanModel.isSwitchState());
        } else {
            m.getSwitchData()[0] = 1;
            m.getSwitchData()[1] = (byte) gear;
        }
        SeeTimeSmartSDK.setFan(m, callback);
    }
}
