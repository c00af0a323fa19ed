/*
 * Shows a device's timing entries in a list and lets the user add, edit, enable or disable, and
 * delete them. For a real device, a Timer polls queryTimings every 6 seconds while the screen is
 * resumed. The same response callback, queryTimingResonseCallback, refills the list after each
 * poll and after each operateTimings call, and an EventBus subscriber does the same for pushed
 * timing lists. For a virtual device nothing is sent: toggles and deletes change the adapter
 * directly, and added or edited timings come back through onActivityResult. mModifyPosition
 * carries the tapped row from the item click to the edit result.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.data.model.OgeSplcTiming;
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

public class SplcTimingListActivity extends BaseControlActivity {

    NavigationBar mNavBar;
    LinearLayout mTvNoDingshi;
    ListView mLvTiming;

    /**
     * Initial data given to mQuickAdapter; later changes to the shown rows go through the
     * adapter's clear, addAll, add, set and remove.
     */
    List<OgeSplcTiming> mTimingList = new ArrayList<>();

    /**
     * The two request codes tell onActivityResult whether the returning add screen was editing an
     * existing timing or creating a new one.
     */
    public static final int REQUEST_CODE_MODIFY = 100;
    public static final int REQUEST_CODE_ADD = 200;
    private OgeSplcModel device;

    /**
     * Shared by the periodic query, the enable toggle and the delete action, so each of them ends
     * by replacing the whole list with the response's result.
     */
    private IResponseCallback queryTimingResonseCallback;
    QuickAdapter<OgeSplcTiming> mQuickAdapter;
    /**
     * Stays -1 until a row is tapped; onItemClick sets it and onActivityResult reads it for
     * REQUEST_CODE_MODIFY.
     */
    private int mModifyPosition = -1;

    // 周期查询定时列表的计时器
    private Timer mTimer;
    // 查询定时任务
    private TimerTask mTimerTask;

    /**
     * Looks up views in the inflated layout, so it has to run after setContentView.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvNoDingshi = (LinearLayout) findViewById(R.id.tv_no_dingshi);
        mLvTiming = (ListView) findViewById(R.id.lv_timing);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_splc_timing_list);
        Oge_InitBind();
        if (getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        // Registration lets receiver0x0402 get pushed timing lists; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        // Every later isVirtualDevice branch, and the device passed to the SDK and the add screen,
        // use this value from the launching intent.
        device = (OgeSplcModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");

        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });

        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count above 7 means 8 timings already exist, and the tip is formatted with 8
                // as the maximum; e.g. with 8 rows the toast shows and the add screen is not
                // opened.
                if (mQuickAdapter.getCount() > 7) {
                    Toast.makeText(
                            activity,
                            String.format(getString(R.string.TimerView_TimeCountMax_Tip),
                                    8), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(SplcTimingListActivity.this, SplcAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivityForResult(intent, REQUEST_CODE_ADD);
            }
        });

        mQuickAdapter = new QuickAdapter<OgeSplcTiming>(this, R.layout.list_item_splc_timing, mTimingList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final OgeSplcTiming item) {
                helper.setText(R.id.tv_time, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(item.getExecuteTimeDate()));
                helper.setText(R.id.tv_repeat, item.getRepeatString(mLvTiming));
                helper.setText(R.id.tv_switch, item.getSwitchString(mLvTiming));

                helper.setImageResource(R.id.iv_used, item.getEnabled() ? R.drawable.splc_kaiguan_on : R.drawable.splc_kaiguan_off);
                helper.setOnClickListener(R.id.iv_used, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle works on a clone, so a real device's row keeps its old state
                        // until the refreshed list arrives; setEnabled takes 1 or 0 while
                        // getEnabled returns a boolean, e.g. an enabled item yields a clone set to
                        // 0, sent with operation code 2.
                        final OgeSplcTiming tempTiming = item.clone();
                        tempTiming.setEnabled(item.getEnabled() ? 0 : 1);
                        // A virtual device has no remote side, so the shown row takes the flipped
                        // state and is redrawn.
                        if (device.isVirtualDevice()) {
                            item.setEnabled(tempTiming.getEnabled() ? 1 : 0);
                            mQuickAdapter.notifyDataSetChanged();
                        } else {
                            SeeTimeSmartSDK.operateTimings(device, 2, tempTiming, queryTimingResonseCallback);
                        }
                    }
                });
            }
        };
        mLvTiming.setAdapter(mQuickAdapter);

        mLvTiming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SplcTimingListActivity.this, SplcAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                // The tapped timing is passed for editing, and its position is remembered so the
                // edited result can replace it.
                intent.putExtra("OgeSplcTiming", mQuickAdapter.getItem(position));
                mModifyPosition = position;
                startActivityForResult(intent, REQUEST_CODE_MODIFY);
            }
        });

        queryTimingResonseCallback = new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                // The result is cast to a list of timings and replaces the adapter contents
                // wholesale rather than merging, then the empty-state layout is updated to match.
                ArrayList<OgeSplcTiming> result = (ArrayList<OgeSplcTiming>) response
                        .getResult();
                mQuickAdapter.clear();
                mQuickAdapter.addAll(result);
                hiddenNoTimerLayout();
                clearReceiversTimes();
            }
        };

        mLvTiming.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Action index 1 is the second string in this array, and only that action does
                // anything; index 0, the cancel entry, just closes the sheet.
                CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(activity, new int[]{
                        R.string.MsgView_SheetCancel_Action,
                        R.string.Infrared_setting_bottom});
                dialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                    @Override
                    public void onActionItemClicked(int owaerAction) {
                        if (owaerAction == 1) {
                            if (device.isVirtualDevice()) {
                                mQuickAdapter.remove(position);
                            } else {
                                // Operation code 1 is used for removal; the row disappears only
                                // when the refreshed list comes back through the shared callback.
                                SeeTimeSmartSDK.operateTimings(device, 1, mQuickAdapter.getItem(position), queryTimingResonseCallback);
                            }
                        }
                    }
                });
                dialog.show();

                // Returning true consumes the long press so the item click handler does not also
                // open the edit screen.
                return true;
            }
        });

    }

    /**
     * Runs on the Timer's own thread each period, issuing a fresh query that reports through the
     * shared callback.
     */
    class QueryTimeTask extends TimerTask{
        @Override
        public void run() {
            SeeTimeSmartSDK.queryTimings(device, queryTimingResonseCallback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Virtual devices never poll, so mTimer stays null for them and onPause skips the cancel.
        if (!device.isVirtualDevice()) {
            mTimerTask = new QueryTimeTask();
            // A new Timer is made on every resume because a cancelled java.util.Timer cannot
            // schedule again; the first query runs at once, then every 6000 ms.
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 0, 6000);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed add/edit screens change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only virtual devices take the returned timing from the intent; real devices pick up
        // added or changed timings on the next poll. An edit replaces the timing that was opened.
        if (device.isVirtualDevice()) {
            if (requestCode == REQUEST_CODE_MODIFY) {
                // The edited timing replaces the row at the remembered position; the result is
                // read under the key "OgeCommonTiming", not the "OgeSplcTiming" key used when
                // opening the screen.
                mQuickAdapter.set(mModifyPosition, (OgeSplcTiming) data.getSerializableExtra("OgeCommonTiming"));
            }
            if (requestCode == REQUEST_CODE_ADD) {
                OgeSplcTiming timing = (OgeSplcTiming) data.getSerializableExtra("OgeCommonTiming");
                mQuickAdapter.add(timing);
                hiddenNoTimerLayout();
            }
            return;
        }
    }

    /**
     * The "no timings" layout is shown only when the adapter is empty, e.g. after the last timing
     * is removed by a refreshed list.
     */
    private void hiddenNoTimerLayout() {
        if (mQuickAdapter.getCount() != 0) {
            mTvNoDingshi.setVisibility(View.GONE);
        } else {
            mTvNoDingshi.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null) {
            // Cancelling stops further scheduled queries while the screen is not visible; onResume
            // starts a new Timer.
            mTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, and it replaces the list exactly as
     * the query callback does.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PLUG_EVENT_TAG_0x0402_0x02")
    public void receiver0x0402(ArrayList<OgeSplcTiming> timings) {
        mQuickAdapter.clear();
        mQuickAdapter.addAll(timings);
        hiddenNoTimerLayout();
        clearReceiversTimes();
    }
}
