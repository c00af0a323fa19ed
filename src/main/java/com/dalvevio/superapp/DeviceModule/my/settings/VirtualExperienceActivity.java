/*
 * Builds one virtual device per row of the screen when the screen is created. Each row gets a
 * model of its own type, flagged virtual, with a main type, an 8-byte product attribute and a
 * click listener. A click names the model after the row's text and starts that type's control
 * screen with the model as the "OgeCommonDeviceModel" extra.
 */
package com.dalvevio.superapp.DeviceModule.my.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.ControlModule.cooker.CookerControlActivity;
import com.dalvevio.superapp.ControlModule.fan.FanControlActivity;
import com.dalvevio.superapp.ControlModule.feeder.FishControlActivity;
import com.dalvevio.superapp.ControlModule.light.LightControlActivity;
import com.dalvevio.superapp.ControlModule.splc.SplcControlActivity;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugControlActivity;
import com.dalvevio.superapp.ControlModule.waterHeating.WaterHeatingControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

/**
 * 虚拟体验: 列出首页能打开的设备类型, 选中后建一个内存中的虚拟设备(setVirtualDevice(true)), 与 DeviceFragment 一样打开它的控制界面
 */
public class VirtualExperienceActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_experience);
        setNavBarBackListener((NavigationBar) findViewById(R.id.nav_bar));
        // Each model gets the product attributes that a device of its type reports, which the
        // control screens read (the light's, for one, whether it is a two-colour-temperature light).
        open(R.id.tv_virtual_light, new OgeLightModel(), 8, new byte[]{100, 100, 0, 0, 0, 0, 0, 0}, LightControlActivity.class);
        // Unlike the other rows, the light and the plug get non-zero attribute bytes; the rest
        // pass a fresh 8-byte array of zeros.
        open(R.id.tv_virtual_plug, new OgeSwitchModel(), 1, new byte[]{1, 0, 7, 0, 4, 0, 0, 3}, PlugControlActivity.class);
        open(R.id.tv_virtual_fan, new OgeFanModel(), 11, new byte[8], FanControlActivity.class);
        open(R.id.tv_virtual_feeder, new OgeFeedFishModel(), 2, new byte[8], FishControlActivity.class);
        open(R.id.tv_virtual_cooker, new OgeCookerModel(), 5, new byte[8], CookerControlActivity.class);
        open(R.id.tv_virtual_water_heater, new OgeWaterHeatingModel(), 6, new byte[8], WaterHeatingControlActivity.class);
        open(R.id.tv_virtual_splc, new OgeSplcModel(), 13, new byte[8], SplcControlActivity.class);
    }

    /**
     * Configures the model once, at creation, and binds the row's click. rowId must name a
     * TextView in the layout, because the click reads its text. The model is final because the
     * listener captures it, and every click on the row sends this same instance.
     */
    private void open(final int rowId, final OgeCommonDeviceModel model, int mainType, byte[] productAttribute, final Class<?> screen) {
        model.setVirtualDevice(true);
        model.setDeviceMainType(mainType);
        model.setProductAttribute(productAttribute);
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is taken from the row's label at click time, just before the model is
                // put into the intent.
                model.setDeviceName(((TextView) v).getText().toString());
                Intent intent = new Intent(VirtualExperienceActivity.this, screen);
                intent.putExtra("OgeCommonDeviceModel", model);
                startActivity(intent);
            }
        });
    }
}
