/*
 * Builds and runs the settings screen for the one device held in mCommonDevice. initData picks the
 * rows from the device's main type, sub type and model attributes. initViews binds those rows to a
 * RecyclerView through four row delegates, chosen by SettingItem.type. A row either opens another
 * activity with the device as an extra, runs a device operation through mDeviceOperationManager,
 * or toggles a device parameter with SeeTimeSmartSDK.writeSingleParams. The builder, the adapter
 * and every callback share mItems; they find rows again with getItemByTag and call
 * notifyDataSetChanged after changing one. Parameter reads, the group list fetched on each resume,
 * room-picker results and name-change events all patch rows in place after creation.
 */
package com.dalvevio.superapp.ControlModule.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.ControlModule.feeder.FishDrySettingActivity;
import com.dalvevio.superapp.ControlModule.feeder.FishFeedTimesSettingActivity;
import com.dalvevio.superapp.ControlModule.feeder.FishGearSettingActivity;
import com.dalvevio.superapp.ControlModule.feeder.FishGrowRecordActivity;
import com.dalvevio.superapp.ControlModule.feeder.FishTimingListActivity;
import com.dalvevio.superapp.ControlModule.light.LightVoiceControlActivity;
import com.dalvevio.superapp.ControlModule.light.clock.ClockSettingActivity;
import com.dalvevio.superapp.ControlModule.light.clock.ClockTimezoneSettingActivity;
import com.dalvevio.superapp.ControlModule.light.pair.PairSettingActivity;
import com.dalvevio.superapp.ControlModule.light.scene.SceneListActvity;
import com.dalvevio.superapp.ControlModule.splc.LineGroupSettingActivity;
import com.dalvevio.superapp.ControlModule.splc.SplcCombinationActivity;
import com.dalvevio.superapp.ControlModule.splc.SplcSceneSettingActivity;
import com.dalvevio.superapp.ControlModule.splc.SplcUpdateLineNaemActivity;
import com.dalvevio.superapp.ControlModule.splc.SplcWorkModeActivity;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugProtectedActivity;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugReviseNameActivity;
import com.dalvevio.superapp.DeviceModule.home.DeviceOperationManager;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 设备设置界面
 */
public class DeviceSettingActivity extends BaseControlActivity {
    NavigationBar mNavBar;
    RecyclerView mRv;

    /**
     * Backing list for mCommonAdapter; the adapter holds this same list, so rows changed or added
     * here show up after notifyDataSetChanged. Row order is the order of the add calls in
     * initData.
     */
    List<SettingItem> mItems;
    /**
     * Created in onCreate with this activity and the inherited handler; the rename, restore and
     * delete rows call into it.
     */
    DeviceOperationManager mDeviceOperationManager;
    /**
     * Created only in initViews, so any callback that calls notifyDataSetChanged needs initViews
     * to have run first.
     */
    MultiItemTypeAdapter<SettingItem> mCommonAdapter;

    private static final String TAG = "DeviceSettingActivity";
    /**
     * Row tags that getItemByTag looks up. A tag must be unique among rows, because the lookup
     * returns the first match.
     */
    public static final String CHANGE_NAME = "CHANGE_NAME";
    public static final String CHANGE_ROOM = "CHANGE_ROOM";
    public static final String JB_ON = "JB_ON";
    public static final String JB_OFF = "JB_OFF";
    public static final String SHARE_MODE = "SHARE_MODE";
    public static final String CHANGE_WORK_STATE = "CHANGE_WORK_STATE";
    public static final String CHANGE_TIME_ZONE = "CHANGE_TIME_ZONE";
    /**
     * Request code for the room picker started from the room row; onActivityResult only handles
     * results that carry this code.
     */
    public static final int REQUEST_CODE = 1999;

    /**
     * mItems is built here, before onCreate, so getItemByTag can walk it even before initData
     * fills it.
     */
    public DeviceSettingActivity() {
        mItems = new ArrayList<>();
    }

