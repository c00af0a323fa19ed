/*
 * Lists the device's routes as selectable rows, records the chosen route and hands it to
 * SearchLampActivity. The route count comes from getMutilShunt. Tapping a row's select icon sets
 * route, redraws the list and enables the confirm button. Confirm starts SearchLampActivity with
 * the route and device under request code 3. A RESULT_OK from it is forwarded unchanged and this
 * screen finishes; any other result leaves the screen open.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddLampRouteActivity extends BaseControlActivity {
    private OgeSplcModel mDevice;
    private CommonAdapter<String> mCommonAdapter;
    /**
     * -1 until a row is tapped; switchIndex sends whatever value this holds.
     */
    private int route=-1;
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRecycleview = (RecyclerView) findViewById(R.id.recycleview);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
    }

    private void Oge_InitOnClick() {
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setStatusBarTranslucent();
        setContentView(R.layout.activity_add_lamp_route);
        Oge_InitBind();
        Oge_InitOnClick();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mDevice = (OgeSplcModel) mCommonDevice;
        initView();
    }

    NavigationBar mNavBar;
    RecyclerView mRecycleview;
    TextView mTvConfirm;

    private void initView() {
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {

            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        // One label per shunt numbered from 1; for example 3 gives three rows, and 0 or less gives
        // an empty list.
        int mutilShunt = mDevice.getMutilShunt();
        List<String> list = new ArrayList<String>();
        for (int i = 1; i <= mutilShunt; i++) {
            list.add(i + "路线");
        }
        mCommonAdapter = new CommonAdapter<String>(this, R.layout.rv_item_lamp_route, list) {
            @Override
            protected void convert(ViewHolder holder, String s, final int position) {
                try {
                    holder.setText(R.id.tv_route, s);
                    // Adapter positions start at 0 and routes at 1, so position 0 is route 1 and
                    // only the matching row shows as selected.
                    holder.getView(R.id.iv_select).setSelected(route == position + 1);
                    holder.getView(R.id.iv_select).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            route = position + 1;
                            mCommonAdapter.notifyDataSetChanged();
                            // The confirm button is enabled and restyled on the first selection
                            // and stays that way for later ones.
                            mTvConfirm.setEnabled(true);
                            mTvConfirm.setBackground(getResources().getDrawable(R.drawable.shape_scene_save_bg));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Two columns at most. With a single shunt the grid has one column, and with 0 shunts
        // or fewer the grid still gets one column.
        mRecycleview.setLayoutManager(new GridLayoutManager(this,mutilShunt>2?2:(mutilShunt<1?1:mutilShunt)));
        mRecycleview.setAdapter(mCommonAdapter);
    }

    public void onViewClicked() {
        switchIndex();
    }
    private void switchIndex() {
        Intent intent = new Intent(this, SearchLampActivity.class);
        intent.putExtra("route",route);
        // The device is passed under the key "OgeCommonDeviceModel" along with the route.
        intent.putExtra("OgeCommonDeviceModel", mDevice);
        startActivityForResult(intent, 3);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the one used in switchIndex; the result data from
        // SearchLampActivity is passed back unchanged.
        if (3 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK, data);
            finish();
        }
    }




}
