/*
 * Lists the scheduled timings of one infrared appliance and lets the user add, edit, enable or
 * disable, and delete them. initViews reads the switch, IR appliance and optional fan models from
 * the launching intent, builds the adapter and wires the list and navigation clicks. For a real
 * device, each change is sent with SeeTimeSmartSDK.operateIRTimings. A successful change re-runs
 * queryIRTimings, whose shared callback refills the adapter, and a Timer started in onResume and
 * cancelled in onPause repeats that query every six seconds. For a virtual device no request is
 * sent; the adapter is edited in place, including timings returned by the add screen.
 */
package com.dalvevio.superapp.DeviceModule.ir.timing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeIrApplianceTiming;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.DeviceModule.ir.bean.FANModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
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

/**
 * onCreate must run before onResume, because onResume reads the device that initViews sets from
 * the intent.
 */
public class IRTimingListActivity extends BaseControlActivity {
    private static String TAG = IRTimingListActivity.class.getSimpleName();
    NavigationBar mNavBar;
    LinearLayout mTvNoDingshi;
    ListView mLvTiming;
    QuickAdapter<OgeIrApplianceTiming> mQuickAdapter;
    /**
     * Handed to the adapter at construction; the query callback later points this field at the
     * response list and refills the adapter with clear and addAll, so the adapter is what the
     * screen shows.
     */
    List<OgeIrApplianceTiming> mTimingList = new ArrayList<>();
    List<OgeIrApplianceTiming> mAllTimingList = new ArrayList<>();
    private Timer mTimer;
    private TimerTask mTimerTask;
    private OgeSwitchModel device;
    /**
     * One callback shared by the periodic task, the toggle and the delete paths, so every
     * successful query refreshes the list the same way.
     */
    private IResponseCallback queryTimingResonseCallback;
    private OgeIRDeviceModel mOgeIRDeviceModel;
    private FANModel mFanModel;
    /**
     * Tell the add screen's result apart from the edit screen's; onActivityResult acts only on
     * REQUEST_CODE_ADD.
     */
    public static final int REQUEST_CODE_MODIFY = 300;
    public static final int REQUEST_CODE_ADD = 400;
    /**
     * Must run after setContentView, or findViewById finds none of these views.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvNoDingshi = (LinearLayout) findViewById(R.id.tv_no_dingshi);
        mLvTiming = (ListView) findViewById(R.id.lv_timing);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView is called.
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

    private void initViews() {
        // These extra keys must match the ones the launching screen used; the fan model may be
        // absent, and that changes how the power row is shown.
        device = (OgeSwitchModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        mOgeIRDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        mFanModel = (FANModel) getIntent().getSerializableExtra("FANControlActivity");
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is eight timings: with 8 rows, getCount() is 8 > 7, so the tip is
                // formatted with 8 and the add screen stays closed; with 7 rows it opens.
                if (mQuickAdapter.getCount() > 7) {
                    Toast.makeText(activity, String.format(getString(R.string.TimerView_TimeCountMax_Tip), 8), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The same three models are passed on so the add screen works on the same device
                // and appliance.
                Intent intent = new Intent(IRTimingListActivity.this, IRAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                intent.putExtra("OgeIRDeviceModel", mOgeIRDeviceModel);
                intent.putExtra("FANControlActivity", mFanModel);
                startActivityForResult(intent,REQUEST_CODE_ADD);
            }
        });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mQuickAdapter = new QuickAdapter<OgeIrApplianceTiming>(this, R.layout.list_item_ir_timing, mTimingList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final OgeIrApplianceTiming item) {
                // Formats the execute time on a 24-hour clock, so a timing at five past seven
                // shows as 07:05.
                helper.setText(R.id.tv_time,new SimpleDateFormat("HH:mm", Locale.getDefault()).format(item.getExecuteTimeDate()));
                helper.setText(R.id.tv_repeat,getString(R.string.Light_Timer_Repeat)+":"+item.getRepeatString(mLvTiming));
                // For a fan, the power row is hidden when the fan has no power-off code; in every
                // other case it is shown with the timing's power text.
                if (mFanModel!=null){//风扇
                    if (TextUtils.isEmpty(mFanModel.getPoweroff())){
                        helper.setVisibleOrGone(R.id.tv_power,false);
                    }else {
                        helper.setVisible(R.id.tv_power, true);
                        helper.setText(R.id.tv_power,getString(R.string.Infrared_study_section1)+":"+item.getPowerString(activity));
                    }
                }else {
                    helper.setVisible(R.id.tv_power, true);
                    helper.setText(R.id.tv_power,getString(R.string.Infrared_study_section1)+":"+item.getPowerString(activity));
                }
                // The mode and temperature rows are hidden when the appliance type is 6 or the
                // first action byte is 0; otherwise both are shown, with temperature suffixed by
                // °C.
                if (mOgeIRDeviceModel.getApplianceType() == 6) {
                    helper.setVisibleOrGone(R.id.tv_mode,false);
                    helper.setVisibleOrGone(R.id.tv_temp,false);
                } else if (item.getActionStruct()[0] == 0) {
                    helper.setVisibleOrGone(R.id.tv_mode,false);
                    helper.setVisibleOrGone(R.id.tv_temp,false);
                } else {
                    helper.setVisible(R.id.tv_mode,true);
                    helper.setVisible(R.id.tv_temp,true);
                    helper.setText(R.id.tv_mode,getString(R.string.Infrared_study_section2)+":"+item.getModeString(activity));
                    helper.setText(R.id.tv_temp,getString(R.string.Infrared_study_section3)+":"+item.getTempString(activity)+"°C");
                }
                helper.setImageResource(R.id.iv_used,item.getEnabled()? R.drawable.fish_on: R.drawable.fish_off);
                helper.setOnClickListener(R.id.iv_used, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request carries a flipped clone, so the shown item keeps its old
                        // state until the re-query returns the device's list; on error or timeout
                        // the row is unchanged.
                        final OgeIrApplianceTiming tm =item.clone();
                        // setEnabled takes an int: 1 when the item is currently disabled, 0 when
                        // it is enabled.
                        tm.setEnabled(!item.getEnabled() ?1:0);
                        tm.setApplicanceType((byte) mOgeIRDeviceModel.getApplianceType());
                        // A virtual device sends nothing. The shown item is flipped directly and
                        // the list is redrawn.
                        if(device.isVirtualDevice()){
                            item.setEnabled(!item.getEnabled() ?1:0);
                            mQuickAdapter.notifyDataSetChanged();
                        } else {
                            // Operation code 2 is used here for the toggle and code 1 below for
                            // the delete.
                            SeeTimeSmartSDK.operateIRTimings(device, 2,tm, new DefaultResponseCallback() {
                                @Override
                                public void error(IRequest request, IResponse response) {
                                    super.error(request, response);
                                    ToastUtils.showDebug(activity, R.string.Show_msg_op_error);
                                }

                                @Override
                                public void timeout(IRequest request) {
                                    super.timeout(request);
                                    ToastUtils.showDebug(activity, R.string.Show_msg_op_timeout);
                                }

                                @Override
                                public void success(IRequest request, IResponse response) {
                                    super.success(request, response);
                                    // Re-queries so the row shows the state now stored on the
                                    // device rather than the local guess.
                                    SeeTimeSmartSDK.queryIRTimings((OgeSwitchModel) mCommonDevice,mOgeIRDeviceModel.getApplianceID(),queryTimingResonseCallback);
                                }
                            });
                        }
                    }
                });
            }

        };
        queryTimingResonseCallback = new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                // The response result is cast to ArrayList and replaces the field before the
                // adapter is refilled.
                mTimingList = (ArrayList<OgeIrApplianceTiming>) response.getResult();
                // A failure while refilling is printed and ignored; the empty placeholder is still
                // updated afterwards.
                try {
                    mQuickAdapter.clear();
                    mQuickAdapter.addAll(mTimingList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hiddenNoTimerLayout();
            }

        };
        mLvTiming.setAdapter(mQuickAdapter);
        mLvTiming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(IRTimingListActivity.this, IRAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                // The tapped timing goes to the add screen for editing; onActivityResult ignores
                // the edit result, so on a real device the change appears at the next query.
                intent.putExtra("OgeCommonTiming", mQuickAdapter.getItem(position));
                intent.putExtra("OgeIRDeviceModel", mOgeIRDeviceModel);
                intent.putExtra("FANControlActivity", mFanModel);
                startActivityForResult(intent,REQUEST_CODE_MODIFY);
            }
        });
        mLvTiming.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Two actions: index 0 cancels and index 1 is the only one acted on.
                CustomBottomSheetDialog msgDialog = new CustomBottomSheetDialog(activity, new int[]{R.string.MsgView_SheetCancel_Action,R.string.Infrared_setting_bottom});
                msgDialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                    @Override
                    public void onActionItemClicked(int actionId) {
                        if (actionId == 1) {
                            if (device.isVirtualDevice()) {
                                // Removes by the position captured at the long press, with no
                                // request and no placeholder update.
                                mQuickAdapter.remove(position);
                                return;
                            }
                            SeeTimeSmartSDK.operateIRTimings(device, 1,mQuickAdapter.getItem(position), new DefaultResponseCallback() {
                                @Override
                                public void error(IRequest request, IResponse response) {
                                    super.error(request, response);
                                    ToastUtils.showDebug(activity, R.string.Show_msg_op_error);
                                }

                                @Override
                                public void timeout(IRequest request) {
                                    super.timeout(request);
                                    ToastUtils.showDebug(activity, R.string.Show_msg_op_timeout);
                                }

                                @Override
                                public void success(IRequest request, IResponse response) {
                                    // Re-queries so the deleted timing disappears once the device
                                    // confirms it.
                                    SeeTimeSmartSDK.queryIRTimings((OgeSwitchModel) mCommonDevice,mOgeIRDeviceModel.getApplianceID(), queryTimingResonseCallback);
                                }
                            });
                        }
                    }
                });
                msgDialog.show();
                return true;
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Virtual devices never poll. A new Timer is built on each resume because a cancelled
        // Timer throws IllegalStateException if scheduled again; delay 0 runs the first query at
        // once, then every 6000 ms.
        if (!device.isVirtualDevice()) {
            mTimerTask = new QueryTimeTask();
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 0, 6000);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result is used, and real devices return here because the periodic query
        // brings in their new timing.
        if (resultCode != Activity.RESULT_OK) return;
        if (!device.isVirtualDevice()) {
            return;
        }
        if (requestCode==REQUEST_CODE_ADD){
            // A virtual device's new timing exists only in the returned extra, so it is appended
            // locally and the placeholder is hidden.
            OgeIrApplianceTiming tim= (OgeIrApplianceTiming) data.getSerializableExtra("OgeCommonTiming");
            mQuickAdapter.add(tim);
            hiddenNoTimerLayout();
        }
    }

    private void hiddenNoTimerLayout() {
        // Shows the empty-list layout only when the adapter holds no timings.
        if (mQuickAdapter.getCount() != 0) {
            mTvNoDingshi.setVisibility(View.GONE);
        } else {
            mTvNoDingshi.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs on the Timer's background thread and queries through mCommonDevice from the base class,
     * passing the shared callback.
     */
    class QueryTimeTask extends TimerTask {

        @Override
        public void run() {
            SeeTimeSmartSDK.queryIRTimings((OgeSwitchModel) mCommonDevice,mOgeIRDeviceModel.getApplianceID(), queryTimingResonseCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers virtual devices, which never create a Timer; cancelling stops
        // further queries while the screen is hidden.
        if (mTimer != null) mTimer.cancel();
    }

}
