/*
 * Screen for editing the switch-on and switch-off temperature thresholds of a water-heating
 * device, for room and water, with one number picker per threshold. The device model arrives in
 * the launching intent, and its intent type decides the title, which picker rows are shown, and
 * where the starting values come from: the model itself, a timing bean's byte arrays, or a request
 * to the device. Stored temperatures are in tenths of a degree, so they are divided by 10 for the
 * pickers and multiplied by 10 when saved. The right navigation button writes the picker values
 * back into the model or the timing bean. Depending on the type, it then either returns them to
 * the caller with a result code equal to the type, or sends them to the device through
 * SeeTimeSmartSDK.
 */
package com.dalvevio.superapp.ControlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevio.HttpResponse.waterHeating.HeatingTimingBean;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.model.OgeWaterHeatingTiming;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

public class TemperatureSettingActivity extends BaseControlActivity {

    NavigationBar mNavBar;
    TextView mTvRoomTemperatureScope;
    NumberPickerView mPickerOnRoomTemperature;
    NumberPickerView mPickerOffRoomTemperature;
    LinearLayout mRoomTemperatureSetting;
    TextView mTvWaterTemperatureScope;
    NumberPickerView mPickerOnWaterTemperature;
    NumberPickerView mPickerOffWaterTemperature;
    LinearLayout mWaterSetting;

    /**
     * Device model passed in by the caller and changed in place by every save path, so the object
     * returned as a result carries the new thresholds.
     */
    private OgeWaterHeatingModel mOgeWaterHeatingModel;
    private OgeWaterHeatingTiming mWaterHeatingTiming;
    /**
     * Timing entry being edited for types 1 and 2; it stays null for the other types, and the save
     * handler finishes without a result when it is null.
     */
    private HeatingTimingBean mTimingBean = null;
    /**
     * Position extra of the timing entry, -1 when the caller did not supply one.
     */
    private int mPosition;
    /**
     * Result intent, rebuilt on each save before setResult.
     */
    private Intent mIntent;