    /**
     * Binds the views declared in activity_s_device_setting, so it must run after setContentView.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are bound, the device is checked, and only then are the
        // manager, the rows and the adapter built. initData and initViews both dereference
        // mCommonDevice without a null check.
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_device_setting);

        Oge_InitBind();
        EventBus.getDefault().register(this);
        // With no device there is nothing to show, so the screen reports the device as deleted and
        // closes before any row or adapter exists.
        if (mCommonDevice == null) {
            didReceiverDeviceDeleted(mCommonDevice);
            finish();
            return;
        }

        setNavBarBackListener(mNavBar);

        mDeviceOperationManager = new DeviceOperationManager(this, handler);
        // initData must come before initViews, because the adapter and the parameter callbacks
        // look rows up by tag in mItems.
        initData();
        initViews();
    }

    /**
     * Refreshes the group row on each return to the screen. This includes the return from the room
     * picker, since onActivityResult runs before onResume and has already set the new group ID.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDataFromServer();
    }

    /**
     * 初始化数据部分。
     */
    private void initData() {
        L.e(TAG, "mCommonDevice:" + mCommonDevice.getGroupID());
        // The first block adds rows that depend on the main type. The common rows are appended
        // after it. A main type not listed here, for example 5, gets only the common rows.
        if (mCommonDevice.getDeviceMainType() == 1
                || mCommonDevice.getDeviceMainType() == 3) {

            // Main types 1 and 3 are cast to OgeSwitchModel. When getMeterAttr is anything but 1,
            // the PlugProtectedActivity row is added.
            if (((OgeSwitchModel) mCommonDevice).getMeterAttr() != 1) {
                SettingItem item = createNormalItem(R.drawable.bh,
                        R.string.OverLoadView_leftTip_Text, "");
                item.linkClass = PlugProtectedActivity.class;
                mItems.add(item);
            }
            // The sub-switch rename row appears only when getMutilSwitchAttr is 2 or more; a value
            // of 1 or 0 skips it.
            if (((OgeSwitchModel) mCommonDevice).getMutilSwitchAttr() >= 2) {
                SettingItem item = createNormalItem(R.drawable.icon_name_change,
                        R.string.ReviseNameView_SubSwitch_Name_Edit, "");
                item.linkClass = PlugReviseNameActivity.class;
                mItems.add(item);
            }

            // Main types 1 and 3 always get the power-state row, whatever their attributes.
            SettingItem item = createNormalItem(R.drawable.icon_power_state,
                    R.string.AdvancedView_RePower_Switch_Set, "");
            item.linkClass = DevicePowerStateActivity.class;
            mItems.add(item);


        } else if (mCommonDevice.getDeviceMainType() == 2) {


            // Main type 2 always gets these five rows, in this order, each opening its own
            // activity.
            SettingItem item = createNormalItem(R.drawable.fish_jiare,
                    R.string.Feed_Fisher_Setting_Heater, "");
            item.linkClass = FishDrySettingActivity.class;
            mItems.add(item);
            SettingItem item2 = createNormalItem(R.drawable.fish_dangwei,
                    R.string.Feed_Fisher_Setting_Gear, "");
            item2.linkClass = FishGearSettingActivity.class;
            mItems.add(item2);
            SettingItem item7 = createNormalItem(R.drawable.fish_feed_times,
                    R.string.Feed_Count_Setting, "");
            item7.linkClass = FishFeedTimesSettingActivity.class;
            mItems.add(item7);
            SettingItem item5 = createNormalItem(R.drawable.fish_dingshi,
                    R.string.Feed_Fisher_Setting_Schedule, "");
            item5.linkClass = FishTimingListActivity.class;
            mItems.add(item5);
            SettingItem item6 = createNormalItem(R.drawable.fish_jilu,
                    R.string.Feed_Fisher_Setting_Growth, "");
            item6.linkClass = FishGrowRecordActivity.class;
            mItems.add(item6);

        } else if (mCommonDevice.getDeviceMainType() == 8) {
            // Main type 8 is cast to OgeLightModel. Its rows depend on getLightType and on the sub
            // type.
            OgeLightModel lightModel = ((OgeLightModel) mCommonDevice);
            // Light type 0 gets the T2C row unless the sub type is 3. It gets the two gradient
            // toggles unless the model reports isT2C_CW or isDKLightDtrips. Any other light type
            // except 4 gets only the T2C row, and light type 4 gets neither. Example: light type
            // 0, sub type 3, with both flags false, adds the gradient toggles and the alarm row
            // but no T2C row.
            if (lightModel.getLightType() == 0) {
                if (mCommonDevice.getDeviceSubType() != 3) {
                    creatT2C();
                }
                if (!(lightModel.isT2C_CW()) && !(lightModel.isDKLightDtrips())) {
                    creatGradient();
                }
            } else if (lightModel.getLightType() != 4) {
                creatT2C();
            }
            // These sub-type checks run for every light type, after the T2C and gradient rows.
            if (mCommonDevice.getDeviceSubType() == 3) {
                SettingItem item = createNormalItem(R.drawable.icon_alarm,
                        R.string.Light_Setting_Alarm_Time_Set, "");
                item.linkClass = ClockSettingActivity.class;
                mItems.add(item);
            }
            if (mCommonDevice.getDeviceSubType() == 160) {
                SettingItem item = createNormalItem(R.drawable.icon_voice_control,
                        R.string.Light_Setting_Voice_Set, "");
                item.linkClass = LightVoiceControlActivity.class;
                mItems.add(item);
            }
            if (mCommonDevice.getDeviceSubType() == 225) {
                SettingItem item = createNormalItem(R.drawable.icon_pair,
                        R.string.Light_Setting_Pair_Title, "");
                item.linkClass = PairSettingActivity.class;
                mItems.add(item);
            }
            // Sub types 225 and 161 both open PairSettingActivity and differ only in the title
            // string.
            if (mCommonDevice.getDeviceSubType()==161){
                SettingItem item = createNormalItem(R.drawable.icon_pair,
                        R.string.Light_Setting_Tongdeng_Pair_Title, "");
                item.linkClass = PairSettingActivity.class;
                mItems.add(item);
            }


        } else if (mCommonDevice.getDeviceMainType() == 11) {

            // Main type 11 always gets these two rows, with no model attribute checks.
            SettingItem item = createNormalItem(R.drawable.bh,
                    R.string.OverLoadView_leftTip_Text, "");
            item.linkClass = PlugProtectedActivity.class;
            mItems.add(item);

            SettingItem item2 = createNormalItem(R.drawable.icon_power_state,
                    R.string.AdvancedView_RePower_Switch_Set, "");
            item2.linkClass = DevicePowerStateActivity.class;
            mItems.add(item2);

        } else if (mCommonDevice.getDeviceMainType() == 13) {

            // Main type 13 always gets the SplcUpdateLineNaemActivity row. The remaining SPLC rows
            // need sub type 3 and a minor type of 1 or 2.
            SettingItem item = createNormalItem(R.drawable.xx,
                    R.string.Information_Text, "");
            item.linkClass = SplcUpdateLineNaemActivity.class;
            mItems.add(item);

            OgeSplcModel ogeSplcModel = (OgeSplcModel) mCommonDevice;

            if (mCommonDevice.getDeviceSubType() == 3) {
                if (ogeSplcModel.getMinorType() == 1 || ogeSplcModel.getMinorType() == 2) {
                    // Only minor type 2 adds the scene row, and it goes first. Minor types 1 and 2
                    // both get the next four rows in the same order. Example: sub type 3, minor
                    // type 1 gives info, work mode, power, combination, line group.
                    if (ogeSplcModel.getMinorType() == 2) {
                        SettingItem item4 = createNormalItem(R.drawable.xx,
                                R.string.Function_text, "");
                        item4.linkClass = SplcSceneSettingActivity.class;
                        mItems.add(item4);
                    }
                    SettingItem item2 = createNormalItem(R.drawable.icon_work_type,
                            R.string.AdvancedView_splc_work_model_setting, "");
                    item2.linkClass = SplcWorkModeActivity.class;
                    mItems.add(item2);


                    SettingItem item1 = createNormalItem(R.drawable.icon_power_state,
                            R.string.AdvancedView_RePower_Switch_Set, "");
                    item1.linkClass = DevicePowerStateActivity.class;
                    mItems.add(item1);

                    SettingItem item8 = createNormalItem(R.drawable.xx,
                            R.string.AdvancedView_combination, "");
                    item8.linkClass = SplcCombinationActivity.class;
                    mItems.add(item8);

                    SettingItem item9 = createNormalItem(R.drawable.xx,
                            R.string.AdvancedView_line_group, "");
                    item9.linkClass = LineGroupSettingActivity.class;
                    mItems.add(item9);
                }

            }
        }
        /**
         * 设备名称
         */

        SettingItem renameDevice = createRenameItem(R.drawable.mc,
                R.string.ConfigSuccess_DeviceName_Text, mCommonDevice.getDeviceName(),
                CHANGE_NAME);
        /**
         * 所属分组
         */

        SettingItem renameRoom = createRenameItem(R.drawable.icon_group,
                R.string.GroupView_Title, getString(R.string.AdvancedView_device_group_default),
                CHANGE_ROOM);

        // A type-1 row with needDialog set. A click on it leads to the owner check and
        // restoreDevice in DelegateType1 rather than to an activity, so it has no linkClass.
        SettingItem item1 = createNormalDialogItem(R.drawable.hf,
                R.string.AdvancedView_SecondRow_Text, "");

        /**
         * 设备信息
         */

        SettingItem settingItem3 = createNormalItem(
                R.drawable.xx, R.string.DeviceInfoView_Title, "");
        settingItem3.linkClass = DeviceInformationActivity.class;

        // The common rows follow the type-specific ones: name, room, the restore row, device info,
        // then optionally work mode, user list, optionally time zone, share mode, and delete last.
        mItems.add(renameDevice);
        mItems.add(renameRoom);
        mItems.add(item1);
        mItems.add(settingItem3);

        /**
         * 工作模式
         */
        if (!(mCommonDevice instanceof OgeSwitchModel && ((OgeSwitchModel) mCommonDevice).getRepeartAttr() == 1)) {
            // The work-mode row is left out only for an OgeSwitchModel whose getRepeartAttr is 1;
            // every other device, switch or not, gets it. Its CHANGE_WORK_STATE tag is what
            // DelegateType1 uses to demand an online state of 3 before opening it.
            SettingItem settingItem1 = createNormalItem(
                    R.drawable.icon_work_type,
                    R.string.AdvancedView_work_model_setting, CHANGE_WORK_STATE);
            settingItem1.linkClass = DeviceWorktypeSettingActivity.class;
            mItems.add(settingItem1);
        }
        /**
         * 用户列表
         */
        SettingItem userList = createNormalItem(R.drawable.icon_persion,
                R.string.AdvancedView_user_list, "");//用户列表
        userList.linkClass = DeviceUserListActivity.class;
        /**
         * 共享模式
         */
        SettingItem shareMode = createToggleButtomDespItem(R.drawable.share_mode,
                R.string.AdvancedView_FifthRow_Text, SHARE_MODE);//共享模式
        // The share toggle starts checked when the cached safety rank is 0. initViews corrects it
        // once parameter 2305 is read from the device.
        shareMode.isChecked = mCommonDevice.getSafetyRank() == 0;


        SettingItem deleteItem2 = createDeleteItem(
                R.string.AdvancedView_DeleteDevice_Btn, "");
        mItems.add(userList);
        // Every device except a main type 8 with sub type 3 gets the time-zone row. That same
        // combination is the one that gets the alarm row above.
        if (!(mCommonDevice.getDeviceMainType() == 8 && mCommonDevice
                .getDeviceSubType() == 3)) {
            /**
             * 时区
             */

            SettingItem item8 = createNormalItem(R.drawable.icon_shiqu,
                    R.string.Light_Setting_TimeZone_Set, CHANGE_TIME_ZONE);
            item8.linkClass = ClockTimezoneSettingActivity.class;
            mItems.add(item8);
        }


         //共享模式
        mItems.add(shareMode);
        // The delete row is added last so it renders at the bottom; DelegateType4 is the only
        // delegate for type 4.
        mItems.add(deleteItem2);
    }

