/*
 * Shows a checkable list of shared devices, seeded from an OgeCommonDeviceModel passed in the
 * intent and then grown or shrunk as the base class parses UDP announcements into the shared
 * mDeviceModels list. The activity registers as a UDPManager observer in onCreate and removes
 * itself in onDestroy. Received packets go to dealUDPData0x0002, and local offline notices go to
 * removePublicDevice. Tapping a row toggles its checked flag. The nav bar's right action starts
 * one password task per checked device and waits on a CountDownLatch off the main thread. Back on
 * the main thread it stops every task and either finishes through addSharedDeviceSuccess or shows
 * a failure toast.
 */
package com.dalvevio.superapp.DeviceConfigModule.STA;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.task.ConfigCallback;
import com.dalvevio.task.ConfigGetDevicePasswordTask;
import com.dalvevio.task.DeviceAddressTask;
import com.dalvevio.udp.TCPCenter;
import com.dalvevio.udp.UDPManager;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 添加共享设备
 */
public class AddSharedDeviceActivity extends BaseConfigActivity implements UDPManager.UDPReceiverObserver {
    private static final String TAG = "AddSharedDeviceActivity";
    NavigationBar mNavBar;
    RecyclerView mRv;
    CommonAdapter<OgeCommonDeviceModel> mCommonAdapter;
    /**
     * Tasks started by the latest press of the add action. The list is cleared at the start of
     * each press and read after the latch opens to count successes.
     */
    protected List<ConfigGetDevicePasswordTask> mTasks = new ArrayList<>();


