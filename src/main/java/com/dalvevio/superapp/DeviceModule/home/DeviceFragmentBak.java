/*
 * Device-list screen: it shows the logged-in user's devices filtered by a chosen group, polls for
 * fresh data while resumed, and routes taps to control screens, switch taps to SDK control calls
 * and long presses to a bottom-sheet menu. Data flows from the SDK's device models through
 * notifyDataSetChanged, which filters by mCurrentGroupModel and feeds DeviceListAdapter. SDK
 * callbacks for list changes and server connection state re-run that refresh or toggle the
 * no-network banner. Listeners are registered in onCreate and unregistered with the same keys in
 * onDestroy, and views are bound in onCreateView before the first refresh touches them.
 */
package com.dalvevio.superapp.DeviceModule.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DebugConfig;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.api.listener.OgeDeviceListChangeListener;
import com.dalvevio.api.listener.OgeServerConnectionStateChangedListener;
import com.dalvevio.common.APHelper;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.data.task.GetUserDeviceListTask;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.superapp.ControlModule.feeder.FishControlActivity;
import com.dalvevio.superapp.ControlModule.light.LightControlActivity;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugControlActivity;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugControlMultiActivity;
import com.dalvevio.superapp.ControlModule.switchSingle.PlugRepeaterControlActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.SelectVirtualTypeActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.WifiSSIDEnterActivity;
import com.dalvevio.superapp.DeviceModule.CustomLinearManager;
import com.dalvevio.superapp.DeviceModule.my.settings.VirtualExperienceActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.DrawableUtils;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.udp.TCPCenter;
import com.dalvevio.uilib.CustomBottomSheetDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;

/**
 * 设备界面
 */
