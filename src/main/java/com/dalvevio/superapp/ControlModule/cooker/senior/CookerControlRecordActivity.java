/*
 * Shows a paged history of cooker runs for the current device, fetched from the server and listed
 * in a RecyclerView inside a SmartRefreshLayout. onCreate binds the views, registers with
 * EventBus, casts the base class's device to OgeCookerModel, builds the listeners and adapter in
 * init(), then requests page one. Each response is appended to mCookerRecords, which is the list
 * the adapter renders. setCurrentPageState then either advances mPageNo or turns load-more off
 * once every record is held. The adapter's convert picks which time rows to show from each
 * record's cooker type, state and keep-warm flag.
 */
package com.dalvevio.superapp.ControlModule.cooker.senior;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalvevio.HttpRequest.Cooker.CookerRecordReq;
import com.dalvevio.HttpResponse.cooker.CookerRecord;
import com.dalvevio.HttpResponse.cooker.CookerRecordResponse;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.ControlModule.cooker.CookerSeniorActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.DateUtils;
import com.dalvevio.uilib.NavigationBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 历史记录页面
 */

public class CookerControlRecordActivity extends BaseControlActivity {
    SmartRefreshLayout mSmartRefreshLayout;
    RecyclerView mRv;
    NavigationBar mNavBar;
    /**
     * Backing list handed to the adapter in init(); it is changed in place, cleared on refresh and
     * appended on load-more, so the adapter always sees the current rows.
     */
    private List<CookerRecord> mCookerRecords = new ArrayList<>();
    private CommonAdapter<CookerRecord> mRecipeBeanCommonAdapter;
    /**
     * Next page to request, 1-based; reset to 1 by a refresh and advanced only after a successful
     * page that still leaves records on the server.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    /**
     * Overwritten with the server's total count on every successful response, so the starting
     * value of 10 is never compared against.
     */
    private int mTotals = 10;
    private OgeCookerModel mOgeCookerModel;
    private String FORMAT = "HH:mm";
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(FORMAT);


    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_cooker_control_record);
        Oge_InitBind();
        EventBus.getDefault().register(this);
        // With no device there is nothing to query, so the screen closes before the cast below can
        // run on null.
        if (mCommonDevice == null) {
            didReceiverDeviceDeleted(mCommonDevice);
            finish();
            return;
        }
        mOgeCookerModel = (OgeCookerModel) mCommonDevice;
        setNavBarBackListener(mNavBar);
        // Must run before the first request, because the success callback calls
        // notifyDataSetChanged on the adapter created in init().
        init();

        getDataFromServer(true);


    }

    private void getDataFromServer(final boolean refresh) {
        // A refresh restarts at page one and re-enables load-more, which init() switched off and
        // setCurrentPageState may have switched off after a full list.
        if (refresh) {
            mPageNo = 1;

            mSmartRefreshLayout.setEnableLoadmore(true);
        }
        CookerRecordReq cookerRecordReq = new CookerRecordReq();
        cookerRecordReq.setPageNumber(mPageNo);
        cookerRecordReq.setPageSize(mPageSize);
        cookerRecordReq.setDID(mOgeCookerModel.getDeviceID());
        SeeTimeHttpSmartSDK.getCookerRecordList(cookerRecordReq, new IDataCallBack<CookerRecordResponse>() {
            @Override
            public void onSuccess(CookerRecordResponse object) {
                // Clearing only inside the callback keeps the old rows on screen until new ones
                // arrive, and leaves them untouched if the refresh fails.
                if (refresh) {
                    mCookerRecords.clear();
                }
                mCookerRecords.addAll(object.getData().getRows());
                mRecipeBeanCommonAdapter.notifyDataSetChanged();
                // Must follow the addAll, since it compares the new list size with the server
                // total to decide whether another page exists.
                setCurrentPageState(object.getData().getTotalCount());
                setRefreshLayoutState(refresh, true);

            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                // On failure mPageNo is unchanged, so the next load-more asks for the same page
                // again.
                setRefreshLayoutState(refresh, false);

            }
        });
    }


    private void init() {
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {

                finish();
            }
        });

        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CookerControlRecordActivity.this, CookerSeniorActivity.class);
                // The device model travels to CookerSeniorActivity as an Intent extra under the
                // key "OgeCommonDeviceModel".
                intent.putExtra("OgeCommonDeviceModel", mOgeCookerModel);
                startActivity(intent);
            }
        });
        // Kept off until getDataFromServer(true) runs in onCreate, so load-more cannot fire before
        // the first page is requested.
        mSmartRefreshLayout.setEnableLoadmore(false);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh only closes the header; the list is loaded by
                // getDataFromServer(true) from onCreate.
                mSmartRefreshLayout.finishRefresh();
            }


        });
        mSmartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getDataFromServer(false);
            }
        });
        // Binds one CookerRecord per row of item_cooker_record. Rows are recycled, so each branch
        // below sets both visibility and text for the views it uses.
        mRecipeBeanCommonAdapter = new CommonAdapter<CookerRecord>(CookerControlRecordActivity.this, R.layout.item_cooker_record, mCookerRecords) {
            @Override
            protected void convert(ViewHolder holder, CookerRecord record, int position) {


                String nickName = record.getNickName();
                // An empty nickname or "0" shows the ControlRecordView_HandOperateType_Text string
                // instead of a user name.
                if (TextUtils.isEmpty(nickName) || "0".equals(nickName)) {
                    holder.setText(R.id.tv_usernick, getString(R.string.ControlRecordView_HandOperateType_Text));
                } else {
                    holder.setText(R.id.tv_usernick, nickName);
                }
                holder.setText(R.id.tv_recipe_name, record.getCookerRecipeName());
                // The record temperature is in tenths of a degree and the integer division drops
                // the tenths, e.g. 655 shows as 65℃, and C2F gets the same whole value.
                holder.setText(R.id.tv_temperature, record.getTemperature() / 10 + "℃" + "/" + OgeCookerModel.C2F(record.getTemperature() / 10) + "℉");
                holder.setText(R.id.tv_duration, record.getDuration() + getString(R.string.Cooker_Control_History_Min));
                // Types 1 and 3 fill the heating rows according to the cooker state; every other
                // type hides them.
                if (record.getCookerType() == 1 || record.getCookerType() == 3) {

                    // State 1 shows only the heating start row, with end and heating-time rows
                    // hidden.
                    if (record.getCookerState() == 1) {
                        holder.setVisible(R.id.ll_heating_start_time, true);
                        holder.setVisible(R.id.ll_end_time, false);
                        holder.setVisible(R.id.ll_heating_time, false);

                        holder.setText(R.id.start_time, DateUtils.timeStamp2Date(record.getStartTime(), "HH:mm"));
                    } else if (record.getCookerState() == 2) {

                        holder.setVisible(R.id.ll_heating_start_time, true);
                        holder.setText(R.id.start_time, DateUtils.timeStamp2Date(record.getStartTime(), "HH:mm"));

                        // An end time of 0 means no end was recorded, so the end and heating-time
                        // rows stay hidden.
                        if (record.getEndTime() != 0L) {
                            holder.setVisible(R.id.ll_end_time, true);
                            holder.setVisible(R.id.ll_heating_time, true);
                            holder.setText(R.id.end_time, DateUtils.timeStamp2Date(record.getEndTime(), "HH:mm"));
                            // Heating minutes come from the timestamps, e.g. start 1000 and end
                            // 2800 give 1800 / 60 = 30.
                            holder.setText(R.id.tv_heating_time, getTotalTime(record.getStartTime(), record.getEndTime()) + getString(R.string.Cooker_Control_History_Min));
                            holder.setText(R.id.tv_start_time, DateUtils.timeStamp2Date(record.getEndTime(), "MM-dd HH:mm"));
                        } else {
                            holder.setVisible(R.id.ll_end_time, false);
                            holder.setVisible(R.id.ll_heating_time, false);
                        }

                    } else {
                        if (record.getCookerState() != 1 && record.getCookerState() != 2) {//否则显示历史
                            holder.setText(R.id.start_time, DateUtils.timeStamp2Date(record.getStartTime(), "HH:mm"));
                            if (record.getEndTime() != 0L) {
                                holder.setVisible(R.id.ll_heating_start_time, true);
                                holder.setVisible(R.id.ll_end_time, true);
                                holder.setVisible(R.id.ll_heating_time, true);
                                holder.setText(R.id.end_time, DateUtils.timeStamp2Date(record.getEndTime(), "HH:mm"));
                                // In this branch the heating time shows the record's own duration
                                // rather than the span between the timestamps.
                                holder.setText(R.id.tv_heating_time, record.getDuration() + getString(R.string.Cooker_Control_History_Min));
                                holder.setText(R.id.tv_start_time, DateUtils.timeStamp2Date(record.getEndTime(), "MM-dd HH:mm"));
                            }
                        }

                    }


                    // Runs after every branch above, so for types 1 and 3 the date field always
                    // ends up showing the start time, replacing any end time set earlier.
                    holder.setText(R.id.tv_start_time, DateUtils.timeStamp2Date(record.getStartTime(), "MM-dd HH:mm"));
                } else {

                    // Every type other than 1 and 3 shows the end time in the date field, and none
                    // of the heating rows.
                    holder.setText(R.id.tv_start_time, DateUtils.timeStamp2Date(record.getEndTime(), "MM-dd HH:mm"));
                    holder.setVisible(R.id.ll_heating_start_time, false);
                    holder.setVisible(R.id.ll_end_time, false);
                    holder.setVisible(R.id.ll_heating_time, false);
                }


                // Only type 2 shows the keep-warm rows. Keep-warm starts at the record's end time.
                if (record.getCookerType() == 2) {

                    // A keep-warm flag of 1 shows only the keep-warm start row; any other value
                    // also shows its end time and length.
                    if (record.getIsKeepWarm() == 1) {
                        holder.setVisible(R.id.ll_warm_start_time, true);
                        holder.setVisible(R.id.ll_warm_end_time, false);
                        holder.setVisible(R.id.ll_warm_time, false);
                        holder.setText(R.id.warm_start_time, DateUtils.timeStamp2Date(record.getEndTime(), "HH:mm"));
                    } else {
                        holder.setVisible(R.id.ll_warm_start_time, true);
                        holder.setVisible(R.id.ll_warm_end_time, true);
                        holder.setVisible(R.id.ll_warm_time, true);
                        holder.setText(R.id.warm_start_time, DateUtils.timeStamp2Date(record.getEndTime(), "HH:mm"));
                        holder.setText(R.id.warm_end_time, DateUtils.timeStamp2Date(record.getKeepWarmEndTime(), "HH:mm"));
                        // Keep-warm minutes run from the record's end time to getKeepWarmEndTime,
                        // using the same seconds-to-minutes division as the heating time.
                        holder.setText(R.id.tv_warm_time, getTotalTime(record.getEndTime(), record.getKeepWarmEndTime()) + getString(R.string.Cooker_Control_History_Min));

                    }

                } else {
                    holder.setVisible(R.id.ll_warm_start_time, false);
                    holder.setVisible(R.id.ll_warm_end_time, false);
                    holder.setVisible(R.id.ll_warm_time, false);
                }
            }
        };
        mRv.setLayoutManager(new LinearLayoutManager(CookerControlRecordActivity.this));
        mRv.setAdapter(mRecipeBeanCommonAdapter);

    }

    /**
     * Minutes between two timestamps in seconds, taken from their full difference, so spans
     * across midnight or longer than a day are counted whole.
     */
    public int getTotalTime(int startTime, int endTime) {

        return (endTime - startTime) / 60;
    }

    /**
     * Closes the header after a refresh or the footer after a load-more, passing on whether the
     * request succeeded.
     */
    protected void setRefreshLayoutState(boolean isRefresh, boolean success) {
        if (isRefresh) {
            mSmartRefreshLayout.finishRefresh(success);
        } else {
            mSmartRefreshLayout.finishLoadmore(success);
        }
    }

    /**
     * Example with a total of 23 and pages of 10: 10 rows advance to page 2, 20 rows to page 3,
     * and 23 rows turn load-more off.
     */
    protected void setCurrentPageState(int totalCount) {
        mTotals = totalCount;
        if (mCookerRecords.size() >= mTotals) {
            mSmartRefreshLayout.setEnableLoadmore(false);
        } else {
            mPageNo = mPageNo + 1;
        }
    }

    /**
     * Left empty, so work-state changes do not alter this list.
     */
    @Override
    public void didReceiveDeviceWorkStateChange(OgeCommonDeviceModel device) {

    }
}
