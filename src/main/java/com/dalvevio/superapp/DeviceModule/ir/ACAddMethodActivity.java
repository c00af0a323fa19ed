/*
 * Presents a three-row list of ways to add an infrared appliance and starts the matching next
 * screen for the tapped row. onCreate binds the views, registers with EventBus, reads the
 * appliance type from the launching intent and builds the list. Each row click forwards the
 * inherited mCommonDevice and the appliance type to the next activity. The activity finishes
 * itself when an event arrives on the add-success tag it subscribes to.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Arrays;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ACAddMethodActivity extends BaseControlActivity {

    /**
     * Extra key that carries the tapped row index, 0 or 1, to the brand list screen.
     */
    public static final String POSITION = "POSITION";
    public static final String APPLICANCE_TYPE = "applicanceType";

    NavigationBar mNavBar;
    TextView mTvContentTitle;
    RecyclerView mRv;


    /**
     * Appliance type read from the intent extra. It defaults to 7 when the extra is absent, and it
     * decides which learning activity row 2 opens.
     */
    private int applicanceType;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvContentTitle = (TextView) findViewById(R.id.tv_content_title);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_common_list_has_title);
        Oge_InitBind();
        // Registered before the list is shown so that addSuccessFinishSelf can receive the success
        // event posted by a later screen in this flow.
        EventBus.getDefault().register(this);
        applicanceType = getIntent().getIntExtra(APPLICANCE_TYPE, 7);
        initViews();
    }

    private void initViews() {
        setNavBarBackListener(mNavBar);
        mNavBar.setRightVisibility(View.GONE);
        mTvContentTitle.setText(R.string.Infrared_add_type_scetion);
        // Row order matters: the click switch maps index 0 and 1 to the brand list and index 2 to
        // learning.
        String[] titles = new String[]{getString(R.string.Infrared_add_type_fast), getString(R.string.Infrared_add_type_brand), getString(R.string.Infrared_setting_row3)};

        mCommonAdapter = new CommonAdapter<String>(this, R.layout.list_item_common_no_icon, Arrays.asList(titles)) {
            @Override
            protected void convert(ViewHolder holder, String term, int pos) {
                holder.setText(R.id.tv_text, term);
            }
        };
        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Rows 0 and 1 both open the brand list, and the position extra lets that screen
                // tell them apart. Any other position does nothing.
                switch (position) {
                    case 0:
                    case 1:
                        gotoBrandSelectActivity(position);
                        break;
                    case 2:
                        gotoACLearnActivity();
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mCommonAdapter);
    }

    private void gotoBrandSelectActivity(int position) {
        Intent intent = new Intent(this, ACDeviceBrandListActivity.class);
        intent.putExtra(POSITION, position);
        // The device model is passed under the same key that gotoACLearnActivity uses.
        intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
        intent.putExtra(APPLICANCE_TYPE, applicanceType);
        startActivity(intent);
    }

    private void gotoACLearnActivity() {
        Intent intent = null;
        // Type 6 opens FANLearnActivity, and 1 or 2 opens TVLearnActivity. Any other type,
        // including the default 7, opens ACLearnActivity.
        if (applicanceType == 6) {//风扇特殊处理
            intent = new Intent(this, FANLearnActivity.class);
        } else if (applicanceType == 2 || applicanceType == 1) {//电视特殊处理
            intent = new Intent(this, TVLearnActivity.class);
        } else {
            intent = new Intent(this, ACLearnActivity.class);
        }
        intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
        intent.putExtra(APPLICANCE_TYPE, applicanceType);
        startActivity(intent);
    }

    CommonAdapter<String> mCommonAdapter;

    /**
     * Runs when an event with this tag is posted. The Integer payload is ignored and the screen
     * closes, so the user is not sent back to this chooser.
     */
    @Subscriber(tag = "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS")
    public void addSuccessFinishSelf(Integer i) {
        finish();
    }
}
