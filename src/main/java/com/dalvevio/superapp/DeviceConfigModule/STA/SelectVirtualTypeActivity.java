/*
 * Shows a list of virtual device types the user picks from to start device setup, and opens the
 * matching setup screen. On creation a worker thread shows the cached type list. Each time the
 * screen resumes, a fresh list is requested from the server unless APHelper reports AP state, and
 * that list replaces the cached one. Items with a sub-list open a second level, and back returns
 * to the saved parent list. While in the foreground the activity also observes UDPManager, so a
 * banner for adding a shared device can appear and disappear as devices are found or go offline.
 */
package com.dalvevio.superapp.DeviceConfigModule.STA;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.ble.ConfigModel;
import com.dalvevio.common.APHelper;
import com.dalvevio.common.L;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.http.GetVirtualDeviceTypeTask;
import com.dalvevio.http.HttpResponseCallback;
import com.dalvevio.superapp.DeviceConfigModule.BLE.SelectBluetoothTypeActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.udp.UDPManager;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectVirtualTypeActivity extends BaseConfigActivity implements UDPManager.UDPReceiverObserver {

    NavigationBar mNavBar;
    RecyclerView mRv;
    RelativeLayout mRlddShareDevice;
    private static final String TAG = "SelectTypeActivity";
    /**
     * Backing list of the adapter; it is always changed in place and followed by
     * notifyDataSetChanged, because the adapter holds this same list object.
     */
    private List<VirtualDeviceType> mDeviceTypes = new ArrayList<>();
    /**
     * Copy of the list that was on screen when a sub-list was opened; back navigation restores it.
     */
    private List<VirtualDeviceType> mParentVirtualDeviceList = new ArrayList<>();
    private CommonAdapter<VirtualDeviceType> mDeviceTypeCommonAdapter;
    private GetVirtualDeviceTypeTask mVirtualDeviceTypeTask;
    private int uid;
    private volatile int currentPage = 0;//当前在第几层页面，为了解决返回时的逻辑
    /**
     * Set once the user dismisses the shared-device banner, after which foundDevice no longer
     * shows it again for this activity instance.
     */
    private boolean close = false;


    //拿到控件
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mRlddShareDevice = (RelativeLayout) findViewById(R.id.rl_add_share_device);
    }

    //控件监听
    private void Oge_InitOnClick() {
        // The banner and its close icon both route to onViewClicked, which tells them apart by
        // view id.
        mRlddShareDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
    }
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_virtual_device_list);
            Oge_InitBind();
            Oge_InitOnClick();
        // The cached list is read on a new thread rather than in onCreate itself; its result
        // reaches the views through updateListView, which posts back through handler.
        try {
            initViews();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    doInit();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private boolean update = false;//服务器列表是否已更新，如果更新了就不再显示缓存的结果
    private void initViews() {
        setNavBarBackListener(mNavBar);


        mNavBar.setRightVisibility(View.GONE);
        uid = SeeTimeSmartSDK.getInstance().getUid();
        // A uid of 0 is treated as not logged in: a toast is shown and the activity is closed.
        if (uid == 0) {
            ToastUtils.show(this, R.string.no_login_tip);
            finish();
        }

        // Without Wi-Fi the shared-device banner starts hidden.
        if (!wifiIsOpen()) {
            mRlddShareDevice.setVisibility(View.GONE);
        }

        // Same back logic as onKeyDown: on the top level the screen closes, otherwise the top
        // level list saved in mParentVirtualDeviceList is put back and currentPage returns to 0.
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                if (currentPage == 0) {
                    finish();
                } else {
                    currentPage = 0;
                    mDeviceTypes.clear();
                    mDeviceTypes.addAll(mParentVirtualDeviceList);
                    mDeviceTypeCommonAdapter.notifyDataSetChanged();
                }
            }
        });

        mDeviceTypeCommonAdapter = new CommonAdapter<VirtualDeviceType>(this, R.layout.list_item_device_virtual_type, mDeviceTypes) {
            @Override
            protected void convert(ViewHolder holder, VirtualDeviceType deviceType, int position) {
                // The localized device name is used as the title; if getting it throws, the
                // English type name is shown instead.
                try {
                    holder.setText(R.id.tv_title, deviceType.getDespBeanFromMultilingualDescribes().getDevName());
                } catch (Exception e) {
                    holder.setText(R.id.tv_title, deviceType.getTypeEnglishName());
                    e.printStackTrace();
                }
                ImageView iv = (ImageView) holder.getView(R.id.iv_icon);
                Glide.with((Activity) SelectVirtualTypeActivity.this.activity).load(deviceType.getICO()).dontAnimate().into(iv);
            }
        };
        mDeviceTypeCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                try {
                    final VirtualDeviceType type = mDeviceTypes.get(position);
                    // A type with a non-empty sub-list is treated as a category. Its children
                    // replace the shown rows and the current rows are saved for back. A type
                    // without one is a concrete device and starts setup.
                    if (type.getSubList() != null && !type.getSubList().isEmpty()) {
                        currentPage = 1;

                        mParentVirtualDeviceList.clear();
                        mParentVirtualDeviceList.addAll(mDeviceTypes);
                        mDeviceTypes.clear();
                        mDeviceTypes.addAll(type.getSubList());
                        mDeviceTypeCommonAdapter.notifyDataSetChanged();
                    } else {
                        try {
                            // The setup route is chosen in order: AP-only first, then Bluetooth,
                            // and otherwise SSID entry. The configType extra tells the next screen
                            // which route it is: 2 for AP, 3 for Bluetooth, 1 for Wi-Fi.
                            if (isOnlySupportAp(type)) {
                                Intent intent = new Intent(activity, ConfigApConfirmActivity.class);
                                intent.putExtra("VirtualDeviceType", type);
                                intent.putExtra("ConfigModel", new ConfigModel(type.getDevTypeValue()));
                                intent.putExtra("configType", 2);
                                intent.putExtra("onlyAp", true);
                                SelectVirtualTypeActivity.this.startActivity(intent);
                            } else if (isSupportBlueTooth(type)) {
                                startConfigInBluetoothWay(type);
                            } else {
                                Intent intent = new Intent(activity, WifiSSIDEnterActivity.class);
                                // The type's own value is stored as its main type before it is
                                // passed on, as the Bluetooth route does too.
                                type.setMainType(Integer.valueOf(type.getDevTypeValue()));
                                intent.putExtra("VirtualDeviceType", type);
                                L.e(TAG, "DevConfigWay=" + type.getDevConfigWay());
                                intent.putExtra("configType", 1);
                                SelectVirtualTypeActivity.this.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mDeviceTypeCommonAdapter);

        // The banner is shown when a shared device is found, unless the user closed it. It is
        // hidden only once mDeviceModels is empty, so it stays while any found device remains.
        setDeviceSharedObersvable(new DeviceSharedObersvable() {
            @Override
            public void foundDevice() {
                if (!close) {
                    mRlddShareDevice.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void removeDevice() {
                if (mDeviceModels.size() == 0) {
                    mRlddShareDevice.setVisibility(View.GONE);
                }
            }
        });
        // A server result is stored in the SDK and shown only while the top level is on screen. A
        // result that arrives while a sub-list is open is dropped, so the restored parent list is
        // not overwritten mid-navigation. Setting update stops a later cached load from replacing
        // the server list.
        mVirtualDeviceTypeTask = new GetVirtualDeviceTypeTask(new HttpResponseCallback<List<VirtualDeviceType>>() {
            @Override
            public void onSuccess(List<VirtualDeviceType> virtualDeviceTypeList) {
                if (virtualDeviceTypeList != null) {
                    if (currentPage == 0) {
                        SeeTimeSmartSDK.getInstance().setVirtualDeviceTypes(virtualDeviceTypeList);
                        updateListView(virtualDeviceTypeList);
                        update = true;
                    }
                }
            }
        });

    }

    private void startConfigInBluetoothWay(VirtualDeviceType type) {
        Intent intent = new Intent(activity, SelectBluetoothTypeActivity.class);
        type.setMainType(Integer.valueOf(type.getDevTypeValue()));
        intent.putExtra("VirtualDeviceType", type);
        L.e(TAG, "DevConfigWay=" + type.getDevConfigWay());
        intent.putExtra("configType", 3);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentPage == 0) {
                return super.onKeyDown(keyCode, event);
            } else {
                currentPage = 0;
                mDeviceTypes.clear();
                mDeviceTypes.addAll(mParentVirtualDeviceList);
                mDeviceTypeCommonAdapter.notifyDataSetChanged();
                return true;
            }


        }

        return super.onKeyDown(keyCode, event);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                mRlddShareDevice.setVisibility(View.GONE);
                close = true;
                break;
            // Opening the add-shared-device page also hides the banner. Unlike iv_close it does
            // not set close, so a later foundDevice can show it again.
            case R.id.rl_add_share_device:
                goToAddSharePage();
                mRlddShareDevice.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Previous UDP data is cleared before this screen registers as an observer, and onPause
        // unregisters it, so UDP callbacks arrive only while the activity is in the foreground.
        UDPManager.getInstance().clearLastRecevierData();
        UDPManager.getInstance().addObserver(this);
        // Server refresh is skipped while APHelper.isApState() is true; the cached list from
        // doInit stays on screen then.
        if (!APHelper.isApState()) {
            mVirtualDeviceTypeTask.getDataFromServer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UDPManager.getInstance().removeObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goToAddSharePage() {
        Intent intent = new Intent(this, AddSharedDeviceActivity.class);
        // Only the first found device model is handed to the add page, and none if the list is
        // empty.
        if (mDeviceModels.size() != 0) {
            intent.putExtra("OgeCommonDeviceModel", mDeviceModels.get(0));
        }
        startActivity(intent);
    }

    private void doInit() {

        // Runs on the worker thread started in onCreate. A non-null cache is stored in the SDK,
        // and it is shown only if the server result has not already set update. If the cache is
        // null, updateListView leaves the list untouched.
        List<VirtualDeviceType> virtualDeviceTypeList = mVirtualDeviceTypeTask.getCachedData();
        if (virtualDeviceTypeList != null) {
            SeeTimeSmartSDK.getInstance().setVirtualDeviceTypes(virtualDeviceTypeList);
        }
        if (!update) {
            updateListView(virtualDeviceTypeList);
        }

    }

    private void updateListView(final List<VirtualDeviceType> datas) {
        // All changes to mDeviceTypes go through handler.post, so the worker-thread cache load and
        // the server callback change the adapter's list from the posted Runnable rather than from
        // their own threads.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (datas != null) {
                    mDeviceTypes.clear();
                    // Only device types the SDK reports as supported are shown. For the package
                    // "com.dalvevio.lt0402", entries with type value 3 are removed from datas
                    // itself and i is stepped back so the next element, which shifts into slot i,
                    // is not skipped. Example: [1,3,5] yields rows [1,5] and datas becomes [1,5].
                    for (int i = 0; i < datas.size(); i++) {
                        if (SeeTimeSmartSDK.getInstance().isSupportDeviceType(((VirtualDeviceType) datas.get(i)).getDevTypeValue())) {
                            if (SelectVirtualTypeActivity.this.getApplicationInfo().packageName.equals("com.dalvevio.lt0402")) {
                                if (((VirtualDeviceType) datas.get(i)).getDevTypeValue() == 3) {
                                    datas.remove(i);
                                    i--;
                                } else {
                                    mDeviceTypes.add(datas.get(i));
                                }
                            } else {
                                mDeviceTypes.add(datas.get(i));
                            }


                        }
                    }
                    // With a null datas nothing runs, so the previous rows stay on screen.
                    mDeviceTypeCommonAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void receiver(byte[] data, String ip) {
        // Incoming UDP packets are handed to dealUDPData0x0002 with the sender's IP.
        dealUDPData0x0002(data, ip);
    }

    @Override
    public void localOffLine(int did) {
        // A device reported offline is looked up by its did and removed from the found shared
        // devices.
        removePublicDevice(OgeCommonDeviceModel.findByDid(did));
    }

    @Override
    public int filterDeviceType() {
        return 0;
    }

    @Override
    public boolean notifyAllTime() {
        return true;
    }

}
