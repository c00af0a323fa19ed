/*
 * Lists the user's groups so a device can be moved into one of them. initViews builds the adapter
 * over models, first filled from local data for the current uid. getDataFromServer runs in
 * onCreate and again in every onResume. It rebuilds the same list as a default entry with id 0
 * followed by the server's groups, and marks the entry matching the device's current group.
 * Tapping a row sends setDeviceGroup with a progress layer showing. On success it puts the chosen
 * name and id on the intent, finishes, and updates the cached device model's group id.
 */
package com.dalvevio.superapp.ControlModule.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeviceRoomListActivity extends BaseControlActivity {

    RecyclerView mRv;
    NavigationBar mNavBar;
    TextView mTvTitle;
    TextView mTvNoData;
    LinearLayout mLlNoDingshi;

    /**
     * The adapter keeps a reference to this list, so reloads must change it in place rather than
     * assign a new list.
     */
    List<OgeUserGroupModel> models = new ArrayList<>();
    CommonAdapter<OgeUserGroupModel> mGroupListAdapter;


    private void Oge_InitBind(){
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mLlNoDingshi = (LinearLayout) findViewById(R.id.ll_no_dingshi);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_group_manager);
        Oge_InitBind();
        initViews();
        getDataFromServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataFromServer();
    }

    private void initViews() {
        mTvNoData.setText(R.string.Show_msg_roomList_none);
        mNavBar.setText(R.string.GroupView_Title);
        mTvTitle.setText(R.string.group_list_section);
        mNavBar.setRightVisibility(View.GONE);
        setNavBarBackListener(mNavBar);
        // The local query fills the list shown until the server answer arrives; this is the list
        // object the adapter is bound to.
        models = OgeUserGroupModel.queryGroupListByUserId(SeeTimeSmartSDK.getInstance().getUid());
        mGroupListAdapter = new CommonAdapter<OgeUserGroupModel>(activity, R.layout.list_item_group_have_checkbox, models) {
            @Override
            protected void convert(ViewHolder holder, OgeUserGroupModel model, int position) {
                holder.setText(R.id.tv_name, model.getGroupName());
                // The right-hand mark shows only for the entry flagged in getDataFromServer as the
                // device's current group.
                holder.setVisible(R.id.iv_right, model.isChecked());
            }
        };
        mGroupListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // position is final so the callback below can read the tapped entry after the
                // request returns.
                SeeTimeSmartSDK.setDeviceGroup(mCommonDevice.getDeviceID(), models.get(position).getGroupId(), new DefaultResponseCallback() {
                    @Override
                    public void before(IRequest request) {
                        super.before(request);
                        DeviceRoomListActivity.this.showProgressLayer(R.string.Show_msg_hold_on);
                    }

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
                        super.success(request, response);
                        try {
                            // The choice is stored on this activity's own intent before the screen
                            // closes.
                            getIntent().putExtra("roomName",models.get(position).getGroupName());
                            getIntent().putExtra("roomId",models.get(position).getGroupId());

                            DeviceRoomListActivity.this.finish();
                            // Runs after finish has been requested; a null lookup result would
                            // throw here and be caught below.
                            SeeTimeSmartSDK.getInstance().findDeviceModel(mCommonDevice.getDeviceID()).setGroupID(models.get(position).getGroupId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void after(IRequest request) {
                        // Closes the progress layer opened in before.
                        DeviceRoomListActivity.this.closeProgressLayer();
                        super.after(request);
                    }
                });
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mGroupListAdapter);
    }

    private void getDataFromServer() {
        DefaultResponseCallback callback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
            }

            @Override
            public void error(IRequest request, IResponse response) {
                // The server's error code is appended to the query-error message.
                ToastUtils.show(DeviceRoomListActivity.this.activity, getString(R.string.Show_msg_query_error) + response.getErrorCode());
            }

            @Override
            public void timeout(IRequest request) {
                ToastUtils.show(DeviceRoomListActivity.this.activity, R.string.Show_msg_query_timeout);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    // Cleared and refilled in place so the adapter, which holds this same list,
                    // sees the new entries.
                    models.clear();
                    OgeUserGroupModel model = new OgeUserGroupModel();
                    // Group id 0 stands for the default group, so a device whose group id is 0
                    // gets this entry marked.
                    model.setGroupId(0);
                    model.setGroupName(getString(R.string.AdvancedView_device_group_default));
                    models.add(model);
                    models.addAll((Collection<OgeUserGroupModel>) response.getResult());
                    for (int i = 0; i < models.size(); i++) {
                        // Every entry whose id equals the device's group id is marked; new server
                        // entries start unmarked.
                        if (models.get(i).getGroupId() == mCommonDevice.getGroupID()) {
                            models.get(i).setChecked(true);
                        }
                    }
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void after(IRequest request) {
            }
        };
        SeeTimeSmartSDK.getGroupListByUserId(SeeTimeSmartSDK.getInstance().getUid(), callback);
    }


    protected void notifyDataSetChanged() {
        // After a successful load the list holds at least the default entry, so this path hides
        // the empty view.
        boolean isEmptyData = models == null || models.isEmpty();
        mLlNoDingshi.setVisibility(isEmptyData ? View.VISIBLE : View.GONE);
        mRv.setVisibility(isEmptyData ? View.GONE : View.VISIBLE);

        // Runs after the visibility switch so the list redraws with the rebuilt entries.
        mGroupListAdapter.notifyDataSetChanged();
    }


}
