/*
 * Shows a feeder's feeding timings in a list and lets the user add, edit, enable or disable, and
 * delete them, with at most 8 entries. Once the base activity reports a service connection, a
 * timer queries a real device every 6000 ms. Each reply goes through queryTimingResonseCallback,
 * which replaces the adapter's contents. Replies to toggle and delete requests, and EventBus
 * events tagged FISH_0x0402_02, refresh the list the same way. For a virtual device nothing is
 * queried: toggles, deletes and added timings change only the local list.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeFeedFishTiming;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.CommonModule.BaseFishControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.BottomPopWindow;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.quickadapter.BaseAdapterHelper;
import com.dalvevio.uilib.quickadapter.QuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class FishTimingListActivity extends BaseFishControlActivity {

    private static String TAG = "TimingListActivity";

    NavigationBar mNavBar;
    LinearLayout mTvNoDingshi;
    ListView mLvTiming;

    List<OgeFeedFishTiming> mTimingList = new ArrayList<>();

    QuickAdapter<OgeFeedFishTiming> mQuickAdapter;
    private DefaultResponseCallback queryTimingResonseCallback;

    /**
     * Replaced in onCreate by mFishDevice, then passed to the editor under the key
     * "OgeCommonDeviceModel".
     */
    private OgeFeedFishModel device = new OgeFeedFishModel();
    /**
     * True from onResume until onStop.
     */
    private boolean visiable = false;

    /**
     * Request codes for FishAddTimingActivity. Only ADD results are applied locally, and only for
     * a virtual device.
     */
    public static final int REQUEST_CODE_MODIFY = 300;
    public static final int REQUEST_CODE_ADD = 400;


    /**
     * 定时器，每隔6秒请求定时数据
     */
    private Timer mTimer;
    private TimerTask mTimerTask;


    /**
     * Looks up the views, so it must run after setContentView.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvNoDingshi = (LinearLayout) findViewById(R.id.tv_no_dingshi);
        mLvTiming = (ListView) findViewById(R.id.lv_timing);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the connect callback is already set while the base
        // activity is created.
        initBindCallBack();
        super.onCreate(savedInstanceState);
        device = mFishDevice;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_plug_timing_list);
        Oge_InitBind();
        //若有Actionbar，则隐藏
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Registers receiver0x0402 for device-pushed timing lists.
        EventBus.getDefault().register(this);

        initViews();

    }

    private void initBindCallBack() {
        mServiceBindCallback = new BaseControlActivity.ServiceBindCallback() {
            @Override
            public void onServiceConnected() {
                // A delay of 0 makes the first query run as soon as the service connects, then
                // every 6000 ms. Each connection creates a new Timer and task.
                mTimerTask = new QueryTimeTask();
                mTimer = new Timer();
                mTimer.schedule(mTimerTask, 0, 6000);
            }

            @Override
            public void onServiceDisconnected() {

            }
        };
    }

    private void initViews() {

        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否已达到8条数据
                if (mQuickAdapter.getCount() >= 8) {
                    Toast.makeText(FishTimingListActivity.this, R.string.Show_msg_timer_too_more, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(FishTimingListActivity.this, FishAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivityForResult(intent, REQUEST_CODE_ADD);
            }
        });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });

        // The adapter is backed by mTimingList, so clear, add and remove on the adapter change
        // that list.
        mQuickAdapter = new QuickAdapter<OgeFeedFishTiming>(this, R.layout.list_item_plug_timing, mTimingList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final OgeFeedFishTiming item) {

                // 24-hour hours and minutes in the default locale, for example 07:05 or 19:30.
                helper.setText(R.id.tv_time, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(item.getExecuteTimeDate()));
                helper.setText(R.id.tv_repeat, item.getRepeatString(mNavBar));
                // The icon reflects getEnabled(), while the toggle below reads getUsed().
                helper.setImageResource(R.id.iv_used, item.getEnabled() ? R.drawable.btn_order_time_on : R.drawable.btn_order_time_off);

                helper.setOnClickListener(R.id.iv_used, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles between 1 and 0 based on getUsed(). A virtual device only
                        // redraws locally. A real device is sent the change (2: modify the
                        // timing), and the redrawn list comes from its reply.
                        item.setEnabled(item.getUsed() == 1 ? 0 : 1);
                        if (device.isVirtualDevice()) {
                            mQuickAdapter.notifyDataSetChanged();
                        } else {
                            SeeTimeSmartSDK.operateTimings(mCommonDevice, 2, item, queryTimingResonseCallback);
                        }
                    }
                });
            }
        };

        // The cast runs before clear, so a failed cast leaves the old rows showing. A failure in
        // addAll after clear leaves the list empty. Either way the exception is only printed.
        queryTimingResonseCallback = new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    List<OgeFeedFishTiming> list = (List<OgeFeedFishTiming>) response.getResult();
                    mQuickAdapter.clear();
                    mQuickAdapter.addAll(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        mLvTiming.setAdapter(mQuickAdapter);
        // A tap opens the editor with the tapped timing, so a result with REQUEST_CODE_MODIFY
        // means an edit.
        mLvTiming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent intent = new Intent(FishTimingListActivity.this, FishAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                intent.putExtra("OgeCommonTiming", mQuickAdapter.getItem(position));
                startActivityForResult(intent, REQUEST_CODE_MODIFY);
            }
        });

        mLvTiming.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Action indexes follow the button order: 0 cancels and 1 deletes.
                final BottomPopWindow bottomPopWindow = new BottomPopWindow(FishTimingListActivity.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                bottomPopWindow.setBtnText(new int[]{R.string.MsgView_SheetCancel_Action, R.string.Infrared_setting_bottom, R.string.DeviceListView_ChangePic_Text});
                bottomPopWindow.setOnActionClickedListener(new BottomPopWindow.OnActionClickedListener() {
                    @Override
                    public void onActionClicked(int action) {
                        switch (action) {
                            case 0:
                                bottomPopWindow.dismiss();
                                break;
                            case 1:
                                bottomPopWindow.dismiss();
                                if (device.isVirtualDevice()) {
                                    mQuickAdapter.remove(position);
                                } else {
                                    // Operation 1 sends the delete to the device, and the list is
                                    // redrawn from the callback's reply.
                                    SeeTimeSmartSDK.operateTimings(mCommonDevice, 1, mQuickAdapter.getItem(position), queryTimingResonseCallback);
                                }

                                break;
                        }
                    }
                });
                bottomPopWindow.showAtLocation(findViewById(R.id.rl_container), Gravity.BOTTOM, 0, 0);

                // Returning true consumes the long press, so the row's click handler does not also
                // open the editor.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        visiable = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        visiable = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // For a real device, any successful result, add or modify, triggers one fresh query
        // instead of a local change.
        if (!device.isVirtualDevice()) {
            SeeTimeSmartSDK.queryTimings(mCommonDevice, queryTimingResonseCallback);
            return;
        }

        if (requestCode == REQUEST_CODE_ADD) {
            // The editor returns the new timing as a Serializable under "OgeCommonTiming".
            OgeFeedFishTiming timing = (OgeFeedFishTiming) data.getSerializableExtra("OgeCommonTiming");

            mQuickAdapter.add(timing);
            // Hides the empty-list view as soon as the list has at least one entry.
            if (mQuickAdapter.getCount() != 0) {
                mTvNoDingshi.setVisibility(View.GONE);
            } else
                mTvNoDingshi.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimer stays null if the service never connected. Cancelling it stops the periodic
        // queries.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Delivered on the main thread, so the adapter can be changed directly. It replaces every row
     * with the pushed list.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "FISH_0x0402_02")
    public void receiver0x0402(ArrayList<OgeFeedFishTiming> list) {
        mQuickAdapter.clear();
        mQuickAdapter.addAll(list);
    }

    class QueryTimeTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread. The virtual check is made on every run, so a
            // virtual device is never queried.
            if (mFishDevice.isVirtualDevice()) {
                return;
            }
            SeeTimeSmartSDK.queryTimings(mCommonDevice, queryTimingResonseCallback);
        }
    }
}
