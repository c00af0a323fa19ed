/*
 * Hosts the control screen for one SPLC device as a tab strip whose first label is fixed and whose
 * other tabs come from a device layout, with pages supplied by SplcContentFragmentAdapter.
 * onCreate casts the shared device model and builds the tabs from the layout cached by
 * SplcManager. onResume then downloads the current layout, stores it through SplcManager and
 * refreshes or rebuilds the pages. After the device service connects, each status query result is
 * parsed into the model, saved and posted on the EventBus tag "SplcControlActivity", which
 * SplcControlFragment subscribes to.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.data.bean.DownloadLayoutReq;
import com.dalvevio.data.bean.DownloadLayoutResponse;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.view.CustomScrollViewPager;
import com.dalvevio.superapp.view.SplcContentFragmentAdapter;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class SplcControlActivity extends BaseControlActivity {
    NavigationBar mNavBar;
    protected OgeSplcModel mSplcModel;

    TabLayout mTabLayout;
    CustomScrollViewPager mViewPager;
    RelativeLayout mIvEdit;

    /**
     * Tab titles in page order, with index 0 always the fixed first label; onResume clears and
     * refills this same list and passes it to the adapter again.
     */
    private List<String> mName = new ArrayList<>();

    private SplcContentFragmentAdapter adapter;
    private int mPosition;
    public static final String TAG = "SplcControlActivity";


    private void Oge_InitBind() {
        mNavBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        mTabLayout = (TabLayout) this.findViewById(R.id.tab_layout);
        mViewPager = (CustomScrollViewPager) this.findViewById(R.id.view_pager);
        mIvEdit = (RelativeLayout) this.findViewById(R.id.iv_edit);
    }

    private void Oge_InitOnClick() {
        mIvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplcControlActivity.this.onViewClicked();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_splc_control);
        Oge_InitBind();
        Oge_InitOnClick();
        // If mCommonDevice is not an OgeSplcModel the cast throws and the exception is only
        // printed, so initView and the bind callback are skipped and mSplcModel stays null, which
        // makes onResume skip the download.
        try {
            mSplcModel = (OgeSplcModel) mCommonDevice;
            initView();
            initBindCallBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mSplcModel.setCycleNumber(0);
        mSplcModel.setMoudlu(23);
        mSplcModel.setValue(1);
        // Reads the layout saved for this device and reset version, which also fills the in-memory
        // map that onResume later reads as the old layout. Layout items A and B give tabs [fixed,
        // A, B]; with no layout returned, two fixed labels are used.
        DownloadLayoutResponse.ResultBean resultBean = SplcManager.getResultBean(this, mSplcModel);
        if (resultBean != null) {
            mName.add("群控");
            for (int i = 0; i < resultBean.getLayoutContent().getLayoutItems().size(); i++) {
                mName.add(resultBean.getLayoutContent().getLayoutItems().get(i).getLayoutName());
            }
        } else {
            mName.add("群控");
            mName.add("全屋");
        }


        adapter = new SplcContentFragmentAdapter(getSupportFragmentManager(), mName, mSplcModel, resultBean);

        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mNavBar.setText(mSplcModel.getDeviceName());
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DeviceSettingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                startActivity(intent);
            }
        });
        // The edit button is hidden while the fixed first tab is selected and shown for any layout
        // tab.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPosition = tab.getPosition();
                if (mPosition == 0) {
                    mIvEdit.setVisibility(View.GONE);
                } else {
                    mIvEdit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * A device whose getMutilShunt is exactly 1 goes to SearchLampActivity with route 1; any other
     * count goes to AddLampRouteActivity.
     */
    public void onViewClicked() {
        if (mSplcModel.getMutilShunt() == 1) {
            Intent intent = new Intent(this, SearchLampActivity.class);
            intent.putExtra("route", 1);
            intent.putExtra("OgeCommonDeviceModel", mSplcModel);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AddLampRouteActivity.class);
            intent.putExtra("OgeCommonDeviceModel", mSplcModel);
            startActivity(intent);
        }

    }

    /**
     * Runs on every return to this screen, so layout changes made in the screens opened from here
     * are fetched again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mSplcModel != null) {
            DownloadLayoutReq req = new DownloadLayoutReq();
            req.setDID(mSplcModel.getDeviceID());
            SeeTimeHttpSmartSDK.downloadLayoutContent(req, new IDataCallBack<DownloadLayoutResponse>() {
                @Override
                public void onSuccess(DownloadLayoutResponse downloadLayoutResponse) {
                    DownloadLayoutResponse.ResultBean dataBean = downloadLayoutResponse.getData();

                    // Must be read before setResultBean replaces the map entry below; if nothing
                    // was cached it is a new empty bean.
                    DownloadLayoutResponse.ResultBean oldDataBean = SplcManager.getResultBean(mSplcModel);
                    int s = mName.size();
                    mName.clear();
                    mName.add("群控");
                    for (int i = 0; i < dataBean.getLayoutContent().getLayoutItems().size(); i++) {
                        mName.add(dataBean.getLayoutContent().getLayoutItems().get(i).getLayoutName());
                    }
                    SplcManager.setResultBean(SplcControlActivity.this, mSplcModel, dataBean);
                    // Same tab count and an old layout not flagged as changed means the existing
                    // pages only get new data; otherwise the fragments are rebuilt, e.g. 3 tabs
                    // before and 4 after always rebuilds.
                    if (s == mName.size() && !oldDataBean.getLayoutContent().isLayoutHaschanged()) {
                        adapter.refreshFragmentData(mName, dataBean);

                    } else {
                        adapter.RefreshFragments(mName, dataBean);

                    }


                }

                @Override
                public void onError(int errorCode, String msg) {
                    // On failure the tab titles and cached layout are left as they were; only the
                    // pages' hint is refreshed.
                    adapter.refreshFragmentHint();
                }
            });
        }
    }

    protected void initBindCallBack() {
        mServiceBindCallback = new ServiceBindCallback() {

            @Override
            public void onServiceDisconnected() {
            }

            @Override
            public void onServiceConnected() {
                checkTimezone();
                // A query-success listener is added on each onServiceConnected call.
                mDeviceTcpConnectService.addQuerySuccessCallback(new DeviceTcpConnectService.IQuerySuccessCallback<Map<String, Object>>() {

                    @Override
                    public void success(Map<String, Object> param) {
                        // The result map carries the device name and a raw status byte array; the
                        // model is updated and persisted under its id before anyone is notified.
                        String deviceName = (String) param.get("device_name");
                        byte[] status = (byte[]) param.get("status");
                        L.i(TAG, "0x0301 查询的工作状态:" + Arrays.toString(status));
                        mSplcModel.setDeviceName(deviceName);
                        mSplcModel.parseWorkStatus(status);
                        mSplcModel.update(mSplcModel.getId());
                        // Posting through handler means subscribers with this tag, such as
                        // SplcControlFragment.didReceiveDevice, run on the handler's thread rather
                        // than the query callback's.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(mSplcModel, "SplcControlActivity");
                            }
                        });
                    }
                });
            }
        };

    }
}
