/*
 * Fish-feeder control screen that exposes the shared device model as a feeder model after the base
 * setup.
 */
package com.dalvevio.superapp.CommonModule;

import android.os.Bundle;

import com.dalvevio.data.model.OgeFeedFishModel;

public class BaseFishControlActivity extends BaseControlActivity {
    protected OgeFeedFishModel mFishDevice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast runs after super.onCreate, so it sees the refreshed model. It is null if the
        // base setup found no device.
        mFishDevice = (OgeFeedFishModel) mCommonDevice;
    }

}
