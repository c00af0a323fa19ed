/*
 * Shows the list of timed heating entries for one water-heating device and lets the user open or
 * clear an entry. init reads the device model and an optional timing object from the Intent,
 * builds the adapter over mTimingData and sends a first queryTimings request. Every query result
 * goes to queryTimingResonseCallback, which refills the adapter's list. While the screen is
 * resumed, a Timer repeats the query for non-virtual devices. A long press clears one entry and
 * sends the whole list back through operateTimings.
 */
package com.dalvevio.superapp.ControlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvevio.HttpResponse.waterHeating.HeatingTimingBean;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.model.OgeWaterHeatingTiming;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.CommonUtil;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomBottomSheetDialog;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HeatingTimingControlActivity extends BaseControlActivity {
    NavigationBar mNavBar;
    RecyclerView mRecycleview;
    private OgeWaterHeatingModel mOgeWaterHeatingModel;
    /**
     * Backing list handed to the adapter; positions from clicks and long presses index into it.
     */
    private List<HeatingTimingBean> mTimingData = new ArrayList<>();
    /**
     * Timing object that carries the full entry list when changes are sent to the device; it is
     * created locally when none was passed in.
     */
    private OgeWaterHeatingTiming mWaterHeatingTiming;
    /**
     * Shared by the first query in init and by every QueryTimeTask run, so all results update the
     * list the same way.
     */
    private IResponseCallback queryTimingResonseCallback;
    private CommonAdapter<HeatingTimingBean> mCommonAdapter;
    /**
     * Created in onResume and cancelled in onPause, so polling runs only while the screen is in
     * the foreground.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;

    /**
     * Looks views up in the inflated layout, so it must run after setContentView and before init
     * uses mNavBar or mRecycleview.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        mRecycleview = (RecyclerView) this.findViewById(R.id.recycleview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_heating_timing_control);
        Oge_InitBind();
        init();
    }

    private void init() {
        // The device model extra is required: it is dereferenced below and in onResume without a
        // null check.
        mOgeWaterHeatingModel = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        mWaterHeatingTiming = (OgeWaterHeatingTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        mNavBar.setText(R.string.Heating_Advance_Timing);
        // With no timing passed in, the title switches to the add-timer text and a fresh timing
        // object is filled with enabled 1, period 0, the device id and the current SDK user id.
        if (mWaterHeatingTiming == null) {
            mNavBar.setText(getString(R.string.AddTimerView_Title));
            mWaterHeatingTiming = new OgeWaterHeatingTiming();
            mWaterHeatingTiming.setEnabled(1);
            mWaterHeatingTiming.setPeriod(0);
            mWaterHeatingTiming.setDeviceId(mOgeWaterHeatingModel.getDeviceID());
            mWaterHeatingTiming.setLastModifyUser(SeeTimeSmartSDK.getInstance().getUid());
        }
        (mCommonAdapter = new CommonAdapter<HeatingTimingBean>(HeatingTimingControlActivity.this, R.layout.item_heating_timing, mTimingData) {
            // Formats one entry from its raw byte arrays; each pair of bytes is read as a short by
            // ByteUtils.byteToShort.
            @Override
            protected void convert(ViewHolder holder, HeatingTimingBean item, int position) {
                // Labels are numbered from 1, so position 0 shows as the timing label followed by
                // 1.
                holder.setText(R.id.tv_timer, getString(R.string.Heating_Timing) + (position + 1));
                byte[] timing = item.getTiming();
                // The eight timing bytes are four shorts in order: start hour, start minute, end
                // hour, end minute, shown as "h:m~ h:m".
                holder.setText(R.id.tv_time, getString(R.string.Heating_Timing_Time) + "  " + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timing[0], timing[1]})) + ":" + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timing[2], timing[3]})) + "~ "
                        + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timing[4], timing[5]})) + ":" + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timing[6], timing[7]})));
                // Room temperatures are stored as tenths of a degree and divided by 10 with
                // integer division, so 235 shows as 23 and the fraction is dropped.
                byte[] timingRoomTemperature = item.getTimingRoomTemperature();
                holder.setText(R.id.tv_room_temperature, getString(R.string.Heating_Control_Indoor_Temperature) + "  "
                        + getString(R.string.Heating_Timing_open) + " "
                        + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timingRoomTemperature[0], timingRoomTemperature[1]}) / 10)
                        + "℃~" + getString(R.string.Heating_Timing_Pause) + " "
                        + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timingRoomTemperature[2], timingRoomTemperature[3]}) / 10) + "℃");
                byte[] timingWaterTemperature = item.getTimingWaterTemperature();
                holder.setText(R.id.tv_water_temperature, getString(R.string.Heating_Control_Water_Temperature) + "  "
                        + getString(R.string.Heating_Timing_open) + " " + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timingWaterTemperature[0], timingWaterTemperature[1]}) / 10) + "℃"
                        + "~" + getString(R.string.Heating_Timing_Pause) + " " + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timingWaterTemperature[2], timingWaterTemperature[3]}) / 10) + "℃");
                // A control type of 0 labels the entry as room-temperature control; any other
                // value labels it as water-temperature control.
                int controlType = item.getControlType();
                holder.setText(R.id.tv_current_model, getString(R.string.Heating_Timing_Model) + "  " + (controlType == 0 ? getString(R.string.Heating_Control_Indoor_Temperature) : getString(R.string.Heating_Control_Water_Temperature)) + getString(R.string.Heating_Timing_Control));
                // The gray icon is used when getEnable returns true for this entry's timing bytes,
                // the blue icon otherwise.
                holder.setImageResource(R.id.iv_background, mWaterHeatingTiming.getEnable(timing) ? R.drawable.icon_gray : R.drawable.icon_blue);
            }
        }).setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            // Opens the edit screen with the device, the tapped entry, the whole timing object,
            // its position and the full list; it is started without asking for a result.
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(HeatingTimingControlActivity.this, HeatingCompileTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mOgeWaterHeatingModel);
                intent.putExtra("OgeWaterHeatingTiming", (Serializable) mTimingData.get(position));
                intent.putExtra("OgeCommonTiming", mWaterHeatingTiming);
                intent.putExtra("position", position);
                intent.putExtra("listobj", (Serializable) mTimingData);
                startActivity(intent);
            }

            // Offers a bottom sheet with two actions; only index 1, the second label, acts.
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(HeatingTimingControlActivity.this, new int[]{
                        R.string.MsgView_SheetCancel_Action,
                        R.string.Infrared_setting_bottom
                });
                dialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                    @Override
                    public void onActionItemClicked(int index) {
                        if (index == 1) {
                            commit(position);
                        }
                    }
                });
                dialog.show();
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });
        // On success the field is pointed at the list from the response, and the adapter's own
        // list is cleared and refilled so it matches what the device reported.
        queryTimingResonseCallback = new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                OgeWaterHeatingTiming timing = (OgeWaterHeatingTiming) response.getResult();
                mTimingData = timing.getTimingData();
                mCommonAdapter.getDatas().clear();
                mCommonAdapter.getDatas().addAll(mTimingData);
                mCommonAdapter.notifyDataSetChanged();
            }

        };
        // A grid with a span count of 1 lays the entries out as a single column.
        mRecycleview.setLayoutManager(new GridLayoutManager(this, 1));
        mRecycleview.setAdapter(mCommonAdapter);
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        // First load; for non-virtual devices onResume also starts polling, which fires again
        // straight away.
        SeeTimeSmartSDK.queryTimings(mOgeWaterHeatingModel, queryTimingResonseCallback);
    }

    //清空数据操作
    private void commit(int position) {
        // Zeroes the chosen entry in place with fresh arrays of the same sizes the adapter reads
        // (8 timing bytes, 4 each for water and room temperature), then sends the full list, not
        // just this entry.
        HeatingTimingBean timingBean = mTimingData.get(position);
        timingBean.setTiming(new byte[8]);
        timingBean.setTimingWaterTemperature(new byte[4]);
        timingBean.setTimingRoomTemperature(new byte[4]);
        mWaterHeatingTiming.setTimingData(mTimingData);
        // The progress layer is shown in before and closed in after, so it goes away whatever the
        // outcome; a timeout also shows a toast.
        SeeTimeSmartSDK.operateTimings(mOgeWaterHeatingModel, mWaterHeatingTiming, new DefaultResponseCallback() {
            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                ToastUtils.show(R.string.Show_msg_op_timeout);
            }

            @Override
            public void before(IRequest request) {
                super.before(request);
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
                closeProgressLayer();
            }

            @Override
            public void success(IRequest request, IResponse response) {

            }

            @Override
            public void error(IRequest request, IResponse response) {

            }
        });
    }

    /**
     * Timer task that repeats the same query with the shared callback.
     */
    class QueryTimeTask extends TimerTask {
        @Override
        public void run() {
            SeeTimeSmartSDK.queryTimings(mOgeWaterHeatingModel, queryTimingResonseCallback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Virtual devices are not polled; real ones are queried at once and then every 6000 ms.
        if (!mOgeWaterHeatingModel.isVirtualDevice()) {
            mTimerTask = new QueryTimeTask();
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 0, 6000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the timer started in onResume; a new Timer is made on each resume because a
        // cancelled Timer cannot be scheduled again.
        if (mTimer != null)
            mTimer.cancel();
    }
}
