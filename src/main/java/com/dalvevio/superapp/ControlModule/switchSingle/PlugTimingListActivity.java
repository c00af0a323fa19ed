/*
 * Lists the timer entries of a switch-type plug and lets the user add, edit, enable, disable and
 * delete them. When the device supports it, a slider also sets a delayed switch. Entries live in
 * mTimingList behind a QuickAdapter. For real devices a Timer polls the SDK every six seconds
 * while the screen is resumed, and each reply, like the matching EventBus event, replaces the
 * whole list. Virtual devices skip the SDK: toggles, deletions and results from the add/edit
 * screen change the adapter directly.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeSwitchTiming;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.CustomBottomSheetDialog;
import com.dalvevio.uilib.MySeekBar;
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

public class PlugTimingListActivity extends BaseControlActivity {

    /**
     * Backing list handed to the QuickAdapter; after construction it is changed only through the
     * adapter, so the list view stays in step.
     */
    List<OgeCommonTiming> mTimingList = new ArrayList<>();

    QuickAdapter<OgeCommonTiming> mQuickAdapter;
    /**
     * Request codes that onActivityResult uses to tell a new timing from an edited one.
     */
    public static final int REQUEST_CODE_ADD = 400;
    public static final int REQUEST_CODE_MODIFY = 300;
    NavigationBar mNavBar;
    LinearLayout mTvNoDingshi;
    ListView mLvTiming;
    RelativeLayout mRlDelay;
    private static String TAG = "PlugTimingListActivity";
    MySeekBar mSeekbarDelay;
    private TimerTask mTimerTask;
    private Timer mTimer;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvNoDingshi = (LinearLayout) findViewById(R.id.tv_no_dingshi);
        mLvTiming = (ListView) findViewById(R.id.lv_timing);
        mRlDelay = (RelativeLayout) findViewById(R.id.rl_delay);
        mSeekbarDelay = (MySeekBar) findViewById(R.id.seekbar_delay);

    }

    private OgeSwitchModel device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_plug_timing_list);
        Oge_InitBind();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        initViews();
    }

    /**
     * Chooses the row layout and whether the switch label is shown; it stays false unless the
     * device reports a non-zero multi-switch attribute.
     */
    private boolean supportMutilTiming = false;

    private void initViews() {

        device = (OgeSwitchModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");

        // The slider maps 0–100 onto 0–60 minutes while the device stores seconds, so a stored
        // delay of 1800 s shows as 1800*100/3600 = 50.
        if (device.getDelaySwitch() == 1) {
            mRlDelay.setVisibility(View.VISIBLE);
            mSeekbarDelay.setMax(100);
            mSeekbarDelay.setProgress(device.getDelayTime() * 100 / 3600);
            mSeekbarDelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Progress becomes whole minutes with truncation. Progress 50 gives 30 minutes
                    // (1800 s), but 33 gives 19 minutes, which setDeviceDelay stores as 1140 s and
                    // the slider later redraws as progress 31.
                    int time = seekBar.getProgress() * 60 / 100;
                    setDeviceDelay(time);
                }
            });
        }


        // This must run before the adapter is built below, since the row layout id is chosen from
        // it.
        if (device.getMutilSwitchAttr() != 0) {
            supportMutilTiming = device.isMutilTimingSupport();
        }

        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the current row count. Adding is refused with a toast at 16 rows
                // on a delay-capable device and at 8 rows on others, and the editor is not opened.
                if (device.getDelaySwitch() == 1) {
                    if (mQuickAdapter.getCount() > 15) {
                        Toast.makeText(activity, String.format(getString(R.string.TimerView_TimeCountMax_Tip), 16),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (mQuickAdapter.getCount() > 7) {
                        Toast.makeText(activity, String.format(getString(R.string.TimerView_TimeCountMax_Tip), 8),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                Intent intent = new Intent(PlugTimingListActivity.this, PlugAddTimingActivity.class);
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


        int resId = R.layout.list_item_plug_timing;
        if (supportMutilTiming) {
            resId = R.layout.list_item_plug_mutil_timing;
        }
        mQuickAdapter = new QuickAdapter<OgeCommonTiming>(this, resId, mTimingList) {
            @Override
            protected void convert(BaseAdapterHelper helper, OgeCommonTiming timing) {
                // Every entry is cast to OgeSwitchTiming, so the list must hold only that subtype,
                // or drawing the row throws ClassCastException.
                final OgeSwitchTiming item = (OgeSwitchTiming) timing;

                helper.setText(R.id.tv_time, new SimpleDateFormat(
                        "HH:mm", Locale.getDefault()).format(item.getExecuteTimeDate()));
                helper.setText(R.id.tv_used, item.getSwitchState() == 1 ? R.string.Scene_creat_task_row1
                        : R.string.Scene_creat_task_row2);
                helper.setText(R.id.tv_repeat,
                        item.getRepeatString(mLvTiming));
                helper.setImageResource(R.id.iv_used,
                        item.getEnabled() ? R.drawable.fish_on
                                : R.drawable.fish_off);
                helper.setOnClickListener(R.id.iv_used, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle works on a clone so the shown item is unchanged until a reply
                        // arrives; setEnabled takes 1 or 0, so the flipped boolean is turned into
                        // an int.
                        OgeSwitchTiming timing = item.clone();
                        timing.setEnabled(!item.getEnabled() ? 1 : 0);
                        // A virtual device has no backend, so the listed item's flag is changed
                        // locally and the row is redrawn.
                        if (device.isVirtualDevice()) {
                            item.setEnabled(timing.getEnabled() ? 1 : 0);
                            mQuickAdapter.notifyDataSetChanged();
                        } else {
                            // 2: modify the timing
                            SeeTimeSmartSDK.operateTimings(device, 2, timing,
                                    queryTimingResonseCallback);
                        }
                    }
                });

                if (supportMutilTiming) {
                    helper.setVisible(R.id.tv_switch, true);
                    // Serial 0 shows the all-switches label; any other serial appends its number
                    // to the trimmed switch title, so serial 2 gives the title followed by 2.
                    if (item.getSwitchSerial() == 0) {
                        helper.setText(R.id.tv_switch, getString(R.string.AddTimerView_Total_Switch) + getString(R.string.AddTimerView_Switch_Title));
                    } else {
                        helper.setText(R.id.tv_switch, getString(R.string.AddTimerView_Switch_Title).trim() + item.getSwitchSerial());
                    }

                } else {
                    helper.setVisible(R.id.tv_switch, false);
                }

            }
        };

        // Assigned after the adapter but before any tap or poll can use it; the listeners read
        // this field when they fire, so they see this later assignment.
        queryTimingResonseCallback = new DefaultResponseCallback() {
            @Override
            public void success(IRequest request,
                                IResponse response) {
                // The reply replaces the whole list rather than merging into it; the cast assumes
                // the result is an ArrayList of timings.
                ArrayList<OgeCommonTiming> times = (ArrayList<OgeCommonTiming>) response.getResult();
                mQuickAdapter.clear();
                mQuickAdapter.addAll(times);
                hiddenNoTimerLayout();
                clearReceiversTimes();
            }
        };

        mLvTiming.setAdapter(mQuickAdapter);

        mLvTiming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                Intent intent = new Intent(PlugTimingListActivity.this, PlugAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                intent.putExtra("OgeCommonTiming", mQuickAdapter.getItem(position));
                // Remembered so that onActivityResult can replace the entry at the row that was
                // opened.
                mModifyPosition = position;
                startActivityForResult(intent, REQUEST_CODE_MODIFY);

            }
        });


        mLvTiming.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int pos, long id) {
                CustomBottomSheetDialog actionSheet = new CustomBottomSheetDialog(
                        activity, new int[]{R.string.MsgView_SheetCancel_Action,
                        R.string.Infrared_setting_bottom});
                actionSheet
                        .setListener(new com.dalvevio.uilib.CustomBottomSheetDialog.ActionItemClickedListener() {
                            @Override
                            public void onActionItemClicked(int index) {

                                // Index 1 is the second action in the sheet; index 0 does nothing.
                                if (index == 1) {
                                    if (device.isVirtualDevice()) {
                                        mQuickAdapter.remove(pos);
                                        return;
                                    }

                                    // 1: delete the timing
                                    SeeTimeSmartSDK.operateTimings(device, 1,
                                            mQuickAdapter.getItem(pos), queryTimingResonseCallback);

                                }
                            }
                        });
                actionSheet.show();
                // Returning true consumes the long press, so the item click does not also open the
                // editor.
                return true;
            }
        });
    }

    private IResponseCallback queryTimingResonseCallback;

    /**
     * Stays -1 until a row is tapped; only a modify result reads it.
     */
    private int mModifyPosition = -1;

    @Override
    protected void onResume() {
        super.onResume();
        // A cancelled Timer cannot be reused, so each resume builds a new one, and onPause cancels
        // it. At most one poll runs while the screen is visible. The first query is sent at once,
        // then every 6000 ms.
        if (!device.isVirtualDevice()) {
            mTimerTask = new QueryTimeTask();
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 0, 1000 * 6);
        }
    }

    class QueryTimeTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread and queries with the inherited mCommonDevice;
            // the reply goes to the same callback as the modify and delete requests.
            SeeTimeSmartSDK.queryTimings(mCommonDevice, queryTimingResonseCallback);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only virtual devices apply the returned timing locally; real devices pick up the change on
        // the next poll.
        if (!device.isVirtualDevice()) {
            return;
        }
        // An edit on a virtual device replaces the timing at the position that was opened.
        switch (requestCode) {
            case REQUEST_CODE_MODIFY:
                mQuickAdapter.set(mModifyPosition, (OgeCommonTiming) data.getSerializableExtra("OgeCommonTiming"));
                break;
            // A new timing is appended and the placeholder is re-evaluated, since the list may
            // have been empty.
            case REQUEST_CODE_ADD:
                OgeCommonTiming timing = (OgeCommonTiming) data.getSerializableExtra("OgeCommonTiming");
                mQuickAdapter.add(timing);
                hiddenNoTimerLayout();
                break;
        }
    }

    /**
     * Shows the empty-list placeholder only when the adapter has no entries.
     */
    private void hiddenNoTimerLayout() {
        if (mQuickAdapter.getCount() != 0)
            mTvNoDingshi.setVisibility(View.GONE);
        else mTvNoDingshi.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the subscribers below stop receiving events
        // once the screen is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Minutes chosen on the slider, kept so receiverDelay can apply the value once the SDK accepts
     * it; -1 before any change.
     */
    private int newDelay = -1;

    public void setDeviceDelay(final int time) {
        if (device.isVirtualDevice()) {
            return;
        }
        newDelay = time;
        // Changes go to a copy so the shown device keeps its old delay until the SDK reports
        // success; the copy carries the delay in seconds and the opposite of the current switch
        // state.
        OgeSwitchModel mSwitch = device.copy();
        mSwitch.setDelayTime(time * 60);
        mSwitch.setSwitchState(!device.isSwitchState());
        SeeTimeSmartSDK.setDelayPlug(mSwitch, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                receiverDelay();
            }
        });
    }

    /**
     * Applies the pending delay in seconds, redraws the slider from it, and writes the delayTime
     * column to the stored record keyed by the device id.
     */
    public void receiverDelay() {
        device.setDelayTime(newDelay * 60);
        device.update(device.getId());
        mSeekbarDelay.setProgress(device.getDelayTime() * 100 / 3600);

        ContentValues values = new ContentValues();
        values.put("delayTime", device.getDelayTime());
        OgeSwitchModel.update(OgeSwitchModel.class, values, device.getId());
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "PLUG_EVENT_TAG_0x0402_0x02")
    public void receiver0x0402(ArrayList<OgeCommonTiming> times) {
        mQuickAdapter.clear();
        mQuickAdapter.addAll(times);
        hiddenNoTimerLayout();
        clearReceiversTimes();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "BasePlugControlActivity")
    public void receiver0x0301(OgeSwitchModel mSwitch) {
        device.setDelayTime(mSwitch.getDelayTime());
        mSeekbarDelay.setProgress(device.getDelayTime() * 100 / 3600);
    }

}
