/*
 * Creates or edits a user group: its name and the devices that belong to it. It starts either from
 * a group model passed in the intent (update) or from only a name (a new model with id 0). It
 * marks each device from the SDK's device list as checked when its group id matches. On save it
 * collects the checked devices and sends an add or update request. The check state is kept on the
 * device model objects, so toggling a row and reading it at save time use the same flag.
 */
package com.dalvevio.superapp.DeviceModule.group;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.StringUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.data.task.GetUserDeviceListTask;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.DeviceModule.home.DeviceListAdapter;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class GroupEditActivity extends BaseCompatActivity {

    NavigationBar mNavBar;
    RecyclerView mList;
    EditText mEtName;

    private DeviceListAdapter mDeviceListAdapter;
    private List<OgeCommonDeviceModel> mModels;
    private OgeUserGroupModel mOgeUserGroupModel;
    private String groupName;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mList = (RecyclerView) findViewById(R.id.list);
        mEtName = (EditText) findViewById(R.id.et_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_s_edit_group);
        Oge_InitBind();
        initViews();
    }

    private void initViews() {
        // A passed-in model takes priority; GROUP_NAME only seeds a new model when none is given.
        groupName = getIntent().getStringExtra("GROUP_NAME");
        mOgeUserGroupModel = (OgeUserGroupModel) getIntent().getSerializableExtra("OgeUserGroupModel");
        if (mOgeUserGroupModel == null) {
            mOgeUserGroupModel = new OgeUserGroupModel();
            mOgeUserGroupModel.setGroupName(groupName);
            mNavBar.setText(R.string.group_add_title);
        } else {
            mNavBar.setText(R.string.group_update_title);
        }
        mEtName.setText(mOgeUserGroupModel.getGroupName());

        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                GroupEditActivity.this.finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mModels = SeeTimeSmartSDK.getInstance().getDeviceModels();
        mDeviceListAdapter = new DeviceListAdapter(this, mModels, new DeviceListAdapter.ItemClickedListener() {
            @Override
            public void onDeviceItemClicked(OgeCommonDeviceModel model) {
                // A tap only toggles membership; nothing is sent until save.
                model.setChecked(!model.isChecked());
            }
        }, true);

        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setAdapter(mDeviceListAdapter);
        // A new group (id 0) starts with nothing checked. Otherwise only devices whose group id
        // equals this group's id start checked; for example, group 5 checks devices with group id
        // 5 and clears the rest.
        for (int i = 0; i < mModels.size(); i++) {
            if (mOgeUserGroupModel.getGroupId() == 0) {
                mModels.get(i).setChecked(false);
            } else if (mOgeUserGroupModel.getGroupId() == mModels.get(i).getGroupID()) {
                mModels.get(i).setChecked(true);
            } else {
                mModels.get(i).setChecked(false);
            }

        }
        mDeviceListAdapter.notifyDataSetChanged();
    }


    private void save() {
        // Names that fail StringUtils.islegal stop the save with a message, before the model is
        // changed.
        if (!StringUtils.islegal(mEtName.getText().toString())) {
            Toast.makeText(activity, R.string.Show_msg_not_more_than_32, Toast.LENGTH_SHORT).show();
            return;
        }

        List<OgeCommonDeviceModel> choosedeviceModels = new ArrayList<>();
        for (int i = 0; i < mDeviceListAdapter.getItemCount(); i++) {
            if (mModels.get(i).isChecked()) {
                choosedeviceModels.add(mModels.get(i));
            }
        }

        // The name is trimmed only when stored; the legality check above saw the untrimmed text.
        mOgeUserGroupModel.setGroupName(mEtName.getText().toString().trim());

        // Both setters are fed the same list of checked devices.
        mOgeUserGroupModel.setDeviceModels(choosedeviceModels);
        mOgeUserGroupModel.setDeviceIds(choosedeviceModels);

        DefaultResponseCallback callback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {

            }

            @Override
            public void error(IRequest request, IResponse response) {
                // Error code 34 shows a duplicate-name message; any other code is appended to a
                // generic failure message.
                if (response.getErrorCode() == 34) {
                    ToastUtils.show(activity, getString(R.string.Show_msg_name_duplicate));
                } else {
                    ToastUtils.show(activity, getString(R.string.Show_msg_op_error) + response.getErrorCode());
                }
            }

            @Override
            public void timeout(IRequest request) {
                ToastUtils.show(activity, R.string.Show_msg_op_timeout);
            }

            @Override
            public void after(IRequest request) {

            }

            @Override
            public void success(IRequest request, IResponse response) {
                // Starts a refresh of the user's device list and then closes the editor.
                GetUserDeviceListTask.doTask();
                finish();
            }
        };
        // Group id 0 means the group is new, so it is added; any other id updates the existing
        // group.
        if (mOgeUserGroupModel.getGroupId() == 0) {
            SeeTimeSmartSDK.addUserGroup(mOgeUserGroupModel, callback);
        } else {
            SeeTimeSmartSDK.updateUserGroup(mOgeUserGroupModel, callback);
        }

    }


}