    /**
     * Looks up every view by id; it must run after setContentView, or each lookup returns null.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvRoomTemperatureScope = (TextView) findViewById(R.id.tv_room_temperature_scope);
        mPickerOnRoomTemperature = (NumberPickerView) findViewById(R.id.picker_on_room_temperature);
        mPickerOffRoomTemperature = (NumberPickerView) findViewById(R.id.picker_off_room_temperature);
        mRoomTemperatureSetting = (LinearLayout) findViewById(R.id.room_temperature_setting);
        mTvWaterTemperatureScope = (TextView) findViewById(R.id.tv_water_temperature_scope);
        mPickerOnWaterTemperature = (NumberPickerView) findViewById(R.id.picker_on_water_temperature);
        mPickerOffWaterTemperature = (NumberPickerView) findViewById(R.id.picker_off_water_temperature);
        mWaterSetting = (LinearLayout) findViewById(R.id.water_setting);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_temperature_setting);
        // Order matters: the views must be bound before init reads and fills them, and initNavbar
        // attaches the save handler that reads the same pickers.
        Oge_InitBind();
        init();
        initNavbar();
    }

    private void init() {
        // Precondition: the "OgeCommonDeviceModel" extra must be present, because the switch below
        // calls getIntentType on it and would throw on null.
        mOgeWaterHeatingModel = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        mWaterHeatingTiming = (OgeWaterHeatingTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });

        // Each case sets the title and the visible rows. Types 3 and 5 fill both pickers from the
        // model, 4 fills only water, 0 loads values from the device, and 2 and 1 decode a timing
        // bean. Any other type leaves the default layout and pickers untouched.
        switch (mOgeWaterHeatingModel.getIntentType()) {
            case 3:
                mNavBar.setText(R.string.Heating_Freez_Room);
                mRoomTemperatureSetting.setVisibility(View.VISIBLE);
                mWaterSetting.setVisibility(View.VISIBLE);
                // Integer division drops the tenths, e.g. a stored 255 shows as 25 and is saved
                // back as 250.
                setRoomTemperaturePicker(mOgeWaterHeatingModel.getPowerOnRoomTemperature() / 10, mOgeWaterHeatingModel.getPowerOffRoomTemperature() / 10);
                setWaterTemperaturePicker(mOgeWaterHeatingModel.getPowerOnWaterTemperature() / 10, mOgeWaterHeatingModel.getPowerOffWaterTemperature() / 10);
                break;
            case 4:
                mNavBar.setText(R.string.Heating_Freez_Water);
                mRoomTemperatureSetting.setVisibility(View.GONE);
                mWaterSetting.setVisibility(View.VISIBLE);
                // Freeze-proofing mode 0 shows the normal water thresholds and mode 1 the
                // antifreezing ones; any other mode leaves the water pickers at their defaults.
                if (mOgeWaterHeatingModel.getFreezeProofingMode() == 0) {
                    setWaterTemperaturePicker(mOgeWaterHeatingModel.getPowerOnWaterTemperature() / 10, mOgeWaterHeatingModel.getPowerOffWaterTemperature() / 10);
                } else if (mOgeWaterHeatingModel.getFreezeProofingMode() == 1) {
                    setWaterTemperaturePicker(mOgeWaterHeatingModel.getAntifreezingPowerOnWaterTemperature() / 10, mOgeWaterHeatingModel.getAntifreezingPowerOffWaterTemperature() / 10);
                }
                break;
            case 5:
                mNavBar.setText(R.string.Heating_Temperature_Setting);
                mRoomTemperatureSetting.setVisibility(View.VISIBLE);
                mWaterSetting.setVisibility(View.VISIBLE);
                setRoomTemperaturePicker(mOgeWaterHeatingModel.getPowerOnRoomTemperature() / 10, mOgeWaterHeatingModel.getPowerOffRoomTemperature() / 10);
                setWaterTemperaturePicker(mOgeWaterHeatingModel.getPowerOnWaterTemperature() / 10, mOgeWaterHeatingModel.getPowerOffWaterTemperature() / 10);
                break;
            case 0:
                mNavBar.setText(R.string.Setting_Temperature_Control);
                mRoomTemperatureSetting.setVisibility(View.VISIBLE);
                mWaterSetting.setVisibility(View.VISIBLE);
                // Pickers stay at their defaults until the asynchronous request succeeds.
                getAutomaticTemperature();
                break;
            case 2:
                mNavBar.setText(R.string.Heating_Timing_Water_Temperature_Title);
                mRoomTemperatureSetting.setVisibility(View.GONE);
                mWaterSetting.setVisibility(View.VISIBLE);
                // The timing entry arrives under its own extra key, separate from the
                // "OgeCommonTiming" extra read above.
                mTimingBean = (HeatingTimingBean) getIntent().getSerializableExtra("OgeWaterHeatingTiming");
                mPosition = getIntent().getIntExtra("position", -1);
                // Without a timing bean the pickers keep their defaults, and a later save simply
                // closes the screen.
                if (mTimingBean == null) {
                    return;
                }
                setWaterTemperatureTimingPicker();
                break;
            case 1:
                mNavBar.setText(R.string.Heating_Timing_Room_Temperature_Title);
                mRoomTemperatureSetting.setVisibility(View.VISIBLE);
                // The water row stays visible for this type as well, so both timing arrays are
                // decoded below.
                mWaterSetting.setVisibility(View.VISIBLE);
                mTimingBean = (HeatingTimingBean) getIntent().getSerializableExtra("OgeWaterHeatingTiming");
                mPosition = getIntent().getIntExtra("position", -1);
                if (mTimingBean == null) {
                    return;
                }
                setWaterTemperatureTimingPicker();
                setRoomTemperatureTimingPicker();
                break;
            default:
                break;
        }
    }


    /**
     * Decodes a 4-byte timing array: bytes 0-1 hold the on temperature and bytes 2-3 the off
     * temperature, each a short in tenths. Example: shorts 300 and 450 show as 30℃ and 45℃. Fewer
     * than four bytes would throw ArrayIndexOutOfBoundsException.
     */
    private void setWaterTemperatureTimingPicker() {
        byte[] waterTemperatureBytes = mTimingBean.getTimingWaterTemperature();
        int powerOnWaterTemperature = ByteUtils.byteToShort(new byte[]{waterTemperatureBytes[0], waterTemperatureBytes[1]}) / 10;
        int powerOffWaterTemperature = ByteUtils.byteToShort(new byte[]{waterTemperatureBytes[2], waterTemperatureBytes[3]}) / 10;
        mTvWaterTemperatureScope.setText(getString(R.string.Setting_Power_On_Water_Temperature) + powerOnWaterTemperature + "℃~" +
                getString(R.string.Setting_Power_Off_Water_Temperature) + powerOffWaterTemperature + "℃");
        // The whole-degree value is passed as the picker position, so the pickers' raw values are
        // expected to be whole degrees.
        mPickerOnWaterTemperature.setPickedIndexRelativeToRaw(powerOnWaterTemperature);
        mPickerOffWaterTemperature.setPickedIndexRelativeToRaw(powerOffWaterTemperature);
    }

