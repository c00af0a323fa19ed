/*
 * Shows the user's devices, sorted into user groups, in an expandable list, and lets the user
 * open, toggle, rename, delete or reset them. Device and group data come from SeeTimeSmartSDK. A
 * timer started in onResume polls the device list and the group list, getGroupList stores the
 * server groups, and handleUserGroupData rebuilds mGroupModels from them.
 * notifyDataSetChangedJudge then redistributes devices into the groups and refreshes the adapter.
 * Switch taps go through handlerDeviceControl, which sends a copied model, applies the new state
 * to the shown model only in the success callback, and counts timeouts per device in
 * mTimeoutTimes. EventBus subscriptions and SDK listeners registered in onCreate feed Bluetooth
 * scan events, connection state and list-change notices into the same refresh path, and onDestroy
 * removes them.
 */
package com.dalvevio.superapp.DeviceModule.home;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeBLESDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.api.listener.OgeDeviceListChangeListener;
import com.dalvevio.api.listener.OgeServerConnectionStateChangedListener;
import com.dalvevio.common.APHelper;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.data.task.GetUserDeviceListTask;
import com.dalvevio.superapp.ControlModule.cooker.CookerControlActivity;
import com.dalvevio.superapp.ControlModule.fan.FanControlActivity;
import com.dalvevio.superapp.ControlModule.feeder.FishControlActivity;
import com.dalvevio.superapp.ControlModule.light.LightControlActivity;
import com.dalvevio.superapp.ControlModule.splc.SplcControlActivity;
import com.dalvevio.superapp.ControlModule.waterHeating.WaterHeatingControlActivity;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugControlActivity;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugControlMultiActivity;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugRepeaterControlActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.SelectVirtualTypeActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.WifiSSIDEnterActivity;
import com.dalvevio.superapp.DeviceModule.my.settings.VirtualExperienceActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.DrawableUtils;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.udp.TCPCenter;
import com.dalvevio.uilib.CustomBottomSheetDialog;
import com.dalvevio.uilib.CustomProgressDialog;
import com.dalvevio.uilib.CustomRenameDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Serves as the list's child-click handler and as the SDK's device-list and server-connection
 * listener; initDeviceList and onCreate wire up these roles.
 */
public class DeviceFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, OgeDeviceListChangeListener, OgeServerConnectionStateChangedListener {


    private static final String TAG = "DeviceFragment";
    /**
     * onCreateView replaces this with the list returned by getDeviceModels(). Its size decides
     * whether the empty-state layout is shown, and it is the list that the package filter and the
     * Bluetooth disconnect handling edit.
     */
    private List<OgeCommonDeviceModel> mDevices = new ArrayList<>();
    /**
     * Names from Bluetooth scan events; it is handed to the adapter at construction, and
     * onEventReceiveScanDevice checks it before adding a name.
     */
    private List<String> mBluetoothDevices = new ArrayList<>();
    /**
     * Groups backing the adapter. After handleUserGroupData runs, the list ends with the built-in
     * group whose id is 0, so the code uses the last index both as the catch-all for unassigned
     * devices and as the fallback selection.
     */
    private List<OgeUserGroupModel> mGroupModels = new ArrayList<>();
    /**
     * Created with the fragment and used to post connection-state changes back to that thread; it
     * is also passed to DeviceOperationManager.
     */
    private Handler handler = new Handler();
    /**
     * Dialog tied to a device going through the repeat-AP flow; notifyDataSetChangedJudge
     * dismisses it and clears mRepeatDeviceId once that device reports an online state other than
     * 2.
     */
    private CustomProgressDialog mRepeatApDialog;
    private OgeUserGroupModel mCurrentGroupModel;
    private int mRepeatDeviceId = 0;
    private DeviceOperationManager mDeviceOperationManager;
    /**
     * Arrival time of the repeat-AP event; the dialog is not checked for closing until 5000 ms
     * after this.
     */
    private long mReceiverTime = 0;
    private DeviceGroupListAdapter mDeviceGroupListAdapter;
    /**
     * Time of the last refresh that got past the 500 ms throttle in notifyDataSetChangedJudge.
     */
    private long lastUpdateListTime;
    /**
     * True while the user drags or flings the list, so refreshes are dropped mid-scroll.
     */
    private boolean isScrolling = false;
    /**
     * Polling period in seconds; onResume multiplies it by 1000, giving a 6000 ms timer period.
     */
    public static final int QUERY_INTERVAL = 6;
    /**
     * Consecutive control timeouts per device id. The field is static, so counts outlive this
     * fragment and are shared by every instance; each success callback resets its device's entry
     * to 0.
     */
    private static SparseArray<Integer> mTimeoutTimes = new SparseArray<Integer>();
    /**
     * Polling timer created in onResume and cancelled in onPause; java.util.Timer runs its tasks
     * on its own background thread, not the UI thread.
     */
    private Timer mTimer;
    /**
     * Channel state computed for a type-4 light just before sending. The success callback reads it
     * later, so it holds the value from the most recent type-4 request.
     */
    private boolean mSubSwitchOn;
    /**
     * Inflated once and kept, so onCreateView hands back the same view tree when the fragment's
     * view is recreated.
     */
    private View rootView;

    ExpandableListView mExpandableListView;
    TextView mTvDeviceMode;
    TextView mBtnGotoVirtual;
    LinearLayout mLlNoDevice;
    LinearLayout mLLHasDevice;
    Button mBtnAddSmartDevice;
    View mMainContainer;
    TextView mTvNoNetwork;
    ImageView mIvFilter;