    /**
     * Adds the T2C row with its description line turned on. DelegateType1 shows tv_desp with
     * despContent only when needDesp is true.
     */
    private void creatT2C() {
        SettingItem item8 = createNormalItem(R.drawable.icon_quick_switch,
                R.string.Light_Setting_T2C_Set, "");
        item8.linkClass = SceneListActvity.class;
        item8.needDesp = true;
        item8.despContent = getString(R.string.Light_Setting_Scene_Spes);
        mItems.add(item8);
    }

    /**
     * Adds the on and off gradient toggles, seeded from the cached model flags. These are the only
     * rows tagged JB_ON and JB_OFF, which is why the read callback in initViews checks them for
     * null.
     */
    private void creatGradient() {
        SettingItem item5 = createToggleButtomItem(
                R.drawable.icon_on_jb,
                R.string.Light_Setting_Turn_On_Gradient,
                JB_ON);
        item5.isChecked = ((OgeLightModel) mCommonDevice).isOnGC();
        mItems.add(item5);
        SettingItem item6 = createToggleButtomItem(
                R.drawable.icon_off_jb,
                R.string.Light_Setting_Turn_Off_Gradient,
                JB_OFF);
        item6.isChecked = ((OgeLightModel) mCommonDevice).isOffGC();
        mItems.add(item6);
    }

