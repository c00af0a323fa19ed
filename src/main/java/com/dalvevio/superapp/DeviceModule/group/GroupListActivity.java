/*
 * Lists the current user's groups and lets the user open one for editing, add one, or delete one
 * with a long press. The list is first filled from locally stored groups on creation. It is then
 * replaced with the server's list on every onResume and after each successful delete.
 * handleGroupData is the one place that swaps the list contents and switches between the list and
 * the empty-state layout.
 */
package com.dalvevio.superapp.DeviceModule.group;

import android.content.Intent;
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
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomBottomSheetDialog;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseCompatActivity {
    private static final String TAG = "GroupListActivity";
    NavigationBar mNavBar;
    RecyclerView mRv;
    /**
     * The adapter holds this same list object, so handleGroupData must clear and refill it rather
     * than assign a new list.
     */
    List<OgeUserGroupModel> mGroupModels = new ArrayList<OgeUserGroupModel>();
    GroupListAdapter mGroupListAdapter;
    TextView mTvNoData;
    LinearLayout mLlNoDingshi;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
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
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume picks up groups added or changed in the add and edit screens.
        getDataFromServer();
    }


    private void initViews() {
        setNavBarBackListener(mNavBar);
        mTvNoData.setText(R.string.Show_msg_roomList_none);
        // The right nav button opens the default-room picker to start a new group.
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GroupAddActivity.class);
                startActivity(intent);
            }
        });

        // Replaced by the locally stored groups before the adapter is built, so the adapter holds
        // this list object.
        mGroupModels = OgeUserGroupModel.queryGroupListByUserId(SeeTimeSmartSDK.getInstance().getUid());
        mGroupListAdapter = new GroupListAdapter(this, mGroupModels, new GroupListAdapter.ItemClickedListener() {
            @Override
            public void onGroupItemClick(OgeUserGroupModel model, int position) {
                Intent intent = new Intent(activity, GroupEditActivity.class);
                // The whole model is passed, so the editor opens in update mode.
                intent.putExtra("OgeUserGroupModel", model);
                startActivity(intent);
            }
        }, 1);
        mGroupListAdapter.setItemLongClickedListener(new GroupListAdapter.ItemLongClickedListener() {

            @Override
            public boolean onItemLongClick(final OgeUserGroupModel model, int position) {
                // The sheet has one action; index 0, the only one handled, dismisses the sheet and
                // deletes the group.
                final CustomBottomSheetDialog dialog = new CustomBottomSheetDialog(activity, new int[]{R.string.Infrared_setting_bottom});
                dialog.setListener(new CustomBottomSheetDialog.ActionItemClickedListener() {
                    @Override
                    public void onActionItemClicked(int actionIndex) {
                        switch (actionIndex) {
                            case 0:
                                dialog.dismiss();
                                deleteUserGroup(model);
                                break;


                        }
                    }

                });
                dialog.show();
                return true;
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mGroupListAdapter);

        // Shows stored groups at once; onResume follows creation and replaces them with the
        // server's list.
        handleGroupData(OgeUserGroupModel.findGroupByUserId(SeeTimeSmartSDK.getInstance().getUid()));

    }


    private void deleteUserGroup(OgeUserGroupModel model) {
        // Only a successful delete triggers a refetch; errors show the code, and a timeout does
        // nothing.
        SeeTimeSmartSDK.deleteUserGroup(model, new DefaultResponseCallback() {
            @Override
            public void error(IRequest request, IResponse response) {
                ToastUtils.show(activity, getString(R.string.Show_msg_op_error) + response.getErrorCode());

            }

            @Override
            public void timeout(IRequest request) {

            }

            @Override
            public void after(IRequest request) {

            }

            @Override
            public void success(IRequest request, IResponse response) {
                getDataFromServer();
            }
        });
    }


    private void getDataFromServer() {
        DefaultResponseCallback callback = new DefaultResponseCallback() {

            @Override
            public void error(IRequest request, IResponse response) {

                // Query errors append the error code to a query-failure message; timeouts are
                // silent.
                ToastUtils.show(activity, getString(R.string.Show_msg_query_error) + response.getErrorCode());
            }

            @Override
            public void timeout(IRequest request) {

            }

            @Override
            public void after(IRequest request) {

            }

            @Override
            public void success(IRequest request, IResponse response) {
                // The response result is expected to be a list of group models.
                List<OgeUserGroupModel> models = (List<OgeUserGroupModel>) response.getResult();
                handleGroupData(models);
            }

        };

        SeeTimeSmartSDK.getGroupListByUserId(SeeTimeSmartSDK.getInstance().getUid(), callback);
    }

    private void handleGroupData(List<OgeUserGroupModel> models) {
        // Clears and refills the adapter's own list; a null argument throws at addAll after the
        // list was already cleared.
        mGroupModels.clear();
        mGroupModels.addAll(models);
        notifyDataSetChanged();
    }

    protected void notifyDataSetChanged() {
        // A null or empty list shows the no-data layout and hides the RecyclerView; any items
        // reverse that.
        boolean isEmpty = false;
        if (mGroupModels == null || mGroupModels.isEmpty()) {
            isEmpty = true;
        }
        mLlNoDingshi.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mRv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mGroupListAdapter.notifyDataSetChanged();
    }
}
