/*
 * Shows and edits a water heater's antifreeze settings: whether antifreeze is on, the mode (room
 * or water), its temperature thresholds and which heating tubes are in use. onCreate binds the
 * views, wires the clicks, reads the device model from the intent extra "OgeCommonDeviceModel" and
 * queries the device through the SDK. The reply is copied into that model and drawn by
 * refreshState. Clicks either change the model or open TemperatureSettingActivity or
 * HeatingTubeSelectActivity with request code 3, 4 or 6, and onActivityResult swaps in the
 * returned model and redraws the matching section. The nav bar's right button sends the model to
 * the device and closes the screen on success.
 */
package com.dalvevio.superapp.ControlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 防冻设置界面
 */

public class AntifreezSettingActivity extends BaseControlActivity {
    NavigationBar mNavBar;

    TextView mTvHeatingPipe;
    TextView mTvFreezRoom;

    ImageView mIvFreezRoom;
    TextView mTvFreezWater;

    ImageView mIvFreezWater;
    TextView mTvRoomTemperature;
    TextView mTvWaterTemperature;

    TextView mTvKeepWarm;
    LinearLayout mLlRoomTemperature;
    LinearLayout mLlWaterTemperature;
    /**
     * The single model that every handler reads and writes; onActivityResult replaces it whenever
     * a child screen returns data.
     */
    private OgeWaterHeatingModel device;
    TextView mTvView;

    /**
     * Rebuilt on each call to reFreshHeatingState and holds the label of each heating bit that is
     * clear.
     */
    private List<String> mSelectList = new ArrayList<>();// 已选择的加热管列表

