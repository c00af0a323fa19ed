/*
 * Lists the user's devices for picking one as an automation condition or task, then hands the pick
 * to TaskChooseActionActivity. The intent's type picks the titles, and business_type filters
 * devices by their automation support type. A tap checks that the device is online and, for
 * business type 2, that the user may control it. The chosen action comes back through
 * onActivityResult and is passed straight on as this screen's own result, so the caller gets one
 * result for the two-step choice.
 */
package com.dalvevio.superapp.DeviceModule.automation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.DeviceModule.home.DeviceListAdapter;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class TaskChooseDeviceActivity extends BaseCompatActivity implements DeviceListAdapter.ItemClickedListener {

    /**
     * Request code for the action screen; only a result with this code and RESULT_OK is forwarded.
     */
    public static final int REQUEST_CODE = 3;
    NavigationBar mNavBar;
    TextView mTv1;
    RecyclerView mRv;
    DeviceListAdapter mAdapter;
    List<OgeCommonDeviceModel> models = new ArrayList<>();
    /**
     * 1-条件 其他-任务
     */
    private int type;

    private int businessType;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTv1 = (TextView) findViewById(R.id.tv_1);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.condition_add_device_list);
        Oge_InitBind();
        initViews();
    }

    private void initViews() {
        // Both extras default to 1 when absent, which gives the condition titles and the business
        // type 1 filter.
        type = getIntent().getIntExtra("type", 1);
        businessType = getIntent().getIntExtra("business_type", 1);
        List<OgeCommonDeviceModel> list = SeeTimeSmartSDK.getInstance().getDeviceModels();
        for (int i = 0; i < list.size(); i++) {
            // Business type 1 keeps support types 2 and 3, business type 2 keeps 1 and 3, so type
            // 3 devices appear in both; any other business type leaves the list empty.
            if (businessType == 1) {
                if (list.get(i).getAutomationSupportType() == 2 || list.get(i).getAutomationSupportType() == 3) {
                    models.add(list.get(i));
                }
            } else if (businessType == 2) {
                if (list.get(i).getAutomationSupportType() == 1 || list.get(i).getAutomationSupportType() == 3) {
                    models.add(list.get(i));
                }
            }
        }
        if (type == 1) {
            mNavBar.setText(getString(R.string.Linkage_creat_require_title));
        } else {
            mTv1.setText(getString(R.string.Linkage_creat_task_select_device));
            mNavBar.setText(getString(R.string.Linkage_creat_task_title));
        }
        setNavBarBackListener(mNavBar);
        mNavBar.setRightVisibility(View.GONE);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DeviceListAdapter(this, models, this);
        mAdapter.setSwitchVisiable(false);
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void onDeviceItemClicked(OgeCommonDeviceModel model) {
        // Online state 2 blocks the device with a toast naming it.
        if (model.getOnLineState() == 2) {
            Toast.makeText(activity, model.getDeviceName() + " " + getString(R.string.Device_OffLine_Text), Toast.LENGTH_SHORT).show();
            return;
        }
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
        // For business type 2 a missing user link or a user type of 2 blocks the pick; business
        // type 1 skips this check.
        if (businessType == 2 && (user == null || user.getUserType() == 2)) {
            Toast.makeText(activity, R.string.AdvancedView_OtherNoLegal_Tip, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, TaskChooseActionActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("business_type", businessType);
        intent.putExtra("OgeCommonDeviceModel", model);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            // The action screen's data intent is returned unchanged, and this screen closes so the
            // caller receives it directly.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