    /**
     * Must run after setContentView, because both views are looked up in the inflated
     * activity_common_list layout.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_common_list);
        Oge_InitBind();
        initViews();
        // Registered after initViews, so devices reported by packets reach a list whose adapter
        // and change listener are already in place.
        UDPManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addObserver call in onCreate.
        UDPManager.getInstance().removeObserver(this);
    }


    private void initViews() {
        setNavBarBackListener(mNavBar);
        mNavBar.setText(getString(R.string.AddOpenView_Title));
        mNavBar.setRightVisibility(View.VISIBLE);
        mNavBar.setRightIconVisibility(View.GONE);
        mNavBar.setRightText(getString(R.string.Right_Add_Btn));
        Intent intent = getIntent();
        // When the extra is missing, the list starts empty and is filled only by addPublicDevice
        // from UDP announcements.
        OgeCommonDeviceModel parcelableExtra = (OgeCommonDeviceModel) intent.getSerializableExtra("OgeCommonDeviceModel");
        if (parcelableExtra != null) {
            mDeviceModels.add(parcelableExtra);
        }
        // The adapter shows the same mDeviceModels list that the base class edits, so a change
        // there appears only after notifyDataSetChanged.
        mCommonAdapter = new CommonAdapter<OgeCommonDeviceModel>(this, R.layout.rv_item_add_share_device, mDeviceModels) {
            @Override
            protected void convert(ViewHolder holder, OgeCommonDeviceModel model, int position) {

                // Any exception while setting up the image load is caught, so the text fields and
                // checkbox below are still bound for this row.
                try {
                    Glide.with(mContext).load(model.getDeviceIconUri()).error(R.drawable.loading_fail_icon).into(((ImageView) holder.getView(R.id.iv_device_icon)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.setText(R.id.tv_name, model.getDeviceName());

                holder.setText(R.id.tv_mac, "MAC:" + model.getDeviceMAC());
                holder.setText(R.id.tv_did, "DID:" + model.getDeviceID());
                // The checkbox only mirrors the model's checked flag; the click handler below is
                // what changes that flag.
                holder.setChecked(R.id.checkbox, model.isChecked());

            }
        };
        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes mDeviceModels directly, because the adapter shows that list one
                // row per entry.
                OgeCommonDeviceModel ogeCommonDeviceModel = mDeviceModels.get(position);
                if (ogeCommonDeviceModel != null) {
                    ogeCommonDeviceModel.setChecked(!ogeCommonDeviceModel.isChecked());
                    mCommonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tasks from an earlier press are dropped, so the success count after the latch
                // covers only this press.
                mTasks.clear();
                int checkCount = 0;
                for (int i = 0; i < mDeviceModels.size(); i++) {
                    if (mDeviceModels.get(i).isChecked()) {
                        checkCount++;
                    }
                }
                if (checkCount == 0) {
                    ToastUtils.show(activity, getString(R.string.Show_msg_select_device_first));
                    return;
                }
                showProgressLayer(R.string.Show_msg_hold_on, true);
                // The latch is sized by the checked count. With two checked rows it starts at 2
                // and opens after two success or failed callbacks.
                CountDownLatch downLatch = new CountDownLatch(checkCount);
                for (int i = 0; i < mDeviceModels.size(); i++) {
                    if (!mDeviceModels.get(i).isChecked()) continue;
                    {
                        // Copy of the row's name so the callbacks can show it in their toasts; they
                        // run after the loop has moved on and the list may have changed.
                        final String deviceName = mDeviceModels.get(i).getDeviceName();
                        ConfigGetDevicePasswordTask task = new ConfigGetDevicePasswordTask(new ConfigCallback() {
                            @Override
                            public void success(OgeCommonDeviceModel model) {

                                // A model not yet stored under its device ID is saved; an existing
                                // record is left as it is.
                                if (model != null && OgeCommonDeviceModel.findByDid(model.getDeviceID()) == null) {
                                    boolean save = model.save();
                                    L.e(TAG, "startGetNormalPassword save success=" + save);
                                }
                                downLatch.countDown();
                                //SDK处理
                                SeeTimeSmartSDK.getInstance().removeOgeCommonDeviceModel(model);
                                SeeTimeSmartSDK.getInstance().addDeviceModel(model);
                                TCPCenter.getInstance().removeConnection(model.getDeviceID());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showDebug(activity, deviceName + getString(R.string.AddOpneView_AddSuccess_Tip));
                                    }
                                });
                                new DeviceAddressTask().checkAddress(AddSharedDeviceActivity.this, model);
                            }

                            @Override
                            public void failed() {
                                // Failure also counts down, so a failed device does not keep the
                                // waiting thread blocked.
                                downLatch.countDown();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showDebug(activity, deviceName + getString(R.string.ConfigFaile_TopTip_Text));
                                    }
                                });
                            }
                        });
                        // The task works on the list's model. getNormalPassword starts the
                        // request, and its outcome comes back through the callback above.
                        task.setDeviceModel(mDeviceModels.get(i));
                        task.getNormalPassword();
                        mTasks.add(task);
                    }
                }

                // After 10000 ms the progress dialog becomes cancelable, so the user can dismiss
                // it if the latch has not opened by then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getProgressDialog() != null)
                            getProgressDialog().setCancelable(true);

                    }
                }, 10000);

                // await blocks, so it runs on its own thread. The result handling touches views
                // and mTasks, so it is posted back with runOnUiThread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            L.e(TAG, "new Thread()  await" + downLatch.getCount());
                            downLatch.await();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeProgressLayer();
                                    int success = 0;
                                    // Every task is stopped, and the press counts as a success if
                                    // any task succeeded. For example, with three devices and one
                                    // success, addSharedDeviceSuccess still runs.
                                    for (int i = 0; i < mTasks.size(); i++) {
                                        mTasks.get(i).stopTask();
                                        if (mTasks.get(i).isSuccess()) success += 1;
                                    }
                                    if (success > 0) {
                                        addSharedDeviceSuccess();
                                    } else {
                                        ToastUtils.show(activity, getString(R.string.ConfigFaile_TopTip_Text));
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mCommonAdapter);
        // The base class calls foundDevice and removeDevice after it has already changed
        // mDeviceModels, so a full refresh is all that is needed here.
        setDeviceSharedObersvable(new DeviceSharedObersvable() {
            @Override
            public void foundDevice() {
                mCommonAdapter.notifyDataSetChanged();
            }

            @Override
            public void removeDevice() {
                mCommonAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int filterDeviceType() {
        return 0;
    }

    @Override
    public boolean notifyAllTime() {
        return true;
    }

    @Override
    public void receiver(byte[] data, String fromAddress) {

        // Every packet goes to the base class parser, which filters it and adds a qualifying
        // device to the list.
        dealUDPData0x0002(data, fromAddress);
    }

    @Override
    public void localOffLine(int did) {
        L.v(TAG, "multiObserver localOffLine did=" + did);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The lookup runs inside the posted runnable. A null result still reaches
                // removePublicDevice, which then leaves the list unchanged.
                OgeCommonDeviceModel device = OgeCommonDeviceModel.findByDid(did);
                removePublicDevice(device);
            }
        });
    }

    /**
     * Tells the SDK the device list changed and broadcasts the SUCCESS action, which every open
     * BaseConfigActivity answers by finishing. It then finishes this screen and reports the router
     * location on the SDK's executor.
     */
    private void addSharedDeviceSuccess() {

        SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
        Intent intent = new Intent();
        intent.setAction("com.dalvevio.superapp.DeviceConfigModule.STA.SUCCESS");
        sendBroadcast(intent);
        finish();
        SeeTimeSmartSDK.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                SeeTimeSmartSDK.reportRouterLocation();
            }
        });

    }
}
