/*
 * Switches between the two cooker fragments inside one container and passes device state on to
 * them. Both fragments are made once in onCreate and are then only shown or hidden, so each keeps
 * its own state while the other is on screen. Work-state reports for this cooker update the shared
 * model and then the control fragment's panel. Online and offline notices toggle the banner and
 * reach both fragments.
 */
package com.dalvevio.superapp.ControlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.superapp.R;

/**
 * The cooker's control screen: hosts CookerControlFragment (tab 0: the cooking under way) and
 * CookeHomeFragment (tab 1: the recipe home), one shown at a time. The recipe and custom screens
 * come back here with SET_COOK_SUCCESS once cooking has started (singleTask in the manifest), which
 * shows tab 0 again.
 */
public class CookerControlActivity extends BaseCookerControlActivity implements CookerControlFragment.OnTabChangeListner {

    private CookerControlFragment mCookerControlFragment;
    private CookeHomeFragment mCookeHomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_cooker_control);
        initView();
        // Without a cooker model nothing is bound and no fragment is made, so both fragment fields
        // stay null; the methods that reach the fragments check for that first.
        if (mOgeCookerModel == null) {
            return;
        }
        initBindCallBack();
        mCookerControlFragment = CookerControlFragment.newInstance(mOgeCookerModel);
        mCookerControlFragment.setOnTabChangeListner(this);
        mCookeHomeFragment = CookeHomeFragment.newInstance(mOgeCookerModel, CookeHomeFragment.BS_TYPE_CONTROL);
        // Both fragments are added together and the home one is hidden, so tab 0 shows first and
        // switching tabs never rebuilds a fragment.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.rl_content, mCookerControlFragment)
                .add(R.id.rl_content, mCookeHomeFragment)
                .hide(mCookeHomeFragment)
                .commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent that carries SET_COOK_SUCCESS switches tabs; any other intent leaves the
        // shown tab as it is.
        if (intent.getBooleanExtra("SET_COOK_SUCCESS", false) && mCookerControlFragment != null) {
            onTabChanged(0);
            refreshWorkPanelStatus();
        }
    }

    /** Also runs from onNewIntent, which may come after the state is saved; the tab shown is not kept. */
    @Override
    public void onTabChanged(int position) {
        getSupportFragmentManager().beginTransaction()
                .show(position == 0 ? mCookerControlFragment : mCookeHomeFragment)
                .hide(position == 0 ? mCookeHomeFragment : mCookerControlFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void refreshWorkPanelStatus() {
        if (mCookerControlFragment != null) {
            mCookerControlFragment.refreshWorkPanel();
        }
    }

    @Override
    public void didReceiveDeviceWorkStateChange(OgeCommonDeviceModel deviceModel) {
        // Reports that are not cooker models, or that come from another device, are ignored.
        if (!(deviceModel instanceof OgeCookerModel) || mOgeCookerModel == null
                || deviceModel.getDeviceID() != mOgeCookerModel.getDeviceID()) {
            return;
        }
        if (deviceModel.getReportStates() != null) {
            // A report without states still refreshes the panel from the model as it stands.
            mOgeCookerModel.parseWorkStatus(deviceModel.getReportStates());
        }
        refreshWorkPanelStatus();
        clearReceiversTimes();
    }

    @Override
    protected void noticeOnLine() {
        if (tv_disconnect_to_device != null) {
            tv_disconnect_to_device.setVisibility(View.GONE);
        }
        // The home fragment is reached without its own check because onCreate always makes it
        // together with the control fragment.
        if (mCookerControlFragment != null && mCookerControlFragment.getView() != null) {
            mCookerControlFragment.noticeOnLine();
            mCookeHomeFragment.noticeOnLine();
        }
    }

    @Override
    protected void noticeOffLine() {
        if (tv_disconnect_to_device != null) {
            tv_disconnect_to_device.setVisibility(View.VISIBLE);
        }
        if (mCookerControlFragment != null && mCookerControlFragment.getView() != null) {
            mCookerControlFragment.noticeOffLine();
            mCookeHomeFragment.noticeOffLine();
        }
    }
}
