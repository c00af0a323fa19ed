/*
 * Shows a cooker's advanced settings as a list of rows, where most rows open another screen and
 * one toggles the device's message switch. initData fills the shared mItems list, and the adapter
 * draws each row with DelegateType1 or DelegateType3, chosen by the item's type. onCreate stops
 * early when no device is bound, and otherwise builds the rows from the cached model before asking
 * the device for parameter 3081. That read and any toggle write finish the same way: their success
 * callbacks store the value on mOgeCookerModel, rebuild mItems and notify the adapter.
 */
package com.dalvevio.superapp.ControlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.ControlModule.cooker.senior.CookerControlRecordActivity;
import com.dalvevio.superapp.ControlModule.cooker.senior.CookerSeniorKeepwarmSettingActivity;
import com.dalvevio.superapp.ControlModule.cooker.senior.CookerSeniorTempChangeActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingActivity.SettingItem;
import com.dalvevio.superapp.DeviceModule.home.DeviceOperationManager;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class CookerSeniorActivity extends BaseControlActivity {


    private static final String TAG = "CookerSeniorActivity";

    NavigationBar mNavBar;

    RecyclerView mRv;

    /**
     * The adapter holds this same list object, so initData refills it in place and
     * notifyDataSetChanged shows the new rows without building a new adapter.
     */
    List<DeviceSettingActivity.SettingItem> mItems = new ArrayList<>();

    MultiItemTypeAdapter<DeviceSettingActivity.SettingItem> mCommonAdapter;

    DeviceOperationManager mDeviceOperationManager;

    public static final int REQUEST_CODE = 1999;

    /**
     * This is mCommonDevice cast to the cooker type, the same object, so setMessageSwitchType
     * changes the device the base class holds.
     */
    private OgeCookerModel mOgeCookerModel;

    // 消息通知开关
    public static final String MSG_SETTING = "MSG_SETTING";

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_device_setting);
        Oge_InitBind();
        EventBus.getDefault().register(this);
        // Returning here keeps initData, which dereferences mCommonDevice, from running without a
        // device.
        if (mCommonDevice == null) {
            didReceiverDeviceDeleted(mCommonDevice);
            finish();
            return;
        }
        // The cast throws ClassCastException if the bound device is not an OgeCookerModel.
        mOgeCookerModel = (OgeCookerModel) mCommonDevice;
        setNavBarBackListener(mNavBar);

        mDeviceOperationManager = new DeviceOperationManager(this, handler);


        // mItems is filled before initViews hands it to the adapter, so the first layout already
        // has all six rows.
        initData();
        initViews();

        // The read is asynchronous, so until its callback the toggle shows the value cached on the
        // model.
        readMessageSwitch();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds six rows in a fixed order: five link rows and one toggle tagged MSG_SETTING. Clearing
     * first lets both SDK callbacks call this again without duplicating rows.
     */
    private void initData() {
        L.e(TAG, "mCommonDevice:" + mCommonDevice.getGroupID());

        mItems.clear();

        SettingItem record = createNormalItem(R.drawable.icon_cooker_record, R.string.Cooker_Advance_Control_History, "");
        record.linkClass = CookerControlRecordActivity.class;
        mItems.add(record);

        SettingItem timer = createNormalItem(R.drawable.icon_cooker_timer, R.string.Cooker_Advance_Timer, "");
        timer.linkClass = CookerTimingListActivity.class;
        mItems.add(timer);

        SettingItem tempSwitch = createNormalItem(R.drawable.icon_cooker_temp, R.string.Cooker_Advance_Temp_Unit, "");
        tempSwitch.linkClass = CookerSeniorTempChangeActivity.class;
        mItems.add(tempSwitch);

        SettingItem keepWarm = createNormalItem(R.drawable.icon_cooker_keep_warm, R.string.Cooker_Advance_Warm_Set, "");
        keepWarm.linkClass = CookerSeniorKeepwarmSettingActivity.class;
        mItems.add(keepWarm);

        SettingItem notification = createToggleButtomDespItem(R.drawable.icon_cooker_message, R.string.Cooker_Advance_Notification_Tip, MSG_SETTING);
        // The toggle shows on only for the exact value 1, so 0 or any other value, such as 2,
        // draws it off.
        notification.isChecked = mOgeCookerModel.getMessageSwitchType() == 1;
        mItems.add(notification);


        SettingItem settings = createNormalItem(R.drawable.icon_cooker_common_settings, R.string.Cooker_Advance_Normal_Set, "");
        settings.linkClass = DeviceSettingActivity.class;
        mItems.add(settings);
    }

    private void initViews() {

        mCommonAdapter = new MultiItemTypeAdapter<>(this, mItems);
        mCommonAdapter.addItemViewDelegate(new DelegateType1());
        mCommonAdapter.addItemViewDelegate(new DelegateType3());

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mCommonAdapter);

    }

    /**
     * Writes parameter 3081 as a single byte, so type 1 is sent as {1}. The model and the rows
     * change only in success, which means a failed write leaves the toggle as it was.
     */
    private void writeMessageSwitch(final int type) {
        SeeTimeSmartSDK.writeSingleParams(mCommonDevice, 3081, new byte[]{(byte) type}, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                mOgeCookerModel.setMessageSwitchType(type);
                initData();
                mCommonAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads the same parameter 3081 that writeMessageSwitch writes, and takes its bytes from the
     * result map keyed by parameter id.
     */
    private void readMessageSwitch() {
        Integer[] integers = {3081};
        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, Arrays.asList(integers), new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                Map<Integer, byte[]> map = (Map<Integer, byte[]>) response.getResult();
                int messageSwitchType = ByteUtils.bytesToInt(map.get(3081));
                mOgeCookerModel.setMessageSwitchType(messageSwitchType);
                initData();
                mCommonAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds a link row with no toggle images and an empty tag. The 1 before the tag is the view
     * type that DelegateType1 matches.
     */
    public static SettingItem createNormalItem(int resId, int titleResId, String tag) {
        return new SettingItem(resId, 0, 0, titleResId, "", 0, false, false, 1, tag);
    }

    /**
     * Builds a toggle row with the on/off images. The 3 before the tag is the view type that
     * DelegateType3 matches.
     */
    public static SettingItem createToggleButtomDespItem(int resId, int titleResId, String tag) {
        return new SettingItem(resId, R.drawable.fish_on, R.drawable.fish_off, titleResId, "", 0, true, false, 3, tag);
    }

    /**
     * Draws type-1 rows with the description hidden. A tap on the row opens its linkClass and
     * passes the device under the "OgeCommonDeviceModel" key.
     */
    public class DelegateType1 implements ItemViewDelegate<SettingItem> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_device_setting_1;
        }

        @Override
        public boolean isForViewType(SettingItem item, int position) {
            return item.type == 1;
        }

        @Override
        public void convert(ViewHolder holder, final SettingItem item, int position) {
            holder.setImageResource(R.id.iv_icon, item.resId);
            holder.setText(R.id.tv_title, getString(item.titleResId));
            holder.setVisible(R.id.tv_desp, false);
            holder.setOnClickListener(R.id.rl_item_container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row without a linkClass ignores taps.
                    if (item.linkClass != null) {
                        Intent intent = new Intent(activity, item.linkClass);
                        intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                        startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * Draws type-3 rows, picking the toggle image from isChecked. Only the rl_toggle area reacts
     * to taps.
     */
    public class DelegateType3 implements ItemViewDelegate<SettingItem> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_device_setting_3;
        }

        @Override
        public boolean isForViewType(SettingItem item, int position) {
            return item.type == 3;
        }

        @Override
        public void convert(ViewHolder holder, final SettingItem item, int position) {
            holder.setImageResource(R.id.iv_icon, item.resId);
            holder.setText(R.id.tv_title, getString(item.titleResId));
            holder.setVisible(R.id.tv_desp, item.needDesp);
            holder.setImageResource(R.id.iv_toggle, item.isChecked ? R.drawable.fish_on : R.drawable.fish_off);
            holder.setOnClickListener(R.id.rl_toggle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from the vibration or the write is printed here and not passed
                    // on, so a tap cannot crash the screen.
                    try {
                        vibrator();
                        if (MSG_SETTING.equals(item.tag)) {
                            // Flips the stored value: 1 writes 0, and anything else writes 1. The
                            // image redraws only when the write's success callback rebuilds the
                            // rows.
                            writeMessageSwitch(mOgeCookerModel.getMessageSwitchType() == 1 ? 0 : 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }


}