    /**
     * Creates the fragment with an empty arguments bundle; this class reads nothing from its
     * arguments.
     */
    public static DeviceFragment newInstance() {
        DeviceFragment fragment = new DeviceFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the @Subscriber methods below receive events
        // only between the two calls.
        EventBus.getDefault().register(this);
        // Starts with the built-in id-0 group, which makes notifyDataSetChangedJudge show every
        // group until the user picks one in the filter popup.
        mCurrentGroupModel = new OgeUserGroupModel(0, SeeTimeSmartSDK.getInstance().getUid(), 0, getString(R.string.Home_device_all_new));
        // The listener keys are plain strings. onDestroy unregisters with the same two strings, so
        // renaming a key means changing both places.
        SeeTimeSmartSDK.getInstance().registerListener("OgeDeviceListChangeList", this);
        SeeTimeSmartSDK.getInstance().registerListener("OgeServerConnectionStateChangedListener", this);
    }

    /**
     * Looks up the views in the given layout; it runs on every onCreateView, so the fields track
     * rootView's children.
     */
    private void Oge_InitBind(View view) {
        mTvDeviceMode = (TextView) view.findViewById(R.id.tv_device_mode);
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.list);
        mLLHasDevice = (LinearLayout) view.findViewById(R.id.ll_has_device);
        mIvFilter = (ImageView) view.findViewById(R.id.iv_filter);
        mLlNoDevice = (LinearLayout) view.findViewById(R.id.ll_no_device);
        mBtnGotoVirtual = (TextView) view.findViewById(R.id.btn_goto_virtual);
        mBtnAddSmartDevice = (Button) view.findViewById(R.id.btn_add_smart_device);
        mTvNoNetwork = (TextView) view.findViewById(R.id.tv_no_network);
    }

    /**
     * Routes each clickable view to its handler method further down; btn_add is not kept in a
     * field and is looked up directly here.
     */
    private void Oge_InitOnClick(View view) {
        mIvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMIvFilterClicked();
            }
        });
        mBtnAddSmartDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMBtnAddSmartDeviceClicked();
            }
        });
        mBtnGotoVirtual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMBtnGotoVirtualClicked();
            }
        });
        view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached root view if there is one; the bindings and listeners below are then
        // simply set again on the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_device_list, container, false);
        }
        Oge_InitBind(rootView);
        Oge_InitOnClick(rootView);
        // Builds a state selector drawable with DrawableUtils and uses it as the add-device
        // button's background.
        StateListDrawable selector = DrawableUtils.createSelector(getActivity());
        mBtnAddSmartDevice.setBackground(selector);
        mMainContainer = rootView.findViewById(R.id.device_container);
        // Lets the AutoLayout library rescale the dimensions of the view tree.
        AutoUtils.autoSize(rootView);
        mDevices = SeeTimeSmartSDK.getInstance().getDeviceModels();
        mDeviceOperationManager = new DeviceOperationManager(getActivity(), handler);
        initDeviceList();
        // The refresh at the end of initDeviceList returns at once while mGroupModels is still
        // empty. The groups loaded here from local storage fill the list and trigger the first
        // real refresh through handleUserGroupData.
        List<OgeUserGroupModel> list = OgeUserGroupModel.findGroupByUserId(SeeTimeSmartSDK.getInstance().getUid());
        handleUserGroupData(list);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Attaches the adapter, which shares mGroupModels and mBluetoothDevices with this fragment,
     * installs click, long-click, switch and scroll listeners, and then asks for a refresh.
     */
    private void initDeviceList() {
        // Nested scrolling on list views is only available from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mExpandableListView.setNestedScrollingEnabled(true);
        }
        mDeviceGroupListAdapter = new DeviceGroupListAdapter(getActivity(), mGroupModels, mBluetoothDevices);
        mExpandableListView.setAdapter(mDeviceGroupListAdapter);
        mExpandableListView.setOnChildClickListener(this);
        mExpandableListView.setOnItemLongClickListener(onItemLongClickListener);
        // A null indicator removes the default expand/collapse arrow from group rows.
        mExpandableListView.setGroupIndicator(null);
        mDeviceGroupListAdapter.setOnItemSwitchClickListener(new DeviceGroupListAdapter.OnItemSwitchClickListener() {
            @Override
            public void onGroupSwitchClicked(OgeUserGroupModel groupModel) {
                List<OgeCommonDeviceModel> deviceModels = groupModel.getDeviceModels();
                // Empty groups are ignored, so tapping their switch sends nothing and leaves the
                // stored group state unchanged.
                if (deviceModels.size() == 0) return;
                handlerGroupSwitchClicked(groupModel);
            }

            @Override
            public void onChildSwitchClicked(OgeCommonDeviceModel model) {
                onSwitchClicked(model);
            }
        });
        mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only touch scrolling and flinging set the flag; idle clears it. Refreshes
                // requested meanwhile are dropped, not deferred, until a later poll reply or
                // list-change callback asks again.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        notifyDataSetChangedJudge();

    }

    /**
     * Sends every member the inverse of the group's current switch state; for example, a group
     * reading off sends on to each device. Each request is asynchronous, and the new state is
     * written to MyApplication.mGroupSwitchStateMap right after dispatch, whatever the individual
     * replies turn out to be.
     */
    private void handlerGroupSwitchClicked(OgeUserGroupModel groupModel) {
        List<OgeCommonDeviceModel> deviceModels = groupModel.getDeviceModels();
        boolean newSwitchState = !groupModel.getSwitchState();
        for (int i = 0; i < deviceModels.size(); i++) {
            // Passing true for isGroup keeps the cooker branch from opening a control screen for
            // each member.
            handlerDeviceControl(deviceModels.get(i), newSwitchState, true);
        }
        MyApplication.mGroupSwitchStateMap.put(groupModel.getSwithcStateKey(), newSwitchState);
    }

    // 群组菜单操作
    private void onGroupItemLongClicked(final OgeUserGroupModel model) {
        // Index 0 of the sheet is the cancel entry and matches no case. Index 1 deletes the group
        // and 2 renames it, following the order of the string ids.
        CustomBottomSheetDialog customBottomSheetDialog = new CustomBottomSheetDialog(getActivity(),
                new int[]{R.string.MsgView_SheetCancel_Action, R.string.Infrared_setting_bottom, R.string.DeviceListView_EditName_Text});
        customBottomSheetDialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
            @Override
            public void onActionItemClicked(int index) {
                switch (index) {
                    case 1:
                        deleteGroup(model);
                        break;
                    case 2:
                        changeGroupName(model);
                        break;
                }
            }
        });
        customBottomSheetDialog.show();

    }


    //修改组名
    private void changeGroupName(final OgeUserGroupModel model) {
        // Shows a rename dialog pre-filled with the current name. The server receives a copy, and
        // the local model changes only after success.
        final CustomRenameDialog customDialog = new CustomRenameDialog(getContext());
        customDialog.getEditText().setText(model.getGroupName());
        customDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from validHostName means the input is rejected, so the dialog
                // stays open for correction.
                if (DeviceOperationManager.validHostName(getContext(), customDialog.getEditText())) {
                    return;
                }
                DeviceOperationManager.closeInputMethod(customDialog.getEditText());
                final String newName = customDialog.getEditText().getText().toString();
                List<OgeCommonDeviceModel> localModels = model.getDeviceModels();

                // Working on a copy leaves the shown name untouched if the request fails or times
                // out. The device models and device ids are both filled from the group's current
                // members.
                OgeUserGroupModel update = model.copy();
                update.setGroupName(newName);
                update.setDeviceModels(localModels);
                update.setDeviceIds(localModels);
                SeeTimeSmartSDK.updateUserGroup(update, new DefaultResponseCallback() {


                    @Override
                    public void error(IRequest request, IResponse response) {
                        // Error code 0x22 gets the duplicate-name message; any other code is
                        // appended to the generic error text.
                        if (response.getErrorCode() == 0x22) {
                            ToastUtils.show(getActivity(), getString(R.string.Show_msg_name_duplicate));
                        } else {
                            ToastUtils.show(getActivity(), getString(R.string.Show_msg_op_error) + response.getErrorCode());
                        }
                    }

                    @Override
                    public void timeout(IRequest request) {
                        ToastUtils.show(getActivity(), R.string.Show_msg_op_timeout);
                    }

                    @Override
                    public void success(IRequest request, IResponse response) {
                        try {
                            // Requests a fresh device list, then renames the local group record
                            // and saves it under its id.
                            GetUserDeviceListTask.doTask();
                            //更新成功
                            model.setGroupName(newName);
                            model.update(model.getId());
                            notifyDataSetChangedJudge();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                // The dialog closes as soon as the request is sent; the outcome is reported only
                // through toasts and the later refresh.
                customDialog.dismisss();
            }
        });
    }


    //删除组
    private void deleteGroup(final OgeUserGroupModel model) {
        // Local removal happens only in the success callback; errors toast the server's error
        // code. If the deleted group was selected, the next refresh no longer finds its id and
        // falls back to the last group.
        SeeTimeSmartSDK.deleteUserGroup(model, new DefaultResponseCallback() {
            @Override
            public void error(IRequest request, IResponse response) {
                ToastUtils.show(getActivity().getApplicationContext(), getString(R.string.Show_msg_op_error) + response.getErrorCode());
            }

            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    // Removes the group from the adapter's backing list, deletes it from local
                    // storage, and then tells the adapter to redraw.
                    mGroupModels.remove(model);
                    model.delete();
                    mDeviceGroupListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Receives the id of a device in the repeat-AP flow and starts its 5000 ms grace period;
     * notifyDataSetChangedJudge later closes the dialog once the device is online.
     */
    @Subscriber(tag = "TAG_SHOW_REPEAT_AP_CONFIG_DIALOG")
    public void showRepeatApDialog(final Integer deviceId) {
        mRepeatDeviceId = deviceId;
        mReceiverTime = System.currentTimeMillis();
        mRepeatApDialog = new CustomProgressDialog(getContext());

        mRepeatApDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRepeatApDialog.dismisss();
            }
        });
    }

    /**
     * Runs on the main thread. Names are compared as strings, so two devices with the same name
     * show up once.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "BLE_CONFIG_SCAN_DEVICE")
    public void onEventReceiveScanDevice(BluetoothDevice device) {
        if (!mBluetoothDevices.contains(device.getName())) {
            mDeviceGroupListAdapter.addBluetoothDevices(device.getName());
        }
    }


    /**
     * @param step 2 连接上了，3 连接出错，4 连接断开，6 清空蓝牙设备列表
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "TAG_BLE_CONFIG_SCAN_DEVICE_STEP")
    public void onEventReceiveScanStop(Integer step) {
        // On disconnect or connection error, every device in mDevices loses its Bluetooth name and
        // Bluetooth online flag. handlerItemClick then shows the offline toast for those in online
        // state 2.
        if (step == 4 || step == 3) {
            //断开，所有清空 蓝牙token
            if (mDevices != null && mDevices.size() > 0) {
                for (int i = 0; i < mDevices.size(); i++) {
                    mDevices.get(i).setBLEName("");
                    mDevices.get(i).setBleOnLine(false);
                }
            }
            L.v("DeviceFragment", "连接断开");
        } else if (step == 6) {
            // Clears both the local name list and the adapter's list, so later scan events can add
            // the same names again.
            mBluetoothDevices.clear();
            mDeviceGroupListAdapter.clearBluetoothDevices();

        } else if (step == 2) {
            Log.i(TAG, "DeviceFragment成功连接");
        }
    }

    /**
     * Converts the flat list position into group and child indices; a child index of -1 means a
     * group header was long-pressed.
     */
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            long packedPosition = mExpandableListView.getExpandableListPosition(position);
            int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
            int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
            if (childPosition != -1) {
                OgeCommonDeviceModel child = (OgeCommonDeviceModel) mDeviceGroupListAdapter.getChild(groupPosition, childPosition);
                onDeviceItemLongClicked(child);
            } else {
                OgeUserGroupModel group = (OgeUserGroupModel) mDeviceGroupListAdapter.getGroup(groupPosition);
                // The built-in id-0 group and missing groups return false, so no menu appears and
                // the long press is not consumed.
                if (group == null || group.getGroupId() == 0) return false;
                onGroupItemLongClicked(group);
            }
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }
    };


    /**
     * Chooses the menu from the user's relation to the device, looked up in OgeDeviceOfUser by
     * device id and current uid.
     */
    public void onDeviceItemLongClicked(final OgeCommonDeviceModel model) {
        if (model == null) return;

        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());

        // A record with a user type other than 1 gets only delete and rename. A missing record or
        // type 1 goes to the else branch, which puts factory restore at index 1 and shifts delete
        // and rename to 2 and 3.
        if (deviceOfUser != null && deviceOfUser.getUserType() != 1) {
            int resArray[] = {R.string.MsgView_SheetCancel_Action, R.string.Infrared_setting_bottom, R.string.DeviceListView_EditName_Text};
            final CustomBottomSheetDialog customBottomSheetDialog = new CustomBottomSheetDialog(getActivity(), resArray);
            customBottomSheetDialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                @Override
                public void onActionItemClicked(int index) {
                    switch (index) {
                        case 1:
                            mDeviceOperationManager.deleteModel(model);
                            break;
                        case 2:
                            mDeviceOperationManager.changeDeviceName(model);
                            break;

                    }
                }

            });
            customBottomSheetDialog.show();
        }
        //创建的
        else {
            int resArray[] = {
                    R.string.MsgView_SheetCancel_Action,
                    R.string.DeviceListView_RestoreFactory_Text,
                    R.string.Infrared_setting_bottom,
                    R.string.DeviceListView_EditName_Text};
            final CustomBottomSheetDialog customBottomSheetDialog = new CustomBottomSheetDialog(getActivity(), resArray);
            customBottomSheetDialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                @Override
                public void onActionItemClicked(int index) {
                    switch (index) {
                        case 1:
                            mDeviceOperationManager.restoreDevice(model);
                            break;
                        case 2:
                            mDeviceOperationManager.deleteModel(model);
                            break;
                        case 3:
                            mDeviceOperationManager.changeDeviceName(model);
                            break;
                    }
                }

            });
            customBottomSheetDialog.show();
        }
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false for a missing child leaves the click to the list's default handling.
        OgeCommonDeviceModel childModel = (OgeCommonDeviceModel) mDeviceGroupListAdapter.getChild(groupPosition, childPosition);
        if (childModel == null) return false;
        handlerItemClick(childModel);
        return true;
    }

    /**
     * Picks the control screen from the model's runtime class and passes the model under the extra
     * key "OgeCommonDeviceModel"; a model of any other class does nothing.
     */
    private void handlerItemClick(OgeCommonDeviceModel model) {
        // A device in online state 2 without a Bluetooth connection gets an offline toast, but
        // navigation still continues below.
        if (model.getOnLineState() == 2) {
            if (!model.isBleOnLine()) {
                Toast.makeText(getActivity(), model.getDeviceName() + " " + getString(R.string.Device_OffLine_Text), Toast.LENGTH_SHORT).show();
            }
        }
        if (model instanceof OgeFeedFishModel) {
            Intent intent = new Intent(getActivity(), FishControlActivity.class);
            intent.putExtra("OgeCommonDeviceModel", model);
            startActivity(intent);
            return;
        } else if (model instanceof OgeCookerModel) {
            Intent intent = new Intent(getActivity(), CookerControlActivity.class);
            intent.putExtra("OgeCommonDeviceModel", model);
            startActivity(intent);
            return;
        } else if (model instanceof OgeLightModel) {
            Intent intent = new Intent(getActivity(), LightControlActivity.class);
            intent.putExtra("OgeCommonDeviceModel", model);
            startActivity(intent);
            return;
        } else if (model instanceof OgeSwitchModel) {
            OgeSwitchModel switchModel = (OgeSwitchModel) model;

            Intent intent = new Intent();
            // Multi-switch attribute 0 or 1 opens a single-channel screen, where repeater
            // attribute 1 picks the repeater variant. Any other value opens
            // PlugControlMultiActivity whatever the repeater attribute is; for example, attribute
            // 2 goes there.
            if (switchModel.getMutilSwitchAttr() == 0 || switchModel.getMutilSwitchAttr() == 1) {
                if (switchModel.getRepeartAttr() == 1) {
                    intent = new Intent(getActivity(), PlugRepeaterControlActivity.class);
                } else {
                    intent = new Intent(getActivity(), PlugControlActivity.class);
                }
            } else {
                intent = new Intent(getActivity(), PlugControlMultiActivity.class);
            }
            intent.putExtra("OgeCommonDeviceModel", model);
            startActivity(intent);
            return;
        }

        else if (model instanceof OgeFanModel) {
            Intent intent = new Intent(getActivity(), FanControlActivity.class);
            intent.putExtra("OgeCommonDeviceModel", model);
            startActivity(intent);
            return;
        }
        else if (model instanceof OgeSplcModel) {
            Intent intent = new Intent(getActivity(), SplcControlActivity.class);
            intent.putExtra("OgeCommonDeviceModel", model);
            startActivity(intent);
            return;
        }
        else if (model instanceof OgeWaterHeatingModel) {
            Intent intent = new Intent(getActivity(), WaterHeatingControlActivity.class);
            intent.putExtra("OgeCommonDeviceModel", model);
            startActivity(intent);
            return;
        }
    }


    // 单设备直接控制,一键控制

    public void onSwitchClicked(OgeCommonDeviceModel model) {
        // A short vibration gives tap feedback before the request is sent.
        virbrator();
        //控制
        handlerDeviceControl(model, !model.isSwitchState(), false);
    }

    /**
     * 封装设备的开关控制
     *
     * @param model
     * @param isOn
     * @param isGroup
     */

    private void handlerDeviceControl(final OgeCommonDeviceModel model, final boolean isOn, final boolean isGroup) {
        // Each branch sends a copy carrying the requested state and updates the shown model only
        // on success, so the list keeps the old state until the device confirms. Timeouts show a
        // toast and feed handlerTimeout; models of other classes send nothing.
        if (model instanceof OgeSwitchModel) {
            OgeSwitchModel sck = (OgeSwitchModel) model;
            OgeSwitchModel update = sck.copy();
            update.setSwitchState(isOn);
            SeeTimeSmartSDK.setSwitch(update, new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                    try {
                        // The confirmed state comes from the request tag, not from isOn: a tag of
                        // 1 means on and any other value means off. A null or non-Integer tag
                        // throws, is caught, and leaves the model unchanged.
                        int checkValue = ((Integer) request.getTag()).intValue();
                        model.setSwitchState(checkValue == 1 ? true : false);
                        notifyDataSetChangedJudge();
                        L.i(TAG, "收到0x0201控制回调 流水号" + (int) request.getSerial());
                        // A confirmed reply resets this device's timeout count to 0.
                        mTimeoutTimes.put(model.getDeviceID(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(IRequest request, IResponse response) {
                    super.error(request, response);
                }

                @Override
                public void timeout(IRequest request) {
                    super.timeout(request);
                    L.i(TAG, "收到0x0201控制超时回调 流水号" + (int) request.getSerial());
                    try {
                        ToastUtils.show(getActivity(), getString(R.string.Show_msg_control_timeout));
                        handlerTimeout(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } else if (model instanceof OgeLightModel) {
            OgeLightModel light = (OgeLightModel) model;
            OgeLightModel update = light.copy();
            // For light type 4 the sent state is not isOn. Channel 0 is set from whether any of
            // the first getModuleChannelNumAttr() bytes of getRGBWT() equals 1; for example, 3
            // channels with bytes {0,1,0} give true.
            if (light.getLightType() == 4) {
                mSubSwitchOn = isSubSwitchOn(light.getModuleChannelNumAttr(), light.getRGBWT());
                update.setSwitchByIndex(0, mSubSwitchOn);
            } else {
                update.setSwitchState(isOn);
            }
            SeeTimeSmartSDK.setLight(update, 0, new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                    try {
                        // On success a type-4 light stores the inverse of the computed value in
                        // channel 0's after-switch state, while other lights store isOn.
                        if (((OgeLightModel) model).getLightType() == 4) {
                            //设置开关状态
                            ((OgeLightModel) model).setAfterSwitchStateByIndex(0, !mSubSwitchOn);
                        } else {
                            //设置单个灯的开关状态
                            model.setSwitchState(isOn);
                        }
                        notifyDataSetChangedJudge();
                        mTimeoutTimes.put(model.getDeviceID(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void timeout(IRequest request) {
                    super.timeout(request);
                    try {
                        ToastUtils.show(getActivity(), getString(R.string.Show_msg_control_timeout));
                        handlerTimeout(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (model instanceof OgeCookerModel) {
            OgeCookerModel cooker = (OgeCookerModel) model;
            OgeCookerModel update = cooker.copy();
            update.setSwitchState(isOn);
            SeeTimeSmartSDK.setHeatingStatus(update, new DefaultResponseCallback() {
                @Override
                public void timeout(IRequest request) {
                    super.timeout(request);
                    try {
                        ToastUtils.show(getActivity(), getString(R.string.Show_msg_control_timeout));
                        handlerTimeout(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void success(IRequest request, IResponse response) {
                    model.setSwitchState(isOn);
                    // The reply's result is cast to OgeCookerModel. Its keep-warm status, cook
                    // type and heating status overwrite the shown model, while the on/off state is
                    // taken from isOn.
                    OgeCookerModel updateResult = (OgeCookerModel) response.getResult();
                    ((OgeCookerModel) model).setKeepWarmStatus(updateResult.getKeepWarmStatus());
                    ((OgeCookerModel) model).setCookType(updateResult.getCookType());
                    ((OgeCookerModel) model).setHeatingStatus(updateResult.getHeatingStatus());
                    notifyDataSetChangedJudge();
                    mTimeoutTimes.put(model.getDeviceID(), 0);
                    //非群组操作且加热状态为0时打开控制页
                    if (!isGroup && ((OgeCookerModel) model).getHeatingStatus() == 0) {
                        Intent intent = new Intent(getContext(), CookerControlActivity.class);
                        intent.putExtra("OgeCommonDeviceModel", model);
                        startActivity(intent);
                    }
                }

                @Override
                public void error(IRequest request, IResponse response) {
                    super.error(request, response);

                }

            });
        }
        //风扇  单设备控制
        else if (model instanceof OgeFanModel) {
            OgeFanModel fan = (OgeFanModel) model;
            OgeFanModel update = fan.copy();
            update.setSwitchState(isOn);
            SeeTimeSmartSDK.setFan(update, new DefaultResponseCallback() {

                @Override
                public void timeout(IRequest request) {
                    super.timeout(request);
                    L.i(TAG, "收到0x0201控制超时回调 流水号" + (int) request.getSerial());
                    try {
                        ToastUtils.show(getActivity(), getString(R.string.Show_msg_control_timeout));
                        handlerTimeout(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void success(IRequest request, IResponse response) {
                    try {
                        // Uses the same tag-based confirmation as the plug branch: tag 1 means on.
                        int checkValue = ((Integer) request.getTag()).intValue();
                        model.setSwitchState(checkValue == 1 ? true : false);
                        notifyDataSetChangedJudge();
                        L.i(TAG, "收到0x0201控制回调 流水号" + (int) request.getSerial());
                        mTimeoutTimes.put(model.getDeviceID(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        //开关机控制
        else if (model instanceof OgeSplcModel) {
            OgeSplcModel splc = (OgeSplcModel) model;
            OgeSplcModel update = splc.copy();
            update.setSwitchState(isOn);
            // OgeSplcModel goes through setSwitch like the plug branch. Here super.success runs
            // first, then the tag decides the new state.
            SeeTimeSmartSDK.setSwitch(update, new DefaultResponseCallback() {

                @Override
                public void timeout(IRequest request) {
                    super.timeout(request);
                    L.i(TAG, "收到0x0201控制超时回调 流水号" + (int) request.getSerial());
                    try {
                        ToastUtils.show(getActivity(), getString(R.string.Show_msg_control_timeout));
                        handlerTimeout(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void success(IRequest request, IResponse response) {
                    super.success(request, response);
                    try {
                        int checkValue = ((Integer) request.getTag()).intValue();
                        model.setSwitchState(checkValue == 1 ? true : false);
                        notifyDataSetChangedJudge();
                        L.i(TAG, "收到0x0201控制回调 流水号" + (int) request.getSerial());
                        mTimeoutTimes.put(model.getDeviceID(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    // 统计设备控制超时次数，超过3次后重建连接
    private void handlerTimeout(OgeCommonDeviceModel model) {
        // The first timeout only creates the entry at 0, and each later one adds 1 until the
        // stored count exceeds 3. Traced from no entry, timeouts 1 to 5 leave 0, 1, 2, 3, 4, and
        // the sixth removes the device's TCP connection and resets the count to 0. After a success
        // has reset the count to 0, the fifth timeout does it.
        if (mTimeoutTimes.get(model.getDeviceID()) == null) {
            mTimeoutTimes.put(model.getDeviceID(), 0);
        } else {
            if (mTimeoutTimes.get(model.getDeviceID()) > 3) {
                //断开设备的tcp连接 让其建立新链接
                TCPCenter.getInstance().removeConnection(model.getDeviceID());
                mTimeoutTimes.put(model.getDeviceID(), 0);
            } else {
                mTimeoutTimes.put(model.getDeviceID(), mTimeoutTimes.get(model.getDeviceID()) + 1);
            }
        }

    }


    /**
     * The pattern {50, 100} with repeat -1 waits 50 ms, vibrates for 100 ms and plays once. A null
     * activity after detach or a missing service throws, and the exception is only logged.
     */
    private void virbrator() {
        try {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(new long[]{50, 100}, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true as soon as one of the first chanelNum bytes equals 1, and false for a null
     * array. An index past the array's end throws, is caught, and also gives false. For example,
     * chanelNum 2 with {0,0,1} gives false, because the third byte is never read.
     */
    private boolean isSubSwitchOn(int chanelNum, byte[] rgbw) {
        try {
            if (rgbw != null) {
                for (int i = 0; i < chanelNum; i++) {
                    if (rgbw[i] == 1) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        //开启定时任务
        try {
            // Delay before the first poll: 500 ms, or 1500 ms when the login type is 1. Later
            // polls follow every 6000 ms.
            int delay = 500;
            if (SeeTimeSmartSDK.getInstance().getLoginType() == 1) {
                delay = 1500;
            }

            // A new Timer is created on each resume and cancelled in onPause, so polling runs only
            // while the fragment is resumed.
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    initGetData();
                }
            }, delay, QUERY_INTERVAL * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Sets the no-network banner from the SDK's login flag; later changes arrive through
            // didReceiverServerConnectionStateChanged.
            if (SeeTimeSmartSDK.getInstance().isLogin()) {
                mTvNoNetwork.setVisibility(View.GONE);
            } else {
                mTvNoNetwork.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //开启扫描
        SeeTimeBLESDK.getInstance().startBindServiceAndScan();

    }

    @Override
    public void onPause() {
        super.onPause();
        //停止定时任务
        if (mTimer != null) {
            // Cancelling stops future runs; clearing the field lets the next onResume start a
            // fresh timer.
            mTimer.cancel();
            mTimer = null;
        }
        //清除所有TCP连接
        TCPCenter.getInstance().removeAllConnections();
        System.currentTimeMillis();
    }

    /**
     * Runs on the timer thread. It does nothing when the user is not logged in; otherwise it
     * requests the device list and the group list, whose reply rebuilds the groups.
     */
    private void initGetData() {
        if (SeeTimeSmartSDK.getInstance().isLogin()) {
            GetUserDeviceListTask.doTask();
            getGroupList();
        }
    }

    /**
     * On success, the user's stored groups are replaced with the server list and mGroupModels is
     * rebuilt from it. The isDetached checks avoid updating a fragment already removed from its
     * activity.
     */
    private void getGroupList() {
        SeeTimeSmartSDK.getGroupListByUserId(SeeTimeSmartSDK.getInstance().getUid(), new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
            }

            @Override
            public void timeout(IRequest request) {
                //超时
                if (isDetached()) return;
                try {
                    super.timeout(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                if (isDetached()) return;
                try {
                    List<OgeUserGroupModel> tempList = (List<OgeUserGroupModel>) response.getResult();
                    // Deleting before saving makes local storage match the reply exactly, so
                    // groups missing from it are dropped locally.
                    OgeUserGroupModel.deleteGroupsByUserId(SeeTimeSmartSDK.getInstance().getUid());
                    OgeUserGroupModel.saveAll(tempList);
                    handleUserGroupData(tempList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
            }
        });
    }

    //重建组列表，添加默认的全部设备组，并把设备分类到各组里
    private void handleUserGroupData(List<OgeUserGroupModel> groupMOdelList) {
        // Example: server groups with ids 10 and 20, plus the appended id-0 group. A device with
        // group id 20 lands in group 20, one with id 35 matches nothing and goes to the id-0
        // group, and one with id 0 matches the id-0 group directly.
        try {
            // The incoming group objects are used as they are and devices are appended to their
            // lists; notifyDataSetChangedJudge clears and refills those lists whenever it gets
            // past its early returns.
            mGroupModels.clear();
            mGroupModels.addAll(groupMOdelList);
            // 将默认的全部设备组添加到最后
            mGroupModels.add(new OgeUserGroupModel(0, SeeTimeSmartSDK.getInstance().getUid(), 0, getString(R.string.Home_device_all_new)));
            List<OgeCommonDeviceModel> deviceModelList = SeeTimeSmartSDK.getInstance().getDeviceModels();
            for (int i = 0; i < deviceModelList.size(); i++) {
                boolean isAssigned = false;
                for (int j = 0; j < mGroupModels.size(); j++) {
                    // A device is added to every group with a matching id, so duplicate group ids
                    // give the device more than one row.
                    if (mGroupModels.get(j).getGroupId() == deviceModelList.get(i).getGroupID()) {
                        mGroupModels.get(j).getDeviceModels().add(deviceModelList.get(i));
                        isAssigned = true;
                    }
                }
                //判断在所有组中是否没有分配组,没分配的设备给最后一组
                if (!isAssigned) {
                    mGroupModels.get(mGroupModels.size() - 1).getDeviceModels().add(deviceModelList.get(i));
                }
            }
            // The adapter is notified here even if the throttled refresh that follows returns
            // early.
            mDeviceGroupListAdapter.notifyDataSetChanged();
            notifyDataSetChangedJudge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Matches by group id rather than by object, so a reloaded list of new objects still counts
     * the selection as present. A null current model or null list counts as missing.
     */
    private boolean isCurrentGroupModelNotExist() {
        if (mCurrentGroupModel == null) return true;
        if (mGroupModels == null) return true;
        for (int i = 0; i < mGroupModels.size(); i++) {
            if (mCurrentGroupModel.getGroupId() == mGroupModels.get(i).getGroupId()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the devices' Bluetooth state offline and removes the SDK listeners and the
        // EventBus registration added in onCreate.
        SeeTimeSmartSDK.getInstance().setDeviceBLEStateOffline();
        SeeTimeSmartSDK.getInstance().unregisterListener("OgeDeviceListChangeList");
        SeeTimeSmartSDK.getInstance().unregisterListener("OgeServerConnectionStateChangedListener");
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /*    以下为控件点击事件*/

    public void onMIvFilterClicked() {
        // Shows mGroupModels in a popup at the top of the container. Picking a group makes it
        // current and refreshes; only that group is then shown, unless its id is 0.
        TopGroupPopWindow popWindow = new TopGroupPopWindow(getContext(), mGroupModels, 1);
        popWindow.setOnItemClieckedListener(new TopGroupPopWindow.OnItemClieckedListener() {
            @Override
            public void onItemClicked(OgeUserGroupModel model) {
                L.e(TAG, "onGroupItemCliecked=" + model.toString());
                mCurrentGroupModel = model;
                notifyDataSetChangedJudge();
            }
        });
        popWindow.showAtLocation(mMainContainer, Gravity.TOP, 0, 0);
    }

    public void onMBtnAddSmartDeviceClicked() {
        Intent intent = new Intent(getActivity(), SelectVirtualTypeActivity.class);
        // In AP state the add flow goes straight to Wi-Fi entry with configType 2; otherwise it
        // goes to virtual type selection.
        if (APHelper.isApState()) {
            intent = new Intent(getActivity(), WifiSSIDEnterActivity.class);
            intent.putExtra("configType", 2);
        }
        startActivity(intent);
    }

    public void onMBtnGotoVirtualClicked() {
        Intent intent = new Intent(getActivity(), VirtualExperienceActivity.class);
        startActivity(intent);
    }


    public void onViewClicked() {
        // Opens the add menu popup anchored at the top of the main container.
        TopPopWindow popWindow = new TopPopWindow(getActivity());
        popWindow.showAtLocation(mMainContainer, Gravity.TOP, 0, 0);
    }

    //更新列表

    protected synchronized void notifyDataSetChangedJudge() {
        try {
            //滑动过程中不进行数据刷新
            if (isScrolling || mGroupModels.isEmpty()) return;
            // Throttle: calls within 500 ms of the last refresh are dropped, not queued. With
            // refreshes at 1000 ms and 1300 ms only the first runs, while one at 1600 ms runs
            // again.
            if (System.currentTimeMillis() - lastUpdateListTime < 500) return;
            //该包名下只保留主类型3中子类型为3、4的设备
            if (getActivity().getApplicationInfo().packageName.equals("com.dalvevio.lt0402")) {
                for (int i = 0; i < mDevices.size(); i++) {
                    if (mDevices.get(i).getDeviceMainType() == 3 && mDevices.get(i).getDeviceSubType() != 3 && mDevices.get(i).getDeviceSubType() != 4) {
                        mDevices.remove(i);
                        i--;
                    }
                }
            }
            // The time is stamped before the rest of the work, so a failure below still counts
            // toward the 500 ms throttle.
            lastUpdateListTime = System.currentTimeMillis();
            //设备上线后关闭配网对话框
            if (System.currentTimeMillis() - mReceiverTime > 5000) {
                if (mRepeatDeviceId != 0 && mRepeatApDialog != null && mRepeatApDialog.isShowing()) {
                    try {
                        OgeCommonDeviceModel model = SeeTimeSmartSDK.getInstance().findDeviceModel(mRepeatDeviceId);
                        if (model != null) {
                            if (model.getOnLineState() != 2) {
                                if (mRepeatApDialog != null) {
                                    mRepeatApDialog.dismisss();
                                    mRepeatApDialog = null;
                                    mRepeatDeviceId = 0;
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // If the selected group has vanished, selection falls back to the last group, which
            // after handleUserGroupData is the built-in id-0 group.
            if (isCurrentGroupModelNotExist() && !mGroupModels.isEmpty()) {
                mCurrentGroupModel = mGroupModels.get(mGroupModels.size() - 1);
            }
            List<OgeCommonDeviceModel> listDeviceModels = SeeTimeSmartSDK.getInstance().getDeviceModels();
            // Every group's device list is emptied first so repeated refreshes do not pile up
            // duplicates. The matching below follows the same rule as handleUserGroupData: a
            // device with no matching group goes to the last group.
            for (int i = 0; i < mGroupModels.size(); i++) {
                mGroupModels.get(i).getDeviceModels().clear();
            }
            for (int i = 0; i < listDeviceModels.size(); i++) {
                boolean isAssigned = false;
                for (int j = 0; j < mGroupModels.size(); j++) {
                    if (mGroupModels.get(j).getGroupId() == listDeviceModels.get(i).getGroupID()) {
                        mGroupModels.get(j).getDeviceModels().add(listDeviceModels.get(i));
                        isAssigned = true;
                    }
                }
                //判断在所有组中是否没有分配组,没分配的设备给最后一组
                if (!isAssigned) {
                    mGroupModels.get(mGroupModels.size() - 1).getDeviceModels().add(listDeviceModels.get(i));
                }
            }
            mTvDeviceMode.setText(mCurrentGroupModel.getGroupName());
            // Group id 0 shows all groups under the localized all-devices title; any other id
            // shows only that group.
            if (mCurrentGroupModel.getGroupId() == 0) {
                mTvDeviceMode.setText(R.string.Home_device_all_new);
                mDeviceGroupListAdapter.setGroupModel(mGroupModels);
            } else {
                List<OgeUserGroupModel> groupModels = new ArrayList<>();
                groupModels.add(mCurrentGroupModel);
                mDeviceGroupListAdapter.setGroupModel(groupModels);
            }
            // The empty-state layout appears only when mDevices is empty and the all-devices view
            // is selected; a selected group with no devices still shows the list layout.
            if (mDevices.size() == 0 && mCurrentGroupModel.getGroupId() == 0) {
                if (mLlNoDevice != null) {
                    mLlNoDevice.setVisibility(View.VISIBLE);
                }
                if (mLLHasDevice != null) {
                    mLLHasDevice.setVisibility(View.GONE);
                }
            } else {
                if (mLlNoDevice != null) {
                    mLlNoDevice.setVisibility(View.GONE);
                }
                if (mLLHasDevice != null) {
                    mLLHasDevice.setVisibility(View.VISIBLE);
                }
            }
            mDeviceGroupListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void didReceiveDeviceListChange() {
        // 在UI线程中更新数据
        try {
            // Moves the refresh onto the UI thread. Once the fragment is detached, getActivity()
            // returns null, and the resulting exception is caught.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChangedJudge();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didReceiverServerConnectionStateChanged(final boolean isConnect) {
        try {
            // Posted through handler so the banner changes on the handler's thread; the null check
            // covers calls that arrive before the views are bound.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mTvNoNetwork != null) {
                        if (isConnect) {
                            mTvNoNetwork.setVisibility(View.GONE);
                        } else {
                            mTvNoNetwork.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
