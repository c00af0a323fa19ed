/*
 * Builds the advanced settings menu for a water heating device and handles what each row does.
 * onCreate binds the views and registers with EventBus. If the base class supplies no device, it
 * closes the screen; otherwise initData fills mItems with five link rows, and initViews puts them
 * on a RecyclerView through a multi-type adapter that picks a delegate for each item type. Link
 * rows open another screen and pass the device in the "OgeCommonDeviceModel" extra. Toggle rows
 * write a one-byte safety rank to the device through SeeTimeSmartSDK, and a confirmation dialog
 * must be accepted before the rank is set to 0. The row is updated only after the write succeeds.
 */
package com.dalvevio.superapp.ControlModule.waterHeating;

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
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceRoomListActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingActivity.SettingItem;
import com.dalvevio.superapp.DeviceModule.home.DeviceOperationManager;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class HeatingSeniorActivity extends BaseControlActivity {

    private static final String TAG = "HeatingSeniorActivity";

    DeviceOperationManager mDeviceOperationManager;
    NavigationBar mNavBar;
    RecyclerView mRv;
    /**
     * Adapter built over mItems; each registered delegate claims the rows whose item.type it
     * accepts.
     */
    MultiItemTypeAdapter<SettingItem> mCommonAdapter;
    /**
     * Rows of the menu. initData fills this list before initViews creates the adapter over it, and
     * getItemByTag searches it.
     */
    List<SettingItem> mItems = new ArrayList<>();

    /**
     * Tags compared against SettingItem.tag: CHANGE_NAME selects the rename action in
     * DelegateType2, and SHARE_MODE turns on the safety-rank toggle in DelegateType3.
     */
    public static final String CHANGE_NAME = "CHANGE_NAME";
    public static final String CHANGE_ROOM = "CHANGE_ROOM";
    public static final String SHARE_MODE = "SHARE_MODE";
    /**
     * Request code used when DelegateType2 opens the room list for a result.
     */
    public static final int REQUEST_CODE = 1999;
    /**
     * The device cast to its water heating type; it is set once in onCreate, after the null check.
     */
    private OgeWaterHeatingModel mOgeWaterHeatingModel;

    /**
     * Must run after setContentView, because before that both lookups return null.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_heating_senior);
        Oge_InitBind();
        EventBus.getDefault().register(this);
        // Without a device there is nothing to configure, so report it as deleted and close before
        // any line below touches the device.
        if (mCommonDevice == null) {
            didReceiverDeviceDeleted(mCommonDevice);
            finish();
            return;
        }
        // The cast assumes the base class holds an OgeWaterHeatingModel; any other device type
        // throws ClassCastException here.
        mOgeWaterHeatingModel = (OgeWaterHeatingModel) mCommonDevice;
        setNavBarBackListener(mNavBar);
        // The rename and delete actions in DelegateType2 and DelegateType4 go through this
        // manager.
        mDeviceOperationManager = new DeviceOperationManager(this, handler);
        // The items must exist before initViews builds the adapter over them.
        initData();
        initViews();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Rebuilds the menu from scratch, and clearing first stops repeated calls from duplicating
     * rows. Every row is a plain link row whose linkClass is the screen opened on tap, and the
     * rows appear on screen in the order they are added.
     */
    private void initData() {
        L.e(TAG, "mCommonDevice:" + mCommonDevice.getGroupID());
        mItems.clear();
        SettingItem item1 = createNormalItem(R.drawable.icon_cooker_timer, R.string.Heating_Advance_Timing, "");
        item1.linkClass = HeatingTimingControlActivity.class;
        mItems.add(item1);
        SettingItem item2 = createNormalItem(R.drawable.list_iocn_fdsz, R.string.Heating_Freez_Setting, "");
        item2.linkClass = AntifreezSettingActivity.class;
        mItems.add(item2);

        SettingItem item3 = createNormalItem(R.drawable.list_iocn_heat, R.string.Heating_Setting, "");
        item3.linkClass = HeatingSettingActivity.class;
        mItems.add(item3);

        SettingItem item4 = createNormalItem(R.drawable.list_iocn_bsz, R.string.Heating_Pump_Setting, "");
        item4.linkClass = HeatingPumpSettingActivity.class;
        mItems.add(item4);

        // 通用设置跳转
        SettingItem item5 = createNormalItem(R.drawable.icon_cooker_common_settings, R.string.Cooker_Advance_Normal_Set, "");
        // The general settings screen is in the settings package, but it receives the device the
        // same way the heating screens do.
        item5.linkClass = DeviceSettingActivity.class;
        mItems.add(item5);

    }

    /**
     * Only link rows and toggle rows have a delegate registered here, so this adapter can show
     * only those two row types.
     */
    private void initViews() {
        mCommonAdapter = new MultiItemTypeAdapter<>(this, mItems);
        mCommonAdapter.addItemViewDelegate(new DelegateType1());
        mCommonAdapter.addItemViewDelegate(new DelegateType3());
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mCommonAdapter);
    }

    /**
     * Linear scan that returns the first item whose tag equals the argument, or null when none
     * matches. The argument must not be null, because equals is called on it.
     */
    public SettingItem getItemByTag(String tag) {
        for (int i = 0; i < mItems.size(); i++) {
            if (tag.equals(mItems.get(i).tag)) {
                return mItems.get(i);
            }
        }
        return null;
    }

    /**
     * Confirmation dialog shown before the safety rank is lowered to 0. Nothing is sent until OK
     * is tapped: OK dismisses the dialog and writes effect as a single byte to device parameter
     * 2305. Only a successful write updates the item and the device model, so a cancelled or
     * failed attempt leaves the toggle as it was.
     */
    public void showDialog(final SettingItem item, final int effect) {
        //设置安全等级
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The custom layout is set on the window after show(), and its buttons are then found
        // through window.findViewById rather than through the activity.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_sharing_mode);
        Oge_InitBind();
        // Color 0 is fully transparent, so only the custom layout's own background is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the soft keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                DefaultResponseCallback callback = new DefaultResponseCallback() {
                    @Override
                    public void success(IRequest request, IResponse response) {
                        // Checked means rank 0, so after a write with effect 0 the row's toggle
                        // image shows the on state.
                        item.isChecked =
                                effect == 0;
                        mCommonDevice.setSafetyRank(effect);
                        L.e(TAG, " o.isChecked=" + item.isChecked + "mCommonDevice.getSafetyRank()=" + mCommonDevice.getSafetyRank());
                        // 通知到UI
                        mCommonAdapter.notifyDataSetChanged();
                    }
                };
                SeeTimeSmartSDK.writeSingleParams(
                        mCommonDevice
                        , 2305
                        , new byte[]{(byte) effect}
                        , callback);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();


            }
        });
    }

    /**
     * Plain link row: it shows the icon and title and hides the description. A tap opens
     * item.linkClass with the device attached, and rows without a linkClass ignore taps.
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
                    if (item.linkClass != null) {
                        Intent intent = new Intent(activity, item.linkClass);
                        // Target screens such as HeatingSettingActivity read the device back from
                        // this extra key.
                        intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Row with right-hand text. The CHANGE_NAME tag renames the device through the operation
     * manager; any other tag opens the room list for a result under REQUEST_CODE.
     */
    public class DelegateType2 implements ItemViewDelegate<SettingItem> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.list_item_device_setting_2;
        }

        @Override
        public boolean isForViewType(SettingItem item, int position) {
            return item.type == 2;
        }

        @Override
        public void convert(ViewHolder holder, final SettingItem item, int position) {
            holder.setImageResource(R.id.iv_icon, item.resId);
            holder.setText(R.id.tv_title, getString(item.titleResId));
            holder.setText(R.id.tv_device_name, item.rightContent);
            if (CHANGE_NAME.equals(item.tag)) {
                holder.setOnClickListener(R.id.rl_item_container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDeviceOperationManager.changeDeviceName(mCommonDevice);
                    }
                });
            } else {
                holder.setOnClickListener(R.id.rl_item_container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, DeviceRoomListActivity.class);
                        intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
            }
        }
    }

    /**
     * Toggle row: the toggle image follows item.isChecked, and a tap on the toggle area acts only
     * when the tag is SHARE_MODE.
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
                    try {

                        // Vibrates on every tap, before the tag and permission checks run.
                        vibrator();
                        if (SHARE_MODE.equals(item.tag)) {
                            // The user's relation to this device decides permission: no record, or
                            // user type 2, blocks the change and shows a toast.
                            OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(mCommonDevice.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
                            if (ogeDeviceOfUser == null || ogeDeviceOfUser.getUserType() == 2) {
                                Toast.makeText(activity, R.string.AdvancedView_OtherNoLegal_Tip, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Flips the rank between 1 and 0: rank 1 gives effect 0, while rank 0
                            // or any other value gives effect 1. Lowering to 0 waits for the
                            // dialog in showDialog; raising to 1 is written at once, with the same
                            // handling on success.
                            final int effect = mCommonDevice.getSafetyRank() == 1
                                    ? 0 : 1;
                            if (effect == 0) {
                                showDialog(item, effect);
                            } else {
                                L.e(TAG, "effect=" + effect + "mCommonDevice.getSafetyRank()=" + mCommonDevice.getSafetyRank());
                                DefaultResponseCallback callback = new DefaultResponseCallback() {
                                    @Override
                                    public void success(IRequest request, IResponse response) {
                                        item.isChecked =
                                                effect == 0;
                                        mCommonDevice.setSafetyRank(effect);
                                        L.e(TAG, " o.isChecked=" + item.isChecked + "mCommonDevice.getSafetyRank()=" + mCommonDevice.getSafetyRank());
                                        // 通知到UI
                                        mCommonAdapter.notifyDataSetChanged();
                                    }
                                };
                                SeeTimeSmartSDK.writeSingleParams(
                                        mCommonDevice
                                        , 2305
                                        , new byte[]{(byte) effect}
                                        , callback);
                            }
                        }

                    } catch (Exception e) {
                        // Any exception from the lookup or the write request is printed, and the
                        // tap is otherwise ignored.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Delete row: a tap on the container hands the device to the operation manager for deletion,
     * and the item's fields are not used.
     */
    public class DelegateType4 implements ItemViewDelegate<SettingItem> {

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
            holder.setOnClickListener(R.id.rl_item_container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeviceOperationManager.deleteModel(mCommonDevice);
                }
            });
        }
    }

    /**
     * Factory methods that fill SettingItem's constructor arguments in fixed positions; initData
     * builds all its rows with createNormalItem.
     */
    public static SettingItem createRenameItem(int resId, int titleResId, String tag, String rightContent) {
        return new SettingItem(resId, 0, 0, titleResId, tag, 0, true, false, 2, rightContent);
    }

    public static SettingItem createNormalItem(int resId, int titleResId, String rightContent) {
        return new SettingItem(resId, 0, 0, titleResId, "", 0, false, false, 1, rightContent);
    }

    public static SettingItem createToggleButtomDespItem(int resId, int titleResId, String tag) {
        return new SettingItem(resId, R.drawable.fish_on, R.drawable.fish_off, titleResId, "", 0, true, false, 3, tag);
    }

    public static SettingItem createDeleteItem(int titleResId, String tag) {
        return new SettingItem(0, 0, 0, 0, "", titleResId, true, false, 4, tag);
    }
}
