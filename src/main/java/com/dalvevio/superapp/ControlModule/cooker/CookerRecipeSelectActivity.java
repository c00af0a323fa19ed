/*
 * Hosts CookeHomeFragment in rl_content for recipe selection. onCreate casts the inherited device
 * to OgeCookerModel and creates the fragment with that model and 2. It then hands the fragment the
 * timing extra, which may be null, before adding it in a single transaction.
 */
package com.dalvevio.superapp.ControlModule.cooker;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;

/**
 * Description:菜谱选择页面容器
 */
public class CookerRecipeSelectActivity extends BaseControlActivity {

    RelativeLayout mRlContent;
    private CookeHomeFragment mCookeHomeFragment;
    OgeCookerModel mOgeCookerModel;
    private OgeCookerTiming mCookerTiming;

    private void Oge_InitBind() {
        mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_recipe_selecte);
        Oge_InitBind();
        // The cast throws ClassCastException if the device is not an OgeCookerModel.
        mOgeCookerModel = (OgeCookerModel) mCommonDevice;
        mCookerTiming = (OgeCookerTiming) getIntent().getSerializableExtra("OgeCookerTiming");
        mCookeHomeFragment = CookeHomeFragment.newInstance(mOgeCookerModel, 2);
        mCookeHomeFragment.setCookerTiming(mCookerTiming);
        getSupportFragmentManager().beginTransaction().add(R.id.rl_content, mCookeHomeFragment).commit();
    }
}