    /**
     * Same layout as the water timing array, read from the room temperature bytes; the local names
     * say water but hold room values.
     */
    private void setRoomTemperatureTimingPicker() {
        byte[] waterTemperatureBytes = mTimingBean.getTimingRoomTemperature();
        int powerOnWaterTemperature = ByteUtils.byteToShort(new byte[]{waterTemperatureBytes[0], waterTemperatureBytes[1]}) / 10;
        int powerOffWaterTemperature = ByteUtils.byteToShort(new byte[]{waterTemperatureBytes[2], waterTemperatureBytes[3]}) / 10;
        mTvRoomTemperatureScope.setText(getString(R.string.Setting_Power_On_Room_Temperature) + powerOnWaterTemperature + "℃~" +
                getString(R.string.Setting_Power_Off_Room_Temperature) + powerOffWaterTemperature + "℃");
        mPickerOnRoomTemperature.setPickedIndexRelativeToRaw(powerOnWaterTemperature);
        mPickerOffRoomTemperature.setPickedIndexRelativeToRaw(powerOffWaterTemperature);
    }

    /**
     * Takes whole degrees, already divided by 10, and shows them both in the range label and in
     * the two pickers.
     */
    private void setWaterTemperaturePicker(int powerOnWaterTemperature, int powerOffWaterTemperature) {
        mTvWaterTemperatureScope.setText(getString(R.string.Setting_Power_On_Water_Temperature) + powerOnWaterTemperature + "℃~" +
                getString(R.string.Setting_Power_Off_Water_Temperature) + powerOffWaterTemperature + "℃");
        mPickerOnWaterTemperature.setPickedIndexRelativeToRaw(powerOnWaterTemperature);
        mPickerOffWaterTemperature.setPickedIndexRelativeToRaw(powerOffWaterTemperature);
    }

    /**
     * Room counterpart of setWaterTemperaturePicker, with the same whole-degree input.
     */
    private void setRoomTemperaturePicker(int powerOnRoomTemperature, int powerOffRoomTemperature) {
        mTvRoomTemperatureScope.setText(getString(R.string.Setting_Power_On_Room_Temperature) + powerOnRoomTemperature + "℃~" +
                getString(R.string.Setting_Power_Off_Room_Temperature) + powerOffRoomTemperature + "℃");
        mPickerOnRoomTemperature.setPickedIndexRelativeToRaw(powerOnRoomTemperature);
        mPickerOffRoomTemperature.setPickedIndexRelativeToRaw(powerOffRoomTemperature);
    }

