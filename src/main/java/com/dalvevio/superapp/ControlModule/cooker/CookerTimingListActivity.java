/*
 * Lists a cooker's timings and lets the user add, edit, enable or disable, and delete them. For a
 * virtual device every change is made only in the adapter's list, and results from
 * CookerAddTimingActivity are applied in onActivityResult. For a real device each change goes to
 * the SDK, and on success the list is queried again, with the query callback replacing the whole
 * list. A Timer polls the timings while the screen is resumed, and an EventBus event with the same
 * list payload also replaces the rows. Add, edit, toggle and delete use the device taken from the
 * intent, while queries use mCommonDevice.
 */
package com.dalvevio.superapp.ControlModule.cooker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.CustomBottomSheetDialog;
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

public class CookerTimingListActivity extends BaseControlActivity {
    private static String TAG = "CookerTimingListActivity";
    /**
     * The request codes tell onActivityResult whether an edited timing or a new one came back.
     */
    public static final int REQUEST_CODE_MODIFY = 300;
    public static final int REQUEST_CODE_ADD = 400;
    NavigationBar mNavBar;
    LinearLayout mTvNoDingshi;
    ListView mLvTiming;

    /**
     * TimerTask 添加完成后要在onPause()里面取消
     */
    private Timer mTimer;

    QuickAdapter<OgeCommonTiming> mQuickAdapter;
    /**
     * Set when a row is opened for editing, so the returned timing can replace that row. It stays
     * -1 until a row is opened.
     */
    private int mModifyPosition = -1;
    private TimerTask mTimerTask;


    /**
     * Backing list for mQuickAdapter, which clear, addAll, set, add and remove change.
     */
    List<OgeCommonTiming> mTimingList = new ArrayList<>();
    /**
     * Read from the intent extra in initViews, separately from mCommonDevice, and used for the
     * virtual check and all add, edit, toggle and delete requests.
     */
    private OgeCookerModel device;
    /**
     * Both callbacks are built in initViews, which runs in onCreate, so they are set before
     * onResume starts polling or any click can use them.
     */
    private IResponseCallback operateTimingResonseCallback;
    private IResponseCallback queryTimingResonseCallback;
    private OgeCookerModel mOgeCookerModel;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvNoDingshi = (LinearLayout) findViewById(R.id.tv_no_dingshi);
        mLvTiming = (ListView) findViewById(R.id.lv_timing);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置状态栏透明
        setStatusBarTranslucent();

