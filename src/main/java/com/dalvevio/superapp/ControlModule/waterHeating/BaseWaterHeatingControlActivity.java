/*
 * Base for water heater control screens. onCreate casts the shared device model to
 * OgeWaterHeatingModel. Once the TCP service connects, a callback for status query replies updates
 * that model, saves it and asks the subclass to redraw through the handler. Subclasses must
 * implement refreshWorkPanelStatus and override didReceiveDeviceWorkStateChange, whose base
 * version throws.
 */
package com.dalvevio.superapp.ControlModule.waterHeating;

import android.os.Bundle;

import com.dalvevio.common.L;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;

import java.util.Arrays;
import java.util.Map;

/**
 * 热水机控制界面的基类
 */
public abstract class BaseWaterHeatingControlActivity extends BaseControlActivity {

    private static final String TAG = "BaseWaterHeatingControlActivity";
    protected OgeWaterHeatingModel ogeWaterHeatingModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads mCommonDevice after super.onCreate, and the cast throws ClassCastException if
        // it holds another model type.
        ogeWaterHeatingModel = (OgeWaterHeatingModel) mCommonDevice;
    }

    /**
     * This only assigns the callback; the status listener is registered each time
     * onServiceConnected runs.
     */
    protected void initBindCallBack() {
        mServiceBindCallback = new ServiceBindCallback() {
            @Override
            public void onServiceConnected() {
                checkTimezone();
                /**
                 * 添加 0x0301 查询设备工作状态 成功的回调
                 */
                mDeviceTcpConnectService.addQuerySuccessCallback(new DeviceTcpConnectService.IQuerySuccessCallback<Map<String, Object>>() {
                    @Override
                    public void success(Map<String, Object> data) {
                        String deviceName = (String) data.get("device_name");
                        byte[] status = (byte[]) data.get("status");
                        L.i(TAG, "0x0301 查询的工作状态:" + Arrays.toString(status));
                        ogeWaterHeatingModel.setDeviceName(deviceName);
                        // Parsing and saving by id run on the thread that calls success; only the
                        // redraw is posted through handler.
                        ogeWaterHeatingModel.parseWorkStatus(status);
                        ogeWaterHeatingModel.update(ogeWaterHeatingModel.getId());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshWorkPanelStatus();
                            }
                        });
                    }
                });
            }

            @Override
            public void onServiceDisconnected() {

            }
        };
    }

    @Override
    public void didReceiveDeviceWorkStateChange(OgeCommonDeviceModel ogeCommonDeviceModel) {
        // It always throws, so each subclass must override it rather than call super.
        throw new IllegalStateException("子类需重写该方法");
    }

    protected abstract void refreshWorkPanelStatus();


}