    private void initNavbar() {
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save handler chosen by the same intent type as init. Types 1 and 2 return the
                // edited timing bean under "data". Types 3, 4 and 5 return the model under
                // "OgeCommonDeviceModel". Type 0 sends to the device instead and closes only on
                // success.
                switch (mOgeWaterHeatingModel.getIntentType()) {
                    case 2:
                        if (mTimingBean == null) {
                            finish();
                            return;
                        }
                        setTimingWaterTemperature();
                        mIntent = new Intent();
                        mIntent.putExtra("data", mTimingBean);
                        // The result code is the intent type itself, which lets the caller tell
                        // the save kinds apart.
                        setResult(2, mIntent);
                        finish();

                        break;
                    case 1:
                        if (mTimingBean == null) {
                            finish();
                            return;
                        }
                        setTimingWaterTemperature();
                        setTimingRoomTemperature();
                        mIntent = new Intent();
                        mIntent.putExtra("data", mTimingBean);
                        setResult(1, mIntent);
                        finish();
                        break;
                    case 0:
                        setAutomaticTemperature();
                        break;
                    case 4:
                        // Type 4 writes only to the antifreezing fields, whichever freeze-proofing
                        // mode supplied the starting values; picker degrees become tenths.
                        mOgeWaterHeatingModel.setAntifreezingPowerOnWaterTemperature(mPickerOnWaterTemperature.getValue() * 10);       // 设置防冻功能开启水温度
                        mOgeWaterHeatingModel.setAntifreezingPowerOffWaterTemperature(mPickerOffWaterTemperature.getValue() * 10);     // 设置防冻功能关闭水温度
                        setResultForActivity(4);
                        break;
                    case 3:
                        setRoomTemperature();
                        setWaterTemperature();
                        setResultForActivity(3);
                        break;
                    case 5:
                        setRoomTemperature();
                        setWaterTemperature();
                        // Same steps as setResultForActivity(5), written out inline.
                        Intent intent = new Intent();
                        intent.putExtra("OgeCommonDeviceModel", mOgeWaterHeatingModel);
                        setResult(5, intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
    }

    /**
     * Packs the model into a new result intent, sets the given code and closes the screen.
     */
    private void setResultForActivity(int type) {
        mIntent = new Intent();
        mIntent.putExtra("OgeCommonDeviceModel", mOgeWaterHeatingModel);
        setResult(type, mIntent);
        finish();
    }

    /**
     * Sends the model's antifreezing settings to the device. On success it copies the pickers into
     * the model: room and water for type 3, water only for type 4. Timeout falls back to the base
     * callback and errors are ignored.
     */
    private void setFreezProo() {
        SeeTimeSmartSDK.setAntifreezing(mOgeWaterHeatingModel, new DefaultResponseCallback() {

            @Override
            public void timeout(IRequest requst) {
                super.timeout(requst);
            }

            @Override
            public void error(IRequest requst, IResponse response) {
            }

            @Override
            public void success(IRequest requst, IResponse response) {
                // These copies happen after the request, so the values just sent are the ones the
                // model held before this update.
                if (mOgeWaterHeatingModel.getIntentType() == 3) {
                    setRoomTemperature();
                    setWaterTemperature();
                } else if (mOgeWaterHeatingModel.getIntentType() == 4) {
                    setWaterTemperature();
                }
            }
        });
    }

    /**
     * 获取自动温度在设备端设置的数据
     */
    private void getAutomaticTemperature() {
        // On success the device's four thresholds and heating data replace those in the local
        // model. The pickers are then refreshed from the same response. Timeout shows a toast, and
        // an error leaves the pickers unchanged.
        SeeTimeSmartSDK.getAutomaticTemperature(mOgeWaterHeatingModel, new DefaultResponseCallback() {
            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                ToastUtils.show(R.string.Show_msg_op_timeout);
            }

            @Override
            public void error(IRequest request, IResponse response) {
            }

            @Override
            public void success(IRequest request, IResponse response) {
                OgeWaterHeatingModel deviceListModel = (OgeWaterHeatingModel) response.getResult();
                mOgeWaterHeatingModel.setPowerOnRoomTemperature(deviceListModel.getPowerOnRoomTemperature());
                mOgeWaterHeatingModel.setPowerOffRoomTemperature(deviceListModel.getPowerOffRoomTemperature());
                mOgeWaterHeatingModel.setPowerOnWaterTemperature(deviceListModel.getPowerOnWaterTemperature());
                mOgeWaterHeatingModel.setPowerOffWaterTemperature(deviceListModel.getPowerOffWaterTemperature());
                mOgeWaterHeatingModel.setHeatingData(deviceListModel.getHeatingData());
                setRoomTemperaturePicker(deviceListModel.getPowerOnRoomTemperature() / 10, deviceListModel.getPowerOffRoomTemperature() / 10);
                setWaterTemperaturePicker(deviceListModel.getPowerOnWaterTemperature() / 10, deviceListModel.getPowerOffWaterTemperature() / 10);
            }
        });
    }

    /**
     * 设置自动温度
     */
    private void setAutomaticTemperature() {
        // The pickers are copied into the model before sending, so the request carries the user's
        // choice. If it fails, the model still holds these values while the screen stays open.
        setRoomTemperature();
        setWaterTemperature();
        // The screen closes only on success. A timeout shows a toast and an error does nothing, so
        // the user can retry.
        SeeTimeSmartSDK.setAutomaticTemperature(mOgeWaterHeatingModel, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                finish();
            }

            @Override
            public void timeout(IRequest requst) {
                super.timeout(requst);
                ToastUtils.show(R.string.Show_msg_op_timeout);
            }

            @Override
            public void error(IRequest requst, IResponse response) {

            }
        });
    }

    /**
     * 编辑/修改定时
     */
    private void operateTimings() {
        // Sends the model together with the timing read from the "OgeCommonTiming" extra, and
        // closes the screen on success. Error and timeout defer to the base callback.
        SeeTimeSmartSDK.operateTimings(mOgeWaterHeatingModel, mWaterHeatingTiming, new DefaultResponseCallback() {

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
                finish();
            }
        });
    }

    /**
     * 设置房间温度
     */
    private void setRoomTemperature() {
        // Picker degrees are stored as tenths, e.g. 22 becomes 220.
        mOgeWaterHeatingModel.setPowerOnRoomTemperature(mPickerOnRoomTemperature.getValue() * 10);
        mOgeWaterHeatingModel.setPowerOffRoomTemperature(mPickerOffRoomTemperature.getValue() * 10);
    }

    /**
     * 设置水温度
     */
    private void setWaterTemperature() {
        mOgeWaterHeatingModel.setPowerOnWaterTemperature(mPickerOnWaterTemperature.getValue() * 10);
        mOgeWaterHeatingModel.setPowerOffWaterTemperature(mPickerOffWaterTemperature.getValue() * 10);
    }

    /**
     * Writes the on value first and the off value second into the array taken from the bean, the
     * same order setRoomTemperatureTimingPicker reads them. The array is then handed back to the
     * bean's setter.
     */
    private void setTimingRoomTemperature() {
        byte[] roomTemperatureBytes = mTimingBean.getTimingRoomTemperature();
        BytesIO bio = new BytesIO(roomTemperatureBytes);
        // The cast to short keeps the value in the two-byte field; a picker value of 25 is written
        // as 250.
        bio.put((short) (mPickerOnRoomTemperature.getValue() * 10));
        bio.put((short) (mPickerOffRoomTemperature.getValue() * 10));
        mTimingBean.setTimingRoomTemperature(roomTemperatureBytes);
    }

    /**
     * Water counterpart of setTimingRoomTemperature, with the same on-then-off order and tenths
     * scaling.
     */
    private void setTimingWaterTemperature() {
        byte[] waterTemperatureBytes = mTimingBean.getTimingWaterTemperature();
        BytesIO bio = new BytesIO(waterTemperatureBytes);
        bio.put((short) (mPickerOnWaterTemperature.getValue() * 10));
        bio.put((short) (mPickerOffWaterTemperature.getValue() * 10));
        mTimingBean.setTimingWaterTemperature(waterTemperatureBytes);
    }
}
