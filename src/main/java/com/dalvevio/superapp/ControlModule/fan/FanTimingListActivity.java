/*
 * Shows a fan device's timings in a list and lets the user add, edit, enable or disable, and
 * delete them. For a virtual device every change is applied straight to the adapter. For a real
 * device each change goes through SeeTimeSmartSDK, and the list is rebuilt from replies delivered
 * to queryTimingResonseCallback. Those replies come from the change requests and from a query
 * repeated every six seconds while the screen is resumed; a tagged EventBus event can also replace
 * the list. Adding and editing open FanAddTimingActivity for a result, passing the device and,
 * when editing, the chosen timing.
 */
package com.dalvevio.superapp.ControlModule.fan;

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
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeFanTiming;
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

public class FanTimingListActivity extends BaseControlActivity {

    /**
     * These codes tell onActivityResult whether the returned timing replaces an entry or is
     * appended.
     */
    public static final int REQUEST_CODE_MODIFY = 300;
    public static final int REQUEST_CODE_ADD = 400;

    // region auto generated
    NavigationBar mNavBar;
    LinearLayout mTvNoDingshi;
    ListView mLvTiming;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvNoDingshi = (LinearLayout) findViewById(R.id.tv_no_dingshi);
        mLvTiming = (ListView) findViewById(R.id.lv_timing);
    }
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_fan_timing_list);
        Oge_InitBind();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);

        initViews();
    }

    private OgeFanModel device;
    QuickAdapter<OgeCommonTiming> mQuickAdapter;
    /**
     * Adapter position of the timing being edited. It is set just before REQUEST_CODE_MODIFY is
     * started and used to replace that entry when a virtual device returns the result; it stays -1
     * until an item is tapped.
     */
    private int mModifyPosition = -1;
    /**
     * Backing list handed to mQuickAdapter. Its contents change through the adapter's clear,
     * addAll, add, set and remove.
     */
    List<OgeCommonTiming> mTimingList = new ArrayList();
    /**
     * Shared by queries, toggles and deletes. Whatever list the device returns replaces the
     * adapter contents.
     */
    private IResponseCallback queryTimingResonseCallback;

    private void initViews() {
        device = (OgeFanModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");

        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a ninth timing: with 8 items, getCount() > 7 is true, and the toast
                // reports the limit as 8.
                if (mQuickAdapter.getCount() > 7) {
                    Toast.makeText(FanTimingListActivity.this, String.format(getString(R.string.TimerView_TimeCountMax_Tip), 8), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(FanTimingListActivity.this, FanAddTimingActivity.class);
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

        mQuickAdapter = new QuickAdapter<OgeCommonTiming>(this, R.layout.list_item_plug_timing, mTimingList) {

            // 档位数组
            private int gears[] = {R.string.Fan_speed_level_1, R.string.Fan_speed_level_2, R.string.Fan_speed_level_3, R.string.Fan_speed_level_4, R.string.Fan_speed_level_5};

            @Override
            protected void convert(final BaseAdapterHelper helper, OgeCommonTiming item) {

                final OgeFanTiming _item = (OgeFanTiming) item;

                // Formats only the hour and minute of the execute time, in the default locale.
                helper.setText(R.id.tv_time, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(_item.getExecuteTimeDate()));
                // The gear number is 1-based, so gear 3 reads gears[2], the third level label. Any
                // switch state other than 1 shows the second label with no gear.
                if (_item.getSwitchState() == 1)//开
                    helper.setText(R.id.tv_used, getResources().getString(R.string.Scene_creat_task_row1) + "  " + getResources().getString(gears[_item.getGear() - 1]));
                else
                    helper.setText(R.id.tv_used, R.string.Scene_creat_task_row2);

                helper.setText(R.id.tv_repeat, _item.getRepeatString(mLvTiming));
                // The icon reflects the stored enabled flag. A toggle on a real device changes the
                // icon only after the reply has rebuilt the list.
                helper.setImageResource(R.id.iv_used, _item.getEnabled()
                        ? R.drawable.fish_on
                        : R.drawable.fish_off);
                helper.setOnClickListener(R.id.iv_used, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle is applied to a copy, so the shown item keeps its old state
                        // until the device's reply replaces the whole list through
                        // queryTimingResonseCallback. A virtual device changes the shown item and
                        // redraws.
                        OgeFanTiming clone = _item.clone();
                        clone.setEnabled(_item.getEnabled() ? 0 : 1);

                        if (device.isVirtualDevice()) {
                            _item.setEnabled(clone.getEnabled() ? 1 : 0);
                            mQuickAdapter.notifyDataSetChanged();
                        } else {
                            SeeTimeSmartSDK.operateTimings(device, 2, clone, queryTimingResonseCallback);
                        }

                    }
                });
                helper.setVisible(R.id.tv_switch, false);
            }

        };

        // Casts the result to a list of timings, rebuilds the adapter from it and then updates the
        // empty-state view.
        queryTimingResonseCallback = new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                ArrayList<OgeCommonTiming> timings = (ArrayList<OgeCommonTiming>) response.getResult();
                mQuickAdapter.clear();
                mQuickAdapter.addAll(timings);
                hiddenNoTimerLayout();
                clearReceiversTimes();
            }
        };

        mLvTiming.setAdapter(mQuickAdapter);
        // The tapped timing goes to the edit screen, and its position is remembered so a
        // virtual-device result can overwrite the same entry.
        mLvTiming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FanTimingListActivity.this, FanAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                intent.putExtra("OgeCommonTiming", mQuickAdapter.getItem(position));
                mModifyPosition = position;
                startActivityForResult(intent, REQUEST_CODE_MODIFY);
            }
        });
        mLvTiming.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                // Two-action sheet: index 1, the second entry, deletes the pressed item, while
                // index 0 does nothing.
                CustomBottomSheetDialog customBottomSheetDialog = new CustomBottomSheetDialog(activity, new int[]{R.string.MsgView_SheetCancel_Action, R.string.Infrared_setting_bottom});
                customBottomSheetDialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                    @Override
                    public void onActionItemClicked(int actionIndex) {
                        if (actionIndex == 1) {
                            if (device.isVirtualDevice()) {
                                // A virtual device drops the row locally. A real device sends the
                                // item to the SDK, and the reply rebuilds the list.
                                mQuickAdapter.remove(pos);
                            } else {
                                SeeTimeSmartSDK.operateTimings(device, 1, mQuickAdapter.getItem(pos), queryTimingResonseCallback);
                            }
                        }
                    }
                });
                customBottomSheetDialog.show();
                // Returning true consumes the long press, so the item click handler does not also
                // fire.
                return true;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Virtual devices are never polled. A new Timer is made on each resume because onPause
        // cancels the old one, and a cancelled Timer cannot be scheduled again. The first query
        // runs at once, then every 6 * 1000 = 6,000 ms.
        if (!device.isVirtualDevice()) {
            mTimerTask = new QueryTimeTask();
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 0, 6 * 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out, leaves the list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Real devices pick up changes through polling, so results are applied to the local list
        // only for virtual devices. An edit replaces the timing at the position that was opened.
        if (!device.isVirtualDevice()) {
            return;
        }

        if (requestCode == REQUEST_CODE_MODIFY) {
            mQuickAdapter.set(mModifyPosition, (OgeCommonTiming) data.getSerializableExtra("OgeCommonTiming"));
        }

        if (requestCode == REQUEST_CODE_ADD) {
            OgeCommonTiming task = (OgeCommonTiming) data.getSerializableExtra("OgeCommonTiming");
            // Appends the new timing and hides the empty-state view, since the list now has at
            // least one entry.
            mQuickAdapter.add(task);
            hiddenNoTimerLayout();
        }
    }

    /**
     * Shows mTvNoDingshi when the adapter is empty and hides it otherwise.
     */
    private void hiddenNoTimerLayout() {
        if (mQuickAdapter.getCount() == 0) {
            mTvNoDingshi.setVisibility(View.VISIBLE);
        } else {
            mTvNoDingshi.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mTimer stays null for a virtual device, because onResume only creates it for real ones.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Runs on the Timer's own background thread, not the main thread. It only issues the query,
     * and the reply goes to queryTimingResonseCallback.
     */
    class QueryTimeTask extends TimerTask {
        @Override
        public void run() {
            SeeTimeSmartSDK.queryTimings(mCommonDevice, queryTimingResonseCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for events posted with this tag, and replaces the list the same
     * way queryTimingResonseCallback does.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PLUG_EVENT_TAG_0x0402_0x02")
    public void receiver0x0402(ArrayList<OgeCommonTiming> mSceneTasks) {
        mQuickAdapter.clear();
        mQuickAdapter.addAll(mSceneTasks);
        hiddenNoTimerLayout();
        clearReceiversTimes();
    }
}
