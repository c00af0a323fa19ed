/*
 * Base for infrared add-device screens; onCreate only defers to BaseControlActivity and adds
 * nothing else.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.os.Bundle;

import com.dalvevio.superapp.CommonModule.BaseControlActivity;

public class BaseAddIRDeviceActivity extends BaseControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