public class DeviceFragmentBak extends BaseFragment implements DeviceListAdapter.ItemClickedListener,
        DeviceListAdapter.SwitchClickedListener, DeviceListAdapter.ItemLongClickedListener,
        OgeDeviceListChangeListener, OgeServerConnectionStateChangedListener {
    private static final String TAG = "DeviceFragment";
    /**
     * Static, so shared by every instance: maps a device id to its count of control timeouts, set
     * back to 0 on a successful control and advanced by handlerTimeout.
     */
    private static SparseArray<Integer> mTimeoutTimes = new SparseArray<>();

    ImageView mIvFilter;
    RecyclerView mRecyclerView;
    LinearLayout mLlNoDevice;
    Button mBtnAddSmartDevice;
    TextView mBtnGotoVirtual;
    LinearLayout mLLHasDevice;
    TextView mTvTextWeather;
    NestedScrollView mNestedScrollView;
    TextView mTvDeviceMode;
    TextView mTvNoNetwork;
    private View rootView;
    /**
     * Devices currently shown; notifyDataSetChanged replaces it with either the SDK's own list or
     * a filtered copy.
     */
    private List<OgeCommonDeviceModel> mDevices = new ArrayList<>();
    private DeviceOperationManager mDeviceOperationManager;
    View mMainContainer;
    private DeviceListAdapter mDeviceListAdapter;
    private Timer mTimer;
    /**
     * Groups offered by the filter popup: empty until the first group-list request succeeds, then
     * the "all devices" entry followed by the server's groups.
     */
    private List<OgeUserGroupModel> mGroupModels = new ArrayList<>();
    /**
     * Selected filter; a group id of 0 means every device is shown.
     */
    private OgeUserGroupModel mCurrentGroupModel;
    /**
     * Shared with DeviceOperationManager and the adapter, and used to post connection-state
     * updates.
     */
    private Handler handler = new Handler();

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static DeviceFragmentBak newInstance() {
        DeviceFragmentBak fragment = new DeviceFragmentBak();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects Oge_InitBind to have filled the view fields already; only the add button is looked
     * up here directly.
     */
    private void Oge_InitOnClick(View view) {

        mIvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMIvFilterClicked();
            }
        });
        mBtnAddSmartDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMBtnAddSmartDeviceClicked();
            }
        });
        mBtnGotoVirtual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMBtnGotoVirtualClicked();
            }
        });

        view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate above has already applied the stored language through BaseFragment.
        EventBus.getDefault().register(this);

        // Default filter built with zero numbers and the "all devices" label, in the same form
        // that getGroupList puts at the head of mGroupModels.
        mCurrentGroupModel = new OgeUserGroupModel(0, 0, 0,
                getString(R.string.Home_device_all_new));
        // These string keys must match the ones passed to unregisterListener in onDestroy.
        SeeTimeSmartSDK.getInstance().registerListener("OgeDeviceListChangeList", this);
        SeeTimeSmartSDK.getInstance().registerListener("OgeServerConnectionStateChangedListener", this);
    }

    private void Oge_InitBind(View view) {

        mTvDeviceMode = (TextView) view.findViewById(R.id.tv_device_mode);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mLLHasDevice = (LinearLayout) view.findViewById(R.id.ll_has_device);
        mIvFilter = (ImageView) view.findViewById(R.id.iv_filter);
        mLlNoDevice = (LinearLayout) view.findViewById(R.id.ll_no_device);
        mBtnGotoVirtual = (TextView) view.findViewById(R.id.btn_goto_virtual);
        mBtnAddSmartDevice = (Button) view.findViewById(R.id.btn_add_smart_device);
        mTvTextWeather = (TextView) view.findViewById(R.id.tv_text_weather);
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
        mTvNoNetwork = (TextView) view.findViewById(R.id.tv_no_network);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so later calls bind fields and
        // listeners again onto the same root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_device_list, container, false);
        }
        Oge_InitBind(rootView);
        Oge_InitOnClick(rootView);

        StateListDrawable ifBackDrawable = DrawableUtils.createSelector(getActivity());
        mBtnAddSmartDevice.setBackground(ifBackDrawable);

        mMainContainer = rootView.findViewById(R.id.device_container);
        AutoUtils.autoSize(rootView);
        // Initial list only; the refresh at the end of initDeviceList replaces it according to the
        // current filter.
        mDevices = SeeTimeSmartSDK.getInstance().getDeviceModels();

        mDeviceOperationManager = new DeviceOperationManager(getActivity(), handler);
        mRecyclerView.setNestedScrollingEnabled(false);//滑动衔接代码
        initDeviceList();
        // Debug builds show the server address and app id in the weather text; other builds clear
        // it.
        if (DebugConfig.DEBUG) {
            mTvTextWeather.setText("" + ServerConfig.serverIp + "\nappID=" + AppConstant.getAPPID());
        } else {
            mTvTextWeather.setText("");
        }

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Must run after the views are bound, because the trailing refresh writes to mTvDeviceMode and
     * the adapter.
     */
    private void initDeviceList() {

        mDeviceListAdapter = new DeviceListAdapter(getActivity(), mDevices, this);

        mDeviceListAdapter.setSwitchClickedListener(this);
        mDeviceListAdapter.setItemLongClickedListener(this);
        mDeviceListAdapter.setHandler(handler);
        mRecyclerView.setAdapter(mDeviceListAdapter);
        mRecyclerView.setLayoutManager(new CustomLinearManager(getActivity()));

        notifyDataSetChanged();
    }

    @Override
    public void onDeviceItemLongClicked(final OgeCommonDeviceModel model) {
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(),
                SeeTimeSmartSDK.getInstance().getUid());
        if (deviceOfUser != null && deviceOfUser.getUserType() != 1) {
            final CustomBottomSheetDialog sheetDialog = new CustomBottomSheetDialog(getActivity(),
                    new int[]{R.string.MsgView_SheetCancel_Action
                            , R.string.Infrared_setting_bottom
                            , R.string.DeviceListView_EditName_Text});
            sheetDialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                @Override
                public void onActionItemClicked(int actionIndex) {
                    switch (actionIndex) {
                        case 1:
                            mDeviceOperationManager.deleteModel(model);
                            break;
                        case 2:
                            mDeviceOperationManager.changeDeviceName(model);
                            break;
                        case 0:
                        default:
                            break;
                    }
                }
            });
            sheetDialog.show();
        } else {
            // The extra restore entry shifts the others: index 1 restores, 2 calls deleteModel and
            // 3 changeDeviceName.
            final CustomBottomSheetDialog sheetDialog = new CustomBottomSheetDialog(getActivity(),
                    new int[]{R.string.MsgView_SheetCancel_Action
                            , R.string.DeviceListView_RestoreFactory_Text
                            , R.string.Infrared_setting_bottom
                            , R.string.DeviceListView_EditName_Text});
            sheetDialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                @Override
                public void onActionItemClicked(int actionIndex) {
                    switch (actionIndex) {
                        case 1:
                            mDeviceOperationManager.restoreDevice(model);
                            break;
                        case 2:
                            mDeviceOperationManager.deleteModel(model);
                            break;
                        case 3:
                            mDeviceOperationManager.changeDeviceName(model);
                            break;
                        case 0:
                        default:
                            break;
                    }
                }
            });
            sheetDialog.show();
        }
    }

    @Override
    public void onDeviceItemClicked(OgeCommonDeviceModel model) {
        // An online state of 2 only shows an offline toast; the matching control screen below
        // still opens.
        if (model.getOnLineState() == 2) {
            Toast.makeText(getActivity(), model.getDeviceName() + " " + getString(R.string.Device_OffLine_Text), Toast.LENGTH_SHORT).show();
        }
        // Models of any type other than the three below open nothing.
        if (model instanceof OgeFeedFishModel) {
            Intent controlIntent = new Intent(getActivity(), FishControlActivity.class);
            controlIntent.putExtra("OgeCommonDeviceModel", model);
            startActivity(controlIntent);
        } else if (model instanceof OgeLightModel) {
            Intent controlIntent = new Intent(getActivity(), LightControlActivity.class);
            controlIntent.putExtra("OgeCommonDeviceModel", model);
            startActivity(controlIntent);
        } else if (model instanceof OgeSwitchModel) {
            OgeSwitchModel switchModel = (OgeSwitchModel) model;

            Intent intent;
            // Screen choice: a multi-switch attribute of 0 or 1 opens the repeater screen when the
            // repeater attribute is 1 and the single-plug screen otherwise; any other value, e.g.
            // 2, opens PlugControlMultiActivity.
            if (switchModel.getMutilSwitchAttr() == 0
                    || switchModel.getMutilSwitchAttr() == 1) {
                if (switchModel.getRepeartAttr() == 1) {//是否为中继型插座，是的话用另一个中继型插座的控制界面
                    intent = new Intent(getActivity(), PlugRepeaterControlActivity.class);
                } else {
                    intent = new Intent(getActivity(), PlugControlActivity.class);
                }
            } else {
                intent = new Intent(getActivity(), PlugControlMultiActivity.class);
            }
            intent.putExtra("OgeCommonDeviceModel", model);
            startActivity(intent);
        }
    }

    @Override
    public void onSwitchClicked(final OgeCommonDeviceModel model) {
        // Gives haptic feedback before the control request is sent.
        virbrator();
        if (model instanceof OgeSwitchModel) {

            // On success the new state is taken from the request tag: a tag of 1 means on,
            // anything else off.
            SeeTimeSmartSDK.setSwitch((OgeSwitchModel) model, new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                    int tag = (int) request.getTag();
                    model.setSwitchState(tag == 1);
                    notifyDataSetChanged();
                    L.i(TAG, "收到0x0201控制回调 流水号" + (int) request.getSerial());
                    // A successful control clears this device's timeout count.
                    mTimeoutTimes.put(model.getDeviceID(), 0);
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
                        // Adds to the timeout count that can drop the device's TCP connection.
                        handlerTimeout(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (model instanceof OgeLightModel) {

            // A copy carries the toggled state to the SDK, so the listed model changes only when
            // the success callback flips it.
            OgeLightModel lightModel = ((OgeLightModel) model).copy();
            lightModel.setSwitchState(!model.isSwitchState());
            SeeTimeSmartSDK.setLight(lightModel, 0, new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                    model.setSwitchState(!model.isSwitchState());
                    notifyDataSetChanged();
                    mTimeoutTimes.put(model.getDeviceID(), 0);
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

        }
    }

    /**
     * The first timeout with no entry stores 0, and each later one adds 1 until the count is above
     * 3; then the device's TCP connection is removed and the count reset. Traced from no entry,
     * timeouts 1 to 5 leave 0, 1, 2, 3, 4, and the sixth sees 4 > 3 and removes the connection. A
     * success in between resets the count to 0.
     */
    private void handlerTimeout(OgeCommonDeviceModel model) {
        if (mTimeoutTimes.get(model.getDeviceID()) == null)
            mTimeoutTimes.put(model.getDeviceID(), 0);
        else if (mTimeoutTimes.get(model.getDeviceID()) > 3) {
            TCPCenter.getInstance().removeConnection((model.getDeviceID()));
            mTimeoutTimes.put(model.getDeviceID(), 0);
        } else {
            mTimeoutTimes.put(model.getDeviceID(), mTimeoutTimes.get(model.getDeviceID()) + 1);
        }
    }

    private void virbrator() {
        try {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern with repeat -1 plays once: 50 ms off, then a 100 ms vibration.
            vibrator.vibrate(new long[]{50, 100}, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A login type of 1 delays the first fetch to 1500 ms instead of 500.
            int delay = 500;
            if (SeeTimeSmartSDK.getInstance().getLoginType() == 1) {
                delay = 1500;
            }
            // The task runs on the Timer's own thread, first after the delay and then every 30
            // seconds until onPause cancels it.
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    initGetData();
                }
            }, delay, 30 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The banner is set from login status here and later from connection-state callbacks.
            if (SeeTimeSmartSDK.getInstance().isLogin()) {
                mTvNoNetwork.setVisibility(View.GONE);
            } else {
                mTvNoNetwork.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while the screen is not in front; each resume creates a new timer.
        // removeAllConnections is also called on every pause.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        TCPCenter.getInstance().removeAllConnections();
        long end = System.currentTimeMillis();
    }

    /**
     * Does nothing when not logged in; otherwise requests the device list and the group list.
     */
    private void initGetData() {
        if (SeeTimeSmartSDK.getInstance().isLogin()) {
            GetUserDeviceListTask.doTask();
            getGroupList();
        }
    }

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
                // Timeouts that arrive after the fragment is detached are ignored.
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
                // A result that arrives after detach is dropped.
                if (isDetached()) return;
                try {
                    // The list is rebuilt as the "all devices" placeholder followed by the server
                    // groups; an exception here is printed and leaves the list as far as it got.
                    List<OgeUserGroupModel> temp = (List<OgeUserGroupModel>) response.getResult();
                    mGroupModels.clear();
                    mGroupModels.add(new OgeUserGroupModel(0, 0, 0, getString(R.string.Home_device_all_new)));
                    mGroupModels.addAll(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
                // Refreshes the view once the request finishes.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keys match the registrations in onCreate.
        SeeTimeSmartSDK.getInstance().unregisterListener("OgeDeviceListChangeList");
        SeeTimeSmartSDK.getInstance().unregisterListener("OgeServerConnectionStateChangedListener");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 顶部分组选择
     */
    public void onMIvFilterClicked() {
        // The popup lists mGroupModels, which holds no entries until a group-list request has
        // succeeded.
        TopGroupPopWindow window = new TopGroupPopWindow(getContext(), mGroupModels, 1);
        window.setOnItemClieckedListener(new TopGroupPopWindow.OnItemClieckedListener() {
            @Override
            public void onItemClicked(OgeUserGroupModel ogeUserGroupModel) {
                L.e(TAG, "onGroupItemCliecked=" + ogeUserGroupModel.toString());
                // Choosing a group replaces the filter and refreshes the list at once.
                mCurrentGroupModel = ogeUserGroupModel;
                notifyDataSetChanged();
            }
        });
        window.showAtLocation(mMainContainer, Gravity.TOP, 0, 0);
    }

    //添加智能设备
    public void onMBtnAddSmartDeviceClicked() {
        long start = System.currentTimeMillis();

        // Defaults to the virtual-type selection screen; in AP state it opens SSID entry with
        // configType 2 instead.
        Intent intent = new Intent(getActivity(), SelectVirtualTypeActivity.class);
        if (APHelper.isApState()) {
            intent = new Intent(getActivity(), WifiSSIDEnterActivity.class);
            intent.putExtra("configType", 2);
        }
        startActivity(intent);
        // Logs how long building and starting the intent took.
        L.e(TAG, "-----onMBtnAddSmartDeviceClicked---" + (System.currentTimeMillis() - start));
    }

    //去体验
    public void onMBtnGotoVirtualClicked() {
        startActivity(new Intent(getActivity(), VirtualExperienceActivity.class));
    }

    //添加设备
    public void onViewClicked() {
        // Add-device popup, anchored at the top of the main container.
        TopPopWindow window = new TopPopWindow(getActivity());
        window.showAtLocation(mMainContainer, Gravity.TOP, 0, 0);
    }

    protected void notifyDataSetChanged() {

        // Filter rule: group id 0 shows the SDK list itself with the fixed "all devices" label;
        // any other id copies only devices whose group id matches and shows the group's name. For
        // example, group 5 with devices in groups 5, 5 and 7 lists two.
        List<OgeCommonDeviceModel> list = SeeTimeSmartSDK.getInstance().getDeviceModels();
        mTvDeviceMode.setText(mCurrentGroupModel.getGroupName());

        if (mCurrentGroupModel.getGroupId() == 0) {
            mDevices = list;
            mTvDeviceMode.setText(R.string.Home_device_all_new);
        } else {
            mDevices = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getGroupID() == mCurrentGroupModel.getGroupId()) {
                    mDevices.add(list.get(i));
                }
            }
        }
        mDeviceListAdapter.setDeviceModels(mDevices);
        // The empty-state layout appears only for the "all" filter with no devices; an empty named
        // group still shows the list layout, with no rows.
        if (mDevices.size() == 0 && (mCurrentGroupModel.getGroupId() == 0)) {
            L.e(TAG, "mDevices.size()=" + mDevices.size());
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
        // Rebinds rows after setDeviceModels has handed over the new list.
        mDeviceListAdapter.notifyDataSetChanged();

    }


    @Override
    public void didReceiveDeviceListChange() {
        try {
            // The refresh touches views, so it is moved to the UI thread; without an activity the
            // getActivity call throws and the exception is printed.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didReceiverServerConnectionStateChanged(final boolean state) {
        try {
            // Posted through the fragment's handler; the null check covers callbacks that arrive
            // before onCreateView binds the views, since the listener is registered in onCreate.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mTvNoNetwork != null) {
                        if (state) {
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