        setContentView(R.layout.activity_plug_timing_list);
        Oge_InitBind();
        //屏蔽掉系统自带的ActionBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (mCommonDevice == null) {
            didReceiverDeviceDeleted(mCommonDevice);
            finish();
            return;
        }
        mOgeCookerModel = (OgeCookerModel) mCommonDevice;
        // The subscriber is registered only once a device is known; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initViews();


    }

    private void initViews() {
        device = (OgeCookerModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");

        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A ninth timing cannot be added: with 8 or more rows the add button returns
                // without opening the add screen.
                if (mQuickAdapter.getCount() > 7) {
                    return;
                }

                Intent intent = new Intent(CookerTimingListActivity.this, CookerAddTimingActivity.class);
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

        mQuickAdapter = new QuickAdapter<OgeCommonTiming>(this, R.layout.list_item_cooker_timing, mTimingList) {

            @Override
            protected void convert(BaseAdapterHelper helper, OgeCommonTiming t) {
                final OgeCookerTiming item = (OgeCookerTiming) t;
                // Shows the execution time in 24-hour form, for example 18:05.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                helper.setText(R.id.tv_time, format.format(item.getExecuteTimeDate()));

                // The description takes the model's temperature display type, so it follows the
                // unit chosen for the device.
                helper.setText(R.id.tv_desp, item.getDesp(getApplicationContext(), mOgeCookerModel.getTemperatureDisplayType()));
                helper.setImageResource(R.id.iv_used, item.getEnabled() ? R.drawable.fish_on : R.drawable.fish_off);
                helper.setOnClickListener(R.id.iv_used, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        OgeCookerTiming item2 = item.clone();
                        // The enabled flag is inverted on the copy. A virtual device takes it on
                        // the shown row and redraws the list.
                        item2.setEnabled(!item.getEnabled() ? 1 : 0);
                        if (device.isVirtualDevice()) {
                            item.setEnabled(item2.getEnabled() ? 1 : 0);
                            mQuickAdapter.notifyDataSetChanged();

                        } else {
                            // Sends the changed copy with operation code 2, the code used for
                            // toggling here, while deletion uses 1. The shown row keeps its old
                            // state until the re-query triggered on success replaces the list.
                            SeeTimeSmartSDK.operateTimings(device, 2, item2, operateTimingResonseCallback);

                        }
                    }
                });
            }

        };

        // On success the device's timings replace the whole adapter list and the empty-state view
        // is updated. error and timeout only defer to the default handling, so the current rows
        // stay.
        queryTimingResonseCallback = new DefaultResponseCallback() {

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
            }

            @Override
            public void success(IRequest request, IResponse response) {

                ArrayList<OgeCommonTiming> timingList = (ArrayList<OgeCommonTiming>) response.getResult();
                mQuickAdapter.clear();
                mQuickAdapter.addAll(timingList);
                hiddenNoTimerLayout();
                clearReceiversTimes();
            }
        };

        // After a successful add, change or delete, the list is queried again, so the rows show
        // the device's state and not a local guess.
        operateTimingResonseCallback = new DefaultResponseCallback() {

            @Override
            public void success(IRequest request, IResponse response) {
                SeeTimeSmartSDK.queryTimings(mCommonDevice, queryTimingResonseCallback);
            }
        };

        mLvTiming.setAdapter(mQuickAdapter);
        mLvTiming.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CookerTimingListActivity.this, CookerAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                intent.putExtra("OgeCommonTiming", mQuickAdapter.getItem(position));
                // The position is saved before starting the edit screen so the REQUEST_CODE_MODIFY
                // result replaces the right row.
                mModifyPosition = position;
                startActivityForResult(intent, REQUEST_CODE_MODIFY);
            }
        });
        mLvTiming.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The dialog's actions are indexed in array order: 0 is cancel and 1 is delete,
                // the only index acted on.
                CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(activity, new int[]{R.string.Cancel_Btn, R.string.DeviceListView_Dele_Text});
                dialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {

                    @Override
                    public void onActionItemClicked(int actionIndex) {
                        if (actionIndex == 1) {
                            if (device.isVirtualDevice()) {
                                // A virtual device drops the row locally.
                                mQuickAdapter.remove(position);
                            } else {
                                // A real device deletes with operation code 1, and the rows change
                                // only after the re-query.
                                SeeTimeSmartSDK.operateTimings(device, 1, mQuickAdapter.getItem(position), operateTimingResonseCallback);

                            }
                        }
                    }
                });
                dialog.show();


                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs only for real devices. The first query runs at once (delay 0) and the next
        // ones every 6000 ms, on the Timer's background thread.
        if (!device.isVirtualDevice()) {
            // 定期查询定时
            mTimerTask = new QueryTimeTask();
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 0, 6 * 1000);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns from the add or edit screen change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // A real device's results are not applied here. Android calls onActivityResult before
        // onResume, and onResume starts a poll whose first query runs at once.
        if (!device.isVirtualDevice()) {
            return;
        }

        // An edited timing returned under REQUEST_CODE_MODIFY replaces the one at the position that
        // was opened.
        if (requestCode == REQUEST_CODE_MODIFY) {
            mQuickAdapter.set(mModifyPosition, (OgeCommonTiming) data.getSerializableExtra("OgeCommonTiming"));
        }
        // A new timing is appended to the end, and the empty-state view is hidden once the list
        // has a row.
        if (requestCode == REQUEST_CODE_ADD) {
            OgeCommonTiming timing = (OgeCommonTiming) data.getSerializableExtra("OgeCommonTiming");
            mQuickAdapter.add(timing);

            hiddenNoTimerLayout();

        }

    }

    /**
     * 隐藏没有定时的图层
     */
    private void hiddenNoTimerLayout() {
        // The empty-state view shows only when the adapter has no rows.
        if (mQuickAdapter.getCount() != 0) {
            mTvNoDingshi.setVisibility(View.GONE);
        } else {
            mTvNoDingshi.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops polling while the screen is not visible. A cancelled Timer cannot take
        // new tasks, which is why onResume creates a new one.
        if (mTimer != null) {
            mTimer.cancel();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for this tag and replaces the rows exactly as a query success does.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PLUG_EVENT_TAG_0x0402_0x02")
    public void receiver0x0402(ArrayList<OgeCommonTiming> timingList) {
        mQuickAdapter.clear();
        mQuickAdapter.addAll(timingList);
        hiddenNoTimerLayout();
        clearReceiversTimes();

    }

    /**
     * Runs on the Timer's thread each period and sends a timing query, whose result reaches
     * queryTimingResonseCallback.
     */
    class QueryTimeTask extends TimerTask {
        @Override
        public void run() {
            SeeTimeSmartSDK.queryTimings(mCommonDevice, queryTimingResonseCallback);
        }
    }

}