    /**
     * A linear scan that returns the first row whose tag equals the argument, or null when none
     * does. The argument must not be null, because equals is called on it; a null tag on a row is
     * fine. Callers that skip the null check rely on that row always being added by initData.
     */
    public SettingItem getItemByTag(String tag) {
        for (int i = 0; i < mItems.size(); i++) {
            if (tag.equals(mItems.get(i).tag))
                return mItems.get(i);
        }
        return null;
    }

    /**
     * 初始化View部分。
     */
    private void initViews() {
        // Each delegate's isForViewType tests one SettingItem.type value (1 to 4). Every row
        // therefore gets exactly one layout, and a row with any other type would match none.
        mCommonAdapter = new MultiItemTypeAdapter<SettingItem>(this, mItems);
        mCommonAdapter.addItemViewDelegate(new DelegateType1());
        mCommonAdapter.addItemViewDelegate(new DelegateType2());
        mCommonAdapter.addItemViewDelegate(new DelegateType3());
        mCommonAdapter.addItemViewDelegate(new DelegateType4());


        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mCommonAdapter);
        // Main type 8 reads three parameters (2305 for the safety rank, 3073 and 3074 for the on
        // and off gradient flags); every other type reads only 2305. Each value is taken from the
        // first byte of its array.
        if (mCommonDevice.getDeviceMainType() == 8) {

            Integer[] keys = {3073, 3074, 2305};
            SeeTimeSmartSDK.readDeviceParams(mCommonDevice, Arrays.asList(keys),
                    new DefaultResponseCallback() {
                        @Override
                        public void success(IRequest request, IResponse response) {
                            Map<Integer, byte[]> data = (Map<Integer, byte[]>) response
                                    .getResult();
                            for (Map.Entry<Integer, byte[]> entry : data.entrySet()) {
                                L.i(TAG, "Key="
                                        + Integer.toHexString(entry.getKey())
                                        + " value="
                                        + Arrays.toString(entry.getValue()));
                            }
                            ((OgeLightModel) mCommonDevice).setOnGC(data
                                    .get(3073)[0] == 1);
                            ((OgeLightModel) mCommonDevice).setOffGC(data
                                    .get(3074)[0] == 1);
                            // The first byte becomes the safety rank, and the model is saved with
                            // update. The share toggle is checked again, because a rank of 0 means
                            // checked.
                            mCommonDevice.setSafetyRank(data
                                    .get(2305)[0]);
                            mCommonDevice.update(mCommonDevice.getId());
                            // SHARE_MODE is always added by initData, so this lookup does not
                            // return null. The gradient rows exist only when creatGradient ran,
                            // hence the checks below.
                            getItemByTag(SHARE_MODE).isChecked = mCommonDevice
                                    .getSafetyRank() == 0;
                            // The toggle compares to 1: a byte of 1 means on, and any other value
                            // means off.
                            if (getItemByTag(JB_ON) != null)
                                getItemByTag(JB_ON).isChecked = ((OgeLightModel) mCommonDevice)
                                        .isOnGC();
                            if (getItemByTag(JB_OFF) != null)
                                getItemByTag(JB_OFF).isChecked = ((OgeLightModel) mCommonDevice)
                                        .isOffGC();
                            mCommonAdapter.notifyDataSetChanged();
                        }
                    });


        } else {
            Integer[] keys = {2305};
            SeeTimeSmartSDK.readDeviceParams(mCommonDevice, Arrays.asList(keys),
                    new DefaultResponseCallback() {
                        @Override
                        public void success(IRequest request, IResponse response) {
                            try {
                                Map<Integer, byte[]> data = (Map<Integer, byte[]>) response
                                        .getResult();
                                for (Map.Entry<Integer, byte[]> entry : data.entrySet()) {
                                    L.i(TAG, "Key="
                                            + Integer.toHexString(entry.getKey())
                                            + " value="
                                            + Arrays.toString(entry.getValue()));
                                }
                                // Same safety-rank refresh as the light branch. Here a missing key
                                // or any other exception is caught and printed, so the row keeps
                                // the value initData gave it.
                                mCommonDevice.setSafetyRank(data
                                        .get(2305)[0]);
                                mCommonDevice.update(mCommonDevice.getId());
                                getItemByTag(SHARE_MODE).isChecked = mCommonDevice
                                        .getSafetyRank() == 0;
                                mCommonAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

        }
    }


    /**
     * A plain row model that the delegates read. The factory methods below fill in the constructor
     * for each row kind.
     */
    public static class SettingItem {
        public int resId;
        public int toggleOnResId;
        public int toggleOffResId;
        /**
         * String resource ids, resolved with getString when the row is bound. resId is the icon
         * drawable.
         */
        public int titleResId;
        /**
         * Right-hand text of a type-2 row: the device name or the group name. Later callbacks
         * replace it in place.
         */
        public String rightContent;
        public int centerContent;
        /**
         * When true, the type-1 and type-3 layouts show tv_desp. Only DelegateType1 also writes
         * despContent into it.
         */
        public boolean needDesp = false;
        public String despContent;
        /**
         * Only DelegateType1 reads this flag: a click runs the owner check and restoreDevice
         * instead of opening linkClass.
         */
        public boolean needDialog;
        /**
         * Activity opened by a type-1 row. When it is null, a row without needDialog ignores
         * clicks.
         */
        public Class linkClass;
        public boolean needToggleButton = false;
        public boolean isChecked = false;
        /**
         * Picks the delegate: 1 normal, 2 rename or room, 3 toggle, 4 delete.
         */
        public int type;
        public String tag;

        public SettingItem(int resId, int toggleOnResId, int toggleOffResId,
                           int titleResId, String rightContent, int centerContent,
                           boolean needDialog, boolean needDesp, int type, String tag) {
            this.resId = resId;
            this.toggleOnResId = toggleOnResId;
            this.toggleOffResId = toggleOffResId;
            this.titleResId = titleResId;
            this.rightContent = rightContent;
            this.centerContent = centerContent;
            this.needDialog = needDialog;
            this.needDesp = needDesp;
            this.type = type;
            this.tag = tag;
        }
    }

    /**
     * 普通项
     */
    public class DelegateType1 implements ItemViewDelegate<SettingItem> {

        /**
         * Type-1 rows. They show an icon, a title and an optional description. A click either
         * restores the device or opens linkClass.
         */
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
            holder.setVisible(R.id.tv_desp, item.needDesp);
            if (item.needDesp) {
                holder.setText(R.id.tv_desp, item.despContent);
            }


            holder.setOnClickListener(R.id.rl_item_container,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Restore rows go through the OgeDeviceOfUser record for this device
                            // and the current uid. With no record, or a user type of 2, a toast is
                            // shown and nothing else happens.
                            if (item.needDialog) {
                                OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser
                                        .findByDeviceAndUid(
                                                mCommonDevice.getDeviceID(),
                                                SeeTimeSmartSDK.getInstance()
                                                        .getUid());
                                if (deviceOfUser == null
                                        || deviceOfUser.getUserType() == 2) {
                                    Toast.makeText(activity,
                                                    R.string.AdvancedView_OtherNoLegal_Tip,
                                                    Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                }
                                mDeviceOperationManager.restoreDevice(mCommonDevice);
                            } else {
                                if (item.linkClass != null) {
                                    // Only the work-mode row has this guard: unless getOnLineState
                                    // returns 3, a toast is shown and the activity is not opened.
                                    if (CHANGE_WORK_STATE.equals(item.tag)
                                            && (mCommonDevice.getOnLineState() != 3)) {
                                        Toast.makeText(
                                                DeviceSettingActivity.this,
                                                R.string.Show_msg_local_device_first,
                                                Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Each linked activity gets the whole device model under the
                                    // key OgeCommonDeviceModel.
                                    Intent intent = new Intent(activity,
                                            item.linkClass);
                                    intent.putExtra("OgeCommonDeviceModel",
                                            mCommonDevice);
                                    startActivity(intent);
                                }
                            }

                        }
                    });
        }
    }

    /**
     * 修改名字项
     */
    public class DelegateType2 implements ItemViewDelegate<SettingItem> {

        /**
         * Type-2 rows. They show the current value on the right; the tag decides what a click
         * does.
         */
        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_device_setting_2;
        }

        @Override
        public boolean isForViewType(SettingItem item, int position) {
            return item.type == 2;
        }

        @Override
        public void convert(ViewHolder holder, SettingItem item, int position) {
            holder.setImageResource(R.id.iv_icon, item.resId);
            holder.setText(R.id.tv_title, getString(item.titleResId));
            holder.setText(R.id.tv_device_name, item.rightContent);
            // The name row hands renaming to mDeviceOperationManager. The new name comes back
            // through didReceiverDeviceNameChanged.
            if (CHANGE_NAME.equals(item.tag)) {
                holder.setOnClickListener(R.id.rl_item_container,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mDeviceOperationManager
                                        .changeDeviceName(mCommonDevice);
                            }
                        });
            } else {
                // Any tag other than CHANGE_NAME opens the room picker. Only the CHANGE_ROOM row
                // reaches this branch.
                holder.setOnClickListener(R.id.rl_item_container,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DeviceSettingActivity.this.activity, DeviceRoomListActivity.class);
                                intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                                // Started for a result so onActivityResult can apply the chosen
                                // room. The code must match REQUEST_CODE.
                                startActivityForResult(intent, REQUEST_CODE);

                            }
                        });

            }

        }
    }

    /**
     * 开关项
     */
    public class DelegateType3 implements ItemViewDelegate<SettingItem> {

        /**
         * Type-3 rows. The toggle image shows isChecked, and a click on rl_toggle writes one
         * device parameter chosen by the row's tag.
         */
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
            // The image comes only from isChecked; toggleOnResId and toggleOffResId are not read
            // here.
            holder.setImageResource(R.id.iv_toggle,
                    item.isChecked ? R.drawable.fish_on : R.drawable.fish_off);
            holder.setOnClickListener(R.id.rl_toggle, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any exception thrown while sending a write is caught and printed, so a click
                    // either sends one write or does nothing.
                    try {
                        vibrator();
                        // Changing the share mode needs the same OgeDeviceOfUser check as the
                        // restore row: no record, or a user type of 2, blocks it with a toast.
                        if (SHARE_MODE.equals(item.tag)) {
                            OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser
                                    .findByDeviceAndUid(
                                            mCommonDevice.getDeviceID(),
                                            SeeTimeSmartSDK.getInstance()
                                                    .getUid());
                            if (deviceOfUser == null
                                    || deviceOfUser.getUserType() == 2) {
                                Toast.makeText(activity,
                                                R.string.AdvancedView_OtherNoLegal_Tip,
                                                Toast.LENGTH_SHORT).show();

                                return;
                            }
                            // The target rank flips only from 1: a rank of 1 gives 0, and any
                            // other rank gives 1. Example: rank 0, shown checked, writes 1 and
                            // leaves the row unchecked on success. Rank 1 writes 0, but only after
                            // the confirm dialog.
                            final int effect = (mCommonDevice
                                    .getSafetyRank() == 1 ? 0 : 1);
                            /**
                             * 开启共享模式，需要提示
                             */
                            if (effect == 0) {
                                // Moving to rank 0 turns the toggle on, so the user confirms first
                                // in showDialog, which sends the same 2305 write.
                                showDialog(item, effect);
                            } else {

                                L.e(TAG,
                                        "effect=" + effect
                                                + "mCommonDevice.getSafetyRank()="
                                                + mCommonDevice.getSafetyRank());
                                // The row and the cached rank change only in success, so a failed
                                // or timed-out write leaves the toggle as it was.
                                DefaultResponseCallback callback = new DefaultResponseCallback() {
                                    @Override
                                    public void success(IRequest request,
                                                        IResponse response) {
                                        item.isChecked = effect == 0;
                                        mCommonDevice.setSafetyRank(effect);
                                        L.e(TAG,
                                                " o.isChecked=" + item.isChecked
                                                        + "mCommonDevice.getSafetyRank()="
                                                        + mCommonDevice.getSafetyRank());
                                        mCommonAdapter.notifyDataSetChanged();
                                    }
                                };
                                SeeTimeSmartSDK.writeSingleParams(
                                        mCommonDevice, 2305,
                                        new byte[]{(byte) effect}, callback);
                            }

                        } else if (JB_ON.equals(item.tag)) {
                            // The on-gradient flag flips: true gives 0 and false gives 1. On
                            // success the row, the model flag and the stored model all follow the
                            // written value.
                            final int effect = (((OgeLightModel) mCommonDevice)
                                    .isOnGC() ? 0 : 1);
                            DefaultResponseCallback callback = new DefaultResponseCallback() {
                                @Override
                                public void success(IRequest request,
                                                    IResponse response) {
                                    item.isChecked = effect == 1;
                                    L.e(TAG, "isChecked="
                                            + item.isChecked + " item="
                                            + String.valueOf(item));
                                    ((OgeLightModel) mCommonDevice)
                                            .setOnGC(effect == 1);
                                    mCommonDevice.update(mCommonDevice
                                            .getId());
                                    mCommonAdapter.notifyDataSetChanged();
                                }
                            };
                            // Parameter 3073 carries the on-gradient flag as one byte; it matches
                            // the key read in initViews.
                            SeeTimeSmartSDK.writeSingleParams(mCommonDevice,
                                    3073, new byte[]{(byte) effect},
                                    callback);
                        } else if (JB_OFF.equals(item.tag)) {
                            // Same flip as JB_ON, but for the off-gradient flag, on parameter
                            // 3074.
                            final int effect = (((OgeLightModel) mCommonDevice)
                                    .isOffGC() ? 0 : 1);
                            DefaultResponseCallback callback = new DefaultResponseCallback() {
                                @Override
                                public void success(IRequest request,
                                                    IResponse response) {
                                    item.isChecked = effect == 1;
                                    L.e(TAG, "isChecked="
                                            + item.isChecked + " item="
                                            + String.valueOf(item));
                                    ((OgeLightModel) mCommonDevice)
                                            .setOffGC(effect == 1);
                                    mCommonDevice.update(mCommonDevice
                                            .getId());
                                    mCommonAdapter.notifyDataSetChanged();
                                }
                            };
                            SeeTimeSmartSDK.writeSingleParams(mCommonDevice,
                                    3074, new byte[]{(byte) effect},
                                    callback);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * 底部删除项
     */
    public class DelegateType4 implements ItemViewDelegate<SettingItem> {

        /**
         * Type-4 rows. A click deletes the device, either directly or after a confirm dialog.
         */
        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_device_setting_4;
        }

        @Override
        public boolean isForViewType(SettingItem item, int position) {
            return item.type == 4;
        }

        @Override
        public void convert(ViewHolder holder, SettingItem item, int position) {
            holder.setOnClickListener(R.id.rl_item_container,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // When the app's package name equals this literal, the delete needs
                            // confirmation in showCustomDialog; otherwise deleteModel runs at
                            // once.
                            if (getApplicationInfo().packageName.equals("com.tata.super")) {
                                showCustomDialog();
                            } else {
                                mDeviceOperationManager.deleteModel(mCommonDevice);
                            }



                        }
                    });
        }
    }

    /**
     * The dialog shows itself when built and is then given its buttons. The cancel text is
     * set without a listener.
     */
    private void showCustomDialog() {
        // The message reuses the delete button's text, and only the positive button runs
        // deleteModel.
        CustomDialog customDialog = new CustomDialog(DeviceSettingActivity.this);
        customDialog.setMessage(getString(R.string.AdvancedView_DeleteDevice_Btn));
        customDialog.getNegativeTextView().setText(R.string.More_clear_dialog_cancel);
        customDialog.getPositiveTextView().setText(R.string.Confirm_Btn);
        customDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDeviceOperationManager.deleteModel(mCommonDevice);
            }
        });
    }

    /**
     * The confirm dialog for turning share mode on. Pressing OK writes the given effect to
     * parameter 2305; cancelling writes nothing and leaves the toggle unchanged.
     */
    public void showDialog(final SettingItem item, final int effect) {
        final AlertDialog alertDialog = new AlertDialog.Builder(DeviceSettingActivity.this).create();
        // show comes before setContentView because AlertDialog installs its own content when first
        // shown. Setting the layout afterwards keeps dialog_sharing_mode from being replaced.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_sharing_mode);

        // A ColorDrawable of 0 is fully transparent, so only the custom layout's own background is
        // seen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing this flag lets the dialog window take input-method focus.
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView mMessageTv = (TextView) window.findViewById(R.id.tv_ok);
        TextView mCancelTv = (TextView) window.findViewById(R.id.tv_cancel);
        mMessageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the write is sent, so the user does not wait on
                // the device's reply. The row updates later from the callback.
                alertDialog.dismiss();

                DefaultResponseCallback callback = new DefaultResponseCallback() {
                    @Override
                    public void success(IRequest request, IResponse response) {
                        // Only effect 0 reaches this dialog from the toggle, so success leaves the
                        // share row checked and the rank at 0.
                        item.isChecked = effect == 0;
                        mCommonDevice.setSafetyRank(effect);
                        L.e(TAG,
                                " o.isChecked=" + item.isChecked
                                        + "mCommonDevice.getSafetyRank()="
                                        + mCommonDevice.getSafetyRank());
                        mCommonAdapter.notifyDataSetChanged();
                    }
                };
                SeeTimeSmartSDK.writeSingleParams(mCommonDevice,
                        2305, new byte[]{(byte) effect},
                        callback);
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });



    }

    /**
     * Type-2 row holding the given right-hand text. needDialog is set, but DelegateType2 does not
     * read it.
     */
    public static SettingItem createRenameItem(int resId, int titleResId,
                                               String rightContent, String tag) {
        return new SettingItem(resId, 0, 0, titleResId, rightContent, 0, true,
                false, 2, tag);
    }

    /**
     * Basic type-1 row. The caller sets linkClass, and the third argument becomes the lookup tag.
     */
    public static SettingItem createNormalItem(int resId, int titleResId,
                                               String tag) {
        return new SettingItem(resId, 0, 0, titleResId, "", 0, false, false, 1, tag);
    }

    /**
     * Type-1 row with needDialog set, so a click takes the owner check and restore path, not
     * linkClass.
     */
    public static SettingItem createNormalDialogItem(int resId, int titleResId,
                                                     String tag) {
        return new SettingItem(resId, 0, 0, titleResId, "", 0, true, false, 1, tag);
    }

    /**
     * Type-3 toggle without a description line, used for the gradient rows.
     */
    public static SettingItem createToggleButtomItem(int resId, int titleResId,
                                                     String tag) {
        return new SettingItem(resId, 0, 0, titleResId, "", 0, false, false, 3, tag);
    }

    /**
     * Type-3 toggle with needDesp true, which makes DelegateType3 show tv_desp. Used for the
     * share-mode row.
     */
    public static SettingItem createToggleButtomDespItem(int resId,
                                                         int titleResId, String tag) {
        return new SettingItem(resId, R.drawable.fish_on, R.drawable.fish_off,
                titleResId, "", 0, true, true, 3, tag);
    }

    /**
     * Type-4 row. Its title id goes into centerContent, and every other resource field stays 0.
     */
    public static SettingItem createDeleteItem(int titleResId, String tag) {
        return new SettingItem(0, 0, 0, 0, "", titleResId, true, false, 4, tag);
    }

    /**
     * Called with the new name after a rename. The name row always exists, so the lookup here does
     * not return null.
     */
    @Override
    public void didReceiverDeviceNameChanged(String newDeviceName) {
        super.didReceiverDeviceNameChanged(newDeviceName);
        getItemByTag(CHANGE_NAME).rightContent = newDeviceName;
        mCommonAdapter.notifyDataSetChanged();
    }

    /**
     * 请求服务器，获取分组信息。
     */
    private void getDataFromServer() {
        // Only success is handled. before, after, error and timeout do nothing, so on failure the
        // group row keeps its current text.
        DefaultResponseCallback responseCallback = new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    List<OgeUserGroupModel> userGroups = (List<OgeUserGroupModel>) response
                            .getResult();
                    for (int i = 0; i < userGroups.size(); i++) {
                        // The first group whose ID matches the device's group ID supplies the row
                        // text, and the loop stops there.
                        if (mCommonDevice.getGroupID() == userGroups.get(i).getGroupId()) {
                            getItemByTag(CHANGE_ROOM).rightContent = userGroups
                                    .get(i).getGroupName();
                            mCommonAdapter.notifyDataSetChanged();

                            return;
                        }
                    }
                    // When no group matches, including when the list is empty, the row falls back
                    // to the default-group string set in initData.
                    getItemByTag(CHANGE_ROOM).rightContent = DeviceSettingActivity.this.getString(R.string.AdvancedView_device_group_default);
                    mCommonAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void before(IRequest request) {

            }

            @Override
            public void after(IRequest request) {

            }

            @Override
            public void error(IRequest request, IResponse response) {

            }

            @Override
            public void timeout(IRequest request) {

            }
        };
        // The group list is requested for the current uid, not for the device; the device's group
        // is matched in the callback.
        SeeTimeSmartSDK.getGroupListByUserId(
                SeeTimeSmartSDK.getInstance().getUid(), responseCallback);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the room picker is applied. Anything else, including a
        // back press, leaves both the row and the device's group unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            String roomName = data.getStringExtra("roomName");
            // A result without roomId gives group ID 0.
            int roomId = data.getIntExtra("roomId", 0);
            getItemByTag(CHANGE_ROOM).rightContent = roomName;
            // Only the cached model gets the new group ID here. The onResume that follows checks
            // it against a fresh group list.
            mCommonDevice.setGroupID(roomId);

            mCommonAdapter.notifyDataSetChanged();

        }

    }
}
