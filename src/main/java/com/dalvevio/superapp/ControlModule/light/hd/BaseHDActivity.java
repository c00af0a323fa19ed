/*
 * Base screen for light control that takes the device model from the intent extra
 * "OgeCommonDeviceModel" and finishes at once if it is absent. The device seeds both deviceList
 * and dids, so later calls act on that list. setColor sends a colour change to every listed
 * device, onPause saves each model through update(), and onDestroy unregisters from EventBus.
 */
package com.dalvevio.superapp.ControlModule.light.hd;

import android.os.Bundle;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.asyncsocket.TcpSocketAutoReconnect;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

public class BaseHDActivity extends BaseCompatActivity {

    protected static String TAG = "";
    public static final int CONNECT_TYPE_SINGLE = 1;
    public static final int CONNECT_TYPE_MUTIL = 2;
    protected int connect_type = 1;
    protected OgeLightModel mDevice;
    protected HashMap<String, TcpSocketAutoReconnect> connMap = new HashMap<>();
    protected ArrayList<OgeLightModel> deviceList = new ArrayList<OgeLightModel>();


    protected int newR, newG, newB;
    protected boolean isHaveButton;
    /**
     * These start at -1; newW is overwritten by setColor when a best white value is found.
     */
    protected int newW = -1;
    protected int newT = -1;
    protected int newStyle = -1;
    protected byte[] controlCMD3_0 = new byte[0];

    protected List<Integer> dids = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevice = (OgeLightModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        // The connection type is set to single on every create, whatever the field held before.
        connect_type = CONNECT_TYPE_SINGLE;
        if (mDevice == null) {
            finish();
            return;
        }
        dids.add(mDevice.getDeviceID());
        deviceList.add(mDevice);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void setColor(int r, int g, int b) {
        newR = r;
        newG = g;
        newB = b;
        OgeLightModel modelNew;
        for (OgeLightModel model : deviceList) {
            // Each device gets a copy carrying the new colour and switched on; the listed model
            // itself keeps its old colour and only receives the W and special-way changes below.
            modelNew = model.copy();
            modelNew.setRGB(r, g, b);
            modelNew.setSwitchState(true);
            // For light type 4 the copy's switch at index 0 is turned off.
            if (model.getLightType() == 4) {
                modelNew.setSwitchByIndex(0, false);
            }

            // Light type 5 never takes the best W value, and a best W of 0 is ignored; newW ends
            // up holding the last device's value.
            if (model.getLightType() != 5 && modelNew.getBestWByRGB() != 0) {
                newW = modelNew.getBestWByRGB();
                modelNew.setW(newW);
                model.setW(newW);
            }
            if (model.getSpecialWay() == 1) {
                model.setSpecialWay(0);
                modelNew.setSpecialWay(0);
            }

            // The copy, not the stored model, is sent, with mode argument 1 and a callback that
            // adds no handling of its own.
            SeeTimeSmartSDK.setLight(modelNew, 1, new DefaultResponseCallback() {
            });
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        for (int i = 0; i < deviceList.size(); i++) {
            // Saving on pause keeps any W and special-way changes made by setColor.
            deviceList.get(i).update();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
