/*
 * Drives the screen of a multi-way switch: a grid with one tile per way (at most seven), a main
 * button that turns all ways on or off, and the power readout of the base. Taps go to operate or
 * operateAll. For a virtual device these change mSwitchModel directly; otherwise they send a
 * command and change mSwitchModel only once the device reports success. Device reports and
 * onResume redraw from mSwitchModel through refreshOpen, refreshPower and refreshSubOpens, which
 * read way states 1-based while tiles are 0-based.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeSwitchReviseModel;
import com.dalvevio.superapp.DeviceModule.ir.ACMenuItem;
import com.dalvevio.superapp.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Control screen of a multi-way switch (mutilSwitchAttr ways, 2 or more): one switch per way
 * (setSwitchByIndex, way i at switch index i), a switch for all ways, the ways' names from the
 * cloud (getVirtualList) and the plug menu of the base.
 */
public class PlugControlMultiActivity extends BasePlugControlActivity {

    /**
     * Tile list and its adapter: item i stands for way i + 1, and its text and selected flag are
     * changed in place and then shown by notifyDataSetChanged.
     */
    RecyclerView mRvSwitch;
    List<ACMenuItem> mSwitchItems;
    CommonAdapter<ACMenuItem> mSwitchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, because Android throws if a
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        clearGreyTop();
        setContentView(R.layout.activity_plug_control_multi);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // initView needs the inflated layout for findViewById, so it runs after setContentView and
        // before initBindCallBack.
        initView();
        initBindCallBack();
    }

    @Override
    protected void initView() {
        super.initView();
        // Without a switch model nothing below is wired up, and onResume checks the same condition
        // so it never touches the unset grid.
        if (mSwitchModel == null) {
            return;
        }
        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateAll();
            }
        });
        mRvSwitch = (RecyclerView) findViewById(R.id.rv_switch);
        // At most seven tiles are made, whatever mutilSwitchAttr reports; for example, 9 ways give
        // 7 tiles.
        mSwitchItems = ACMenuItem.createPlugControlSwitchMenus(this, Math.min(mSwitchModel.getMutilSwitchAttr(), 7));
        mSwitchAdapter = new CommonAdapter<ACMenuItem>(this, R.layout.rv_item_plug_control_menu, mSwitchItems) {
            @Override
            protected void convert(ViewHolder holder, ACMenuItem item, final int position) {
                holder.setText(R.id.iv_menu_text, item.getText());
                holder.setImageResource(R.id.iv_menu_icon, item.isSelected() ? item.getResSelectId() : item.getResId());
                holder.setOnClickListener(R.id.rl_menu, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position is 0-based while ways are 1-based, so the first
                        // tile flips way 1.
                        operate(position + 1);
                    }
                });
            }
        };
        // Four columns when there are more than four tiles, else one column per tile but never
        // fewer than one, since GridLayoutManager rejects a span below 1; for example, 6 tiles
        // give rows of 4 and 2, and 3 tiles give a single row of 3.
        mRvSwitch.setLayoutManager(new GridLayoutManager(this, mSwitchItems.size() > 4 ? 4 : Math.max(1, mSwitchItems.size())));
        mRvSwitch.setAdapter(mSwitchAdapter);
        // Virtual devices keep the default tile names; only real devices fetch names from the
        // cloud.
        if (!mCommonDevice.isVirtualDevice()) {
            queryNames();
        }
    }

    /** The ways' names, in way order, as the sub-switch name screen saves them. */
    private void queryNames() {
        SeeTimeSmartSDK.getVirtualList(mSwitchModel.getDeviceID(), new DefaultResponseCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void success(IRequest request, IResponse response) {
                List<OgeSwitchReviseModel> names = (List<OgeSwitchReviseModel>) response.getResult();
                // Names pair with tiles by index, and names beyond the last tile are ignored. A
                // null or blank name leaves that tile's default text, so ["Lamp", " ", "Fan"]
                // renames tiles 1 and 3 only, and names are trimmed before use.
                for (int i = 0; names != null && i < names.size() && i < mSwitchItems.size(); i++) {
                    String name = names.get(i).getApplianceName();
                    if (name != null && name.trim().length() > 0) {
                        mSwitchItems.get(i).setText(name.trim());
                    }
                }
                mSwitchAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Flips one way (1-based); the request's tag is that way's new state. */
    protected void operate(final int way) {
        // A virtual device has no hardware, so the way's state is flipped between 1 and 0 in the
        // model and only the tiles are redrawn.
        if (mCommonDevice.isVirtualDevice()) {
            mSwitchModel.setSwitchStateByIndex(way, mSwitchModel.getSwitchStateByIndex(way) == 1 ? 0 : 1);
            refreshSubOpens();
            return;
        }
        SeeTimeSmartSDK.setSwitchByIndex(mSwitchModel, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                // A false result leaves the model and the screen as they were.
                if (!(boolean) response.getResult()) {
                    return;
                }
                // The model changes only after the device accepts, and the tag carries the new
                // state. refreshOpen runs too, because one way changing can change whether any way
                // is on.
                mSwitchModel.setSwitchStateByIndex(way, (int) request.getTag());
                refreshOpen();
                refreshSubOpens();
                clearReceiversTimes();
            }
        }, way);
    }

    /** Switches every way on, or off when any is on (channel 0 of the control command). */
    protected void operateAll() {
        // If any way is on, all are turned off; if all are off, all are turned on. For example,
        // way 1 off and way 2 on gives OFF for both.
        final int state = anyOn() ? OgeSwitchModel.OFF : OgeSwitchModel.ON;
        if (mCommonDevice.isVirtualDevice()) {
            mSwitchModel.setAllSwitchState(state);
            refreshOpen();
            refreshSubOpens();
            return;
        }
        // The command is built on the model returned by copy(), set to the target state, so
        // mSwitchModel keeps its old state until success applies the tag.
        OgeSwitchModel model = mSwitchModel.copy();
        model.setSwitchState(state == OgeSwitchModel.ON);
        SeeTimeSmartSDK.setSwitch(model, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                if (!(boolean) response.getResult()) {
                    return;
                }
                // Applies the confirmed state from the request tag to every way, then redraws the
                // top panel and the tiles as operate does.
                mSwitchModel.setAllSwitchState((int) request.getTag());
                refreshOpen();
                refreshSubOpens();
                clearReceiversTimes();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same guard as initView: without a model the grid and its listeners were never set up.
        if (mSwitchModel == null) {
            return;
        }
        refreshOpen();
        refreshPower();
        refreshSubOpens();
    }

    @Override
    protected void refreshPower() {
        // The reading is divided by ten and rounded to hundredths, then split into four whole
        // digits and two decimals. For example, 12345 gives 1235 hundredths, "0012" and "0.35", so
        // the six fields read 0, 0, 1, 2, 3, 5.
        int power = mSwitchModel.getCurrentPower();
        int hundredths = (int) Math.round(power / 10.0);
        String whole = String.format("%04d", hundredths / 100);
        // Formatting the remainder as "0.xx" puts the two decimal digits at characters 2 and 3.
        String fraction = String.format("%.2f", (hundredths % 100) / 100.0);
        mTvQianwei.setText("" + whole.charAt(0));
        mTvBaiwei.setText("" + whole.charAt(1));
        mTvShiwei.setText("" + whole.charAt(2));
        mTvGewei.setText("" + whole.charAt(3));
        mTvFenwei.setText("" + fraction.charAt(2));
        mTvBaifenwei.setText("" + fraction.charAt(3));
    }

    /** Whether any way is on; the screen shows the switch as on then. */
    private boolean anyOn() {
        // Only ways 1 to the tile count are checked, so ways beyond the seventh do not count.
        for (int i = 1; i <= mSwitchItems.size(); i++) {
            if (mSwitchModel.getSwitchStateByIndex(i) == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void refreshOpen() {
        boolean anyOn = anyOn();
        mRlTop.setBackgroundColor(getResources().getColor(anyOn ? R.color.blue : R.color.grey));
        mIvCircle.setVisibility(anyOn ? View.VISIBLE : View.GONE);
        mIvSwitch.setImageResource(anyOn ? R.drawable.select_kaiguan_open : R.drawable.select_kaiguan_close);
        // Power is shown only while some way is on and the meter attribute is not 1.
        boolean showPower = anyOn && mSwitchModel.getMeterAttr() != 1;
        mTvTitlePower.setVisibility(showPower ? View.VISIBLE : View.GONE);
        mLlPower.setVisibility(showPower ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void refreshSubOpens() {
        // Tile i is selected when way i + 1 reads 1, and convert then gives it the item's selected
        // icon.
        for (int i = 0; i < mSwitchItems.size(); i++) {
            mSwitchItems.get(i).setSelected(mSwitchModel.getSwitchStateByIndex(i + 1) == 1);
        }
        mSwitchAdapter.notifyDataSetChanged();
    }

    @Override
    public void didReceiveDeviceWorkStateChange(OgeCommonDeviceModel entityDevice) {
        // Reports for other device types or other device IDs are ignored.
        if (!(entityDevice instanceof OgeSwitchModel) || mSwitchModel == null
                || entityDevice.getDeviceID() != mSwitchModel.getDeviceID()) {
            return;
        }
        // The report updates mSwitchModel in place, then all three parts of the screen are redrawn
        // from it.
        mSwitchModel.parse0402_01Report(entityDevice.getReportStates());
        refreshOpen();
        refreshPower();
        refreshSubOpens();
    }

    @Override
    public void noticeOnLine() {
        tv_disconnect_to_device.setVisibility(View.GONE);
    }

    @Override
    public void noticeOffLine() {
        tv_disconnect_to_device.setVisibility(View.VISIBLE);
    }
}
