/*
 * Base activity for cooker control screens that keeps the shared device model, cast to
 * OgeCookerModel, and refreshes it from query results over the TCP connection service once the
 * service binds. Each result's device name and raw status bytes are parsed into the model and
 * saved by its id. The subclass's refreshWorkPanelStatus is then posted through handler.
 * Subclasses must supply refreshWorkPanelStatus and override didReceiveDeviceWorkStateChange.
 * initView closes the screen when there is no cooker model and shows the disconnect notice when
 * the online state is 2.
 */
package com.dalvevio.superapp.ControlModule.cooker;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvevio.common.L;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;

import java.util.Arrays;
import java.util.Map;

public abstract class BaseCookerControlActivity extends BaseControlActivity {
    private static final String TAG = "BaseCookerControlActivity";

    protected OgeCookerModel mOgeCookerModel;

    protected TextView tv_disconnect_to_device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null mCommonDevice stays null here, and initView checks for that; a non-null model of
        // another class throws ClassCastException.
        mOgeCookerModel = (OgeCookerModel) mCommonDevice;
    }

    /**
     * Only builds the callback stored in mServiceBindCallback. On connect it runs the subclass
     * hook first, then checkTimezone, then registers the query listener.
     */
    protected void initBindCallBack() {
        mServiceBindCallback = new ServiceBindCallback() {
            @Override
            public void onServiceConnected() {
                onBleServiceConnected();
                checkTimezone();
                // Without the TCP service no query listener is added, so this path never updates
                // the model or the panel.
                if (mDeviceTcpConnectService != null) {
                    mDeviceTcpConnectService.addQuerySuccessCallback(new DeviceTcpConnectService.IQuerySuccessCallback<Map<String, Object>>() {
                        @Override
                        public void success(Map<String, Object> srcString) {
                            // Reads the entries under "device_name" and "status". A value of
                            // another type throws ClassCastException at these casts.
                            String deviceName = (String) srcString.get("device_name");
                            byte[] status = (byte[]) srcString.get("status");
                            L.i(TAG, "0x0301 查询的工作状态:" + Arrays.toString(status));
                            mOgeCookerModel.setDeviceName(deviceName);
                            mOgeCookerModel.parseWorkStatus(status);
                            L.e(TAG, String.format("0x0301 查询的工作状态:当前加热状态:%d 设置水温:%d 设置时长:%d  当前水温：%d  当前时长:%d  当前温度显示方式:%d"
                                    , mOgeCookerModel.getHeatingStatus()
                                    , mOgeCookerModel.getHeatingTemperature()
                                    , mOgeCookerModel.getHeatingDurationTime()
                                    , mOgeCookerModel.getCurrentTemperature()
                                    , mOgeCookerModel.getRemainTime()
                                    , mOgeCookerModel.getTemperatureDisplayType()));
                            // The parsed state is stored under the model's own id before the panel
                            // is redrawn.
                            mOgeCookerModel.update(mOgeCookerModel.getId());
                            // The redraw is posted to handler rather than run inside the query
                            // callback, so it runs on the thread that handler belongs to.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshWorkPanelStatus();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onServiceDisconnected() {

            }
        };

    }

    /**
     * 刷新当前工作状态
     */
    protected abstract void refreshWorkPanelStatus();
    /**
     * Any call that reaches this base version throws, so each subclass must override it.
     */
    @Override
    public void didReceiveDeviceWorkStateChange(OgeCommonDeviceModel srcString) {
        throw new IllegalStateException("子类需重写该方法");
    }

    protected void initView() {
        if (mOgeCookerModel == null) {
            finish();
            return;
        }
        tv_disconnect_to_device = (TextView) findViewById(R.id.tv_disconnect_to_device);
        // Only online state 2 shows the disconnect notice; every other value hides it.
        if (mCommonDevice.getOnLineState() == 2) {
            tv_disconnect_to_device.setVisibility(View.VISIBLE);
        } else {
            tv_disconnect_to_device.setVisibility(View.GONE);
        }

    }

    /**
     * Empty hook that subclasses can fill; it runs first in onServiceConnected, before the
     * timezone check.
     */
    protected void onBleServiceConnected() {

    }
}