    /**
     * Must run after setContentView, since each lookup resolves an id in the inflated layout; the
     * click wiring and init dereference these fields.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvHeatingPipe = (TextView) findViewById(R.id.tv_heating_pipe);
        mTvFreezRoom = (TextView) findViewById(R.id.tv_freez_room);
        mIvFreezRoom = (ImageView) findViewById(R.id.iv_freez_room);
        mTvFreezWater = (TextView) findViewById(R.id.tv_freez_water);
        mIvFreezWater = (ImageView) findViewById(R.id.iv_freez_water);
        mTvRoomTemperature = (TextView) findViewById(R.id.tv_room_temperature);
        mTvWaterTemperature = (TextView) findViewById(R.id.tv_water_temperature);
        mTvKeepWarm = (TextView) findViewById(R.id.tv_keep_warm);
        mLlRoomTemperature = (LinearLayout) findViewById(R.id.ll_room_temperature);
        mLlWaterTemperature = (LinearLayout) findViewById(R.id.ll_water_temperature);
        mTvView = (TextView) findViewById(R.id.tv_view);

    }

    /**
     * All six listeners forward to onViewClicked, which branches on the clicked view's id.
     */
    private void Oge_InitOnClick() {
        findViewById(R.id.antifreezing_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntifreezSettingActivity.this.onViewClicked(v);
            }
        });
        mTvFreezRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntifreezSettingActivity.this.onViewClicked(v);
            }
        });
        mTvFreezWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntifreezSettingActivity.this.onViewClicked(v);
            }
        });
        mTvKeepWarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntifreezSettingActivity.this.onViewClicked(v);
            }
        });
        mLlWaterTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntifreezSettingActivity.this.onViewClicked(v);
            }
        });
        mLlRoomTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntifreezSettingActivity.this.onViewClicked(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_antifreezing_setting);
        // The order matters: init uses mNavBar and the listeners use the bound views, so binding
        // comes first.
        Oge_InitBind();
        Oge_InitOnClick();
        init();
    }

    private void init() {
        // Every later handler dereferences device, so the screen that starts this one must put the
        // model under this key.
        device = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                // "返回键"
                finish();
            }
        });

        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// "保存按钮"
                // Only the toggle's state is copied at save time, as 1 or 0; mode, thresholds and
                // the heating mask are already in the model from the query, clicks and returned
                // results.
                device.setFreezIsEnable(mTvKeepWarm.isSelected() ? 1 : 0);
                setFreezProo(device);
            }
        });
        queryAntifreez();
    }

    /**
     * Timeout and error do nothing beyond the default handling, so on failure the screen keeps its
     * layout defaults and is never refreshed.
     */
    private void queryAntifreez() {// 防冻设置查询
        SeeTimeSmartSDK.queryAntifreezingData(device, new DefaultResponseCallback() {
            @Override
            public void timeout(IRequest request) {
                super.timeout(request);

            }

            @Override
            public void success(IRequest request, IResponse response) {
                // Only the antifreeze-related fields are copied into the existing model, so its
                // other fields keep their values.
                OgeWaterHeatingModel result = (OgeWaterHeatingModel) response.getResult();
                device.setFreezIsEnable(result.getFreezIsEnable());
                device.setFreezeProofingMode(result.getFreezeProofingMode());
                device.setPowerOnRoomTemperature(result.getPowerOnRoomTemperature());
                device.setPowerOffRoomTemperature(result.getPowerOffRoomTemperature());
                device.setAntifreezingPowerOnWaterTemperature(result.getAntifreezingPowerOnWaterTemperature());
                device.setAntifreezingPowerOffWaterTemperature(result.getAntifreezingPowerOffWaterTemperature());

                device.setPowerOnWaterTemperature(result.getPowerOnWaterTemperature());
                device.setPowerOffWaterTemperature(result.getPowerOffWaterTemperature());
                device.setHeatingData(result.getHeatingData());
                refreshState();
            }

            @Override
            public void error(IRequest request, IResponse response) {
            }
        });
    }

    //根據不同的防凍模式來選中对应的防凍方式，并显示對應的数据
    private void refreshState() {
        // 0 means off; any other value shows the toggle as on.
        if (device.getFreezIsEnable() == 0) {
            mTvKeepWarm.setSelected(false);// Off
        } else {
            mTvKeepWarm.setSelected(true);// On
        }
        refreshTemperatureState();
        reFreshHeatingState();
    }

    /**
     * 根據數據更新界面信息
     */
    private void refreshTemperatureState() {
        //房间防冻
        if (device.getFreezeProofingMode() == 0) {
            // Mode 0 (room) shows both rows: the room thresholds and the plain power-on and
            // power-off water thresholds, each stored value divided by 10 before it is shown.
            mTvView.setVisibility(View.VISIBLE);
            mTvFreezRoom.setSelected(true);
            mIvFreezRoom.setVisibility(View.VISIBLE);
            mTvFreezWater.setSelected(false);
            mIvFreezWater.setVisibility(View.GONE);
            mLlRoomTemperature.setVisibility(View.VISIBLE);
            mTvRoomTemperature.setText(getString(R.string.Setting_Power_On_Room_Temperature)
                    + " " + device.getPowerOnRoomTemperature() / 10 + "℃ ~ " + getString(R.string.Setting_Power_Off_Room_Temperature) + " " + device.getPowerOffRoomTemperature() / 10 + "℃");
            mLlWaterTemperature.setVisibility(View.VISIBLE);
            mTvWaterTemperature.setText(getString(R.string.Setting_Power_On_Water_Temperature)
                    + " " + device.getPowerOnWaterTemperature() / 10 + "℃ ~ " + getString(R.string.Setting_Power_Off_Water_Temperature) + " " + device.getPowerOffWaterTemperature() / 10 + "℃");
        } else if (device.getFreezeProofingMode() == 1) {
            // Mode 1 (water) hides the room row and fills the water row from the
            // antifreeze-specific water thresholds, not the plain ones used in mode 0.
            mTvView.setVisibility(View.VISIBLE);
            mTvFreezWater.setSelected(true);
            mIvFreezWater.setVisibility(View.VISIBLE);

            mTvFreezRoom.setSelected(false);
            mIvFreezRoom.setVisibility(View.GONE);
            mLlWaterTemperature.setVisibility(View.VISIBLE);
            mLlRoomTemperature.setVisibility(View.GONE);

            mTvWaterTemperature.setText(getString(R.string.Setting_Power_On_Water_Temperature) + " " + device.getAntifreezingPowerOnWaterTemperature() / 10 + "℃ ~ "
                    + getString(R.string.Setting_Power_Off_Water_Temperature) + " " + device.getAntifreezingPowerOffWaterTemperature() / 10 + "℃");
        } else {
            // Any other mode value hides both threshold rows, tv_view and both check marks.
            mTvFreezRoom.setSelected(false);
            mIvFreezRoom.setVisibility(View.GONE);
            mLlWaterTemperature.setVisibility(View.GONE);
            mTvView.setVisibility(View.GONE);
            mTvFreezWater.setSelected(false);
            mIvFreezWater.setVisibility(View.GONE);
            mLlRoomTemperature.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新加热管状态
     */
    private void reFreshHeatingState() {
        StringBuilder sb = new StringBuilder();
        // A clear bit marks a tube as selected. For example, 0x3C has bits 0x04 through 0x20 set,
        // so only P1 and P2 are added and the text is "P1、P2". Bits 0x10 and 0x20 both map to 备用,
        // so that label can appear twice, and bits above 0x20 are ignored.
        byte data = device.getHeatingData();
        mSelectList.clear();
        if ((data & 0x01) != 0x01) {//P1
            mSelectList.add("P1");
        }
        if ((data & 0x02) != 0x02) {
            mSelectList.add("P2");
        }
        if ((data & 0x04) != 0x04) {
            mSelectList.add("P3");
        }
        if ((data & 0x08) != 0x08) {
            mSelectList.add("P4");
        }
        if ((data & 0x10) != 0x10) {
            mSelectList.add("备用");
        }
        if ((data & 0x20) != 0x20) {
            mSelectList.add("备用");
        }
        // Items are joined with 、 and no separator follows the last one; if all six bits are set
        // the list is empty and the text is cleared.
        if (mSelectList != null && mSelectList.size() > 0) {
            for (int i = 0; i < mSelectList.size(); i++) {
                if (i + 1 == mSelectList.size()) {//最后一个元素
                    sb.append(mSelectList.get(i));
                } else {
                    sb.append(mSelectList.get(i)).append("、");
                }
            }
            mTvHeatingPipe.setText(sb);
        } else {
            mTvHeatingPipe.setText("");
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_keep_warm: {
                // This toggles only the view state; it reaches the model when Save is pressed.
                if (mTvKeepWarm.isSelected()) {
                    mTvKeepWarm.setSelected(false);
                } else {
                    mTvKeepWarm.setSelected(true);
                }
                break;
            }
            case R.id.tv_freez_room: {
                // The model's mode changes immediately, but nothing goes to the device until Save;
                // clicking the mode that is already active skips the redraw.
                if (device.getFreezeProofingMode() != 0) {
                    device.setFreezeProofingMode(0);
                    refreshTemperatureState();
                }
                break;
            }

            case R.id.tv_freez_water: {
                if (device.getFreezeProofingMode() != 1) {
                    device.setFreezeProofingMode(1);
                    refreshTemperatureState();
                }
                break;
            }

            case R.id.ll_room_temperature: {//房间防冻温度设置
                // The number is both the request code and the intent type stored in the model, and
                // onActivityResult switches on it.
                goToActivity(TemperatureSettingActivity.class, 3);
                break;
            }

            case R.id.ll_water_temperature: {//防冻温度设置
                // In room mode the water row also opens with code 3, the same as the room row;
                // only water mode opens with code 4.
                if (device.getFreezeProofingMode() == 0) {//房间防冻
                    goToActivity(TemperatureSettingActivity.class, 3);
                } else {//水防冻
                    goToActivity(TemperatureSettingActivity.class, 4);
                }
                break;
            }
            case R.id.antifreezing_set:
                // Code 6 returns to onActivityResult, which redraws only the heating tube list.
                goToActivity(HeatingTubeSelectActivity.class, 6);//启动加热管选择界面
                break;
            default:
                break;
        }
    }


    /**
     * The progress layer is shown in before and closed in after; only success finishes the screen,
     * so on error the user stays here with the edited model.
     */
    private void setFreezProo(OgeWaterHeatingModel device) {// 防冻设置
        SeeTimeSmartSDK.setAntifreezing(device, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
                closeProgressLayer();
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                finish();
            }
        });
    }

    private void goToActivity(Class activity, int intentType) {
        // The intent type is set on the shared model before it is serialized into the extra, so
        // the opened screen receives it as part of the model.
        device.setIntentType(intentType);
        Intent intent = new Intent(this, activity);
        intent.putExtra("OgeCommonDeviceModel", device);
        startActivityForResult(intent, intentType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any non-null returned intent replaces the whole model, so the
        // child must return a complete model. Codes 3 and 4 redraw only the temperatures, and 6
        // redraws only the tubes.
        switch (requestCode) {
            case 3:
                if (data != null) {
                    device = (OgeWaterHeatingModel) data.getSerializableExtra("OgeCommonDeviceModel");
                    refreshTemperatureState();
                }
                break;
            case 4:
                if (data != null) {
                    device = (OgeWaterHeatingModel) data.getSerializableExtra("OgeCommonDeviceModel");
                    refreshTemperatureState();
                }
                break;
            case 6:
                if (data != null) {
                    device = (OgeWaterHeatingModel) data.getSerializableExtra("OgeCommonDeviceModel");
                    reFreshHeatingState();
                }
                break;
            default:
                break;
        }
    }


}
