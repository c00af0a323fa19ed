/*
 * Base screen for controlling a plug-style switch device. It casts the shared device to a switch
 * model, builds the screen (disconnect banner, settings button and a grid of menu entries), and
 * hides the power readout when the meter attribute is 1. Once the TCP service connects, it
 * registers a query callback that parses the reported name and status bytes into the model and
 * saves it. The callback then asks subclasses, through the handler, to redraw the open state,
 * power and sub-switches, and posts the model on the event bus. initView relies on mSwitchModel,
 * so it must run after onCreate.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.common.L;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.DeviceModule.ir.ACMenuItem;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public abstract class BasePlugControlActivity extends BaseControlActivity {


    /**
     * Used both as the log tag and as the event bus tag for posted model updates.
     */
    public static final String TAG = "BasePlugControlActivity";
    /**
     * The same object as mCommonDevice, cast in onCreate; it stays null when mCommonDevice is
     * null.
     */
    protected OgeSwitchModel mSwitchModel;
    protected NavigationBar mNavBar;
    protected RecyclerView mRv;
    protected List<ACMenuItem> mItems;
    protected CommonAdapter<ACMenuItem> mCommonAdapter;

    protected TextView tv_disconnect_to_device;

    ImageView mIvCircle;
    ImageView mIvSwitch;
    TextView mTvTitlePower;
    TextView mTvQianwei;
    TextView mTvBaiwei;
    TextView mTvShiwei;
    TextView mTvGewei;
    TextView mTvFenwei;
    TextView mTvBaifenwei;
    RelativeLayout mRlTop;
    LinearLayout mLlPower;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casting null yields null, which initView checks before touching any view.
        mSwitchModel = (OgeSwitchModel) mCommonDevice;
    }

    protected void initBindCallBack() {
        mServiceBindCallback = new ServiceBindCallback() {
            @Override
            public void onServiceConnected() {
                checkTimezone();
                // Each successful query rewrites the model and triggers a full redraw, so repeated
                // queries simply overwrite earlier state.
                mDeviceTcpConnectService.addQuerySuccessCallback(new DeviceTcpConnectService.IQuerySuccessCallback<Map<String, Object>>() {
                    @Override
                    public void success(Map<String, Object> map) {
                        // Values are cast directly, so the map must hold a String under
                        // device_name and a byte array under status, or the cast throws.
                        String device_name = (String) map.get("device_name");
                        byte[] status = (byte[]) map.get("status");
                        L.i(TAG, "0x0301 查询的工作状态:" + Arrays.toString(status));
                        mSwitchModel.setDeviceName(device_name);
                        mSwitchModel.parseWorkStatus(status);
                        // The model is persisted under its own id before the UI refresh, so the
                        // stored copy already matches what the screen is about to show.
                        mSwitchModel.update(mSwitchModel.getId());
                        // Views are touched only inside the posted runnable, so the refreshes run
                        // on the handler's thread rather than on the callback's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshOpen();
                                refreshPower();
                                refreshSubOpens();
                                // Posted after the subclass refreshes, so subscribers filtered by
                                // TAG receive the model with the newly parsed status.
                                EventBus.getDefault().post(mSwitchModel, TAG);
                            }
                        });
                    }
                });
            }

            @Override
            public void onServiceDisconnected() {

            }
        };
    }

    protected void initView() {
        // Without a switch model nothing below can work, so the screen closes instead.
        if (mSwitchModel == null) {
            finish();
            return;
        }
        tv_disconnect_to_device = (TextView) findViewById(R.id.tv_disconnect_to_device);
        int onLineState = mCommonDevice.getOnLineState();
        // Only the value 2 shows the disconnect banner; every other state hides it.
        if (onLineState == 2) {
            tv_disconnect_to_device.setVisibility(View.VISIBLE);
        } else {
            tv_disconnect_to_device.setVisibility(View.GONE);
        }
        mIvCircle = (ImageView) findViewById(R.id.iv_circle);
        mIvSwitch = (ImageView) findViewById(R.id.iv_switch);
        mTvTitlePower = (TextView) findViewById(R.id.tv_title_power);
        mTvQianwei = (TextView) findViewById(R.id.tv_qianwei);
        mTvBaiwei = (TextView) findViewById(R.id.tv_baiwei);
        mTvShiwei = (TextView) findViewById(R.id.tv_shiwei);
        mTvGewei = (TextView) findViewById(R.id.tv_gewei);
        mTvFenwei = (TextView) findViewById(R.id.tv_fenwei);
        mTvBaifenwei = (TextView) findViewById(R.id.tv_baifenwei);
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlPower = (LinearLayout) findViewById(R.id.ll_power);


        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Virtual devices get a prompt instead of the settings screen.
                if (mCommonDevice.isVirtualDevice()) {
                    Toast.makeText(BasePlugControlActivity.this, R.string.Home_right_add_device_first, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(activity, DeviceSettingActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                    startActivity(intent);
                }

            }
        });

        mNavBar.setRightTextColor(R.color.white);
        // isMeter is true for any meter attribute except 1 (for example, 0 gives true);
        // hasInfrared is true for any nonzero infrared attribute.
        boolean isMeter = mSwitchModel.getMeterAttr() != 1;
        boolean hasInfrared = mSwitchModel.getInfraredAttr() != 0;

        mItems = ACMenuItem.createPlugControlMenus(this, isMeter, hasInfrared);
        mCommonAdapter = new CommonAdapter<ACMenuItem>(this, R.layout.rv_item_plug_control_menu, mItems) {
            @Override
            protected void convert(ViewHolder holder, final ACMenuItem menuItem, final int position) {
                holder.setText(R.id.iv_menu_text, menuItem.getText());
                holder.setImageResource(R.id.iv_menu_icon, menuItem.getResId());
                holder.setOnClickListener(R.id.rl_menu, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured when the row was bound to index mItems.
                        gotoActivity(mItems.get(position));
                    }
                });
            }
        };
        // The span count equals the item count, so every menu entry sits in a single row; an empty
        // menu list would give a span count of zero.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, mItems.size());
        mRv.setLayoutManager(mGridLayoutManager);
        mRv.setAdapter(mCommonAdapter);
        mNavBar.setText(mCommonDevice.getDeviceName());
        mNavBar.getTitleTextView().setTextColor(ActivityCompat.getColor(this,R.color.white));

        // Same test as isMeter: a meter attribute of 1 hides both the power title and the readout
        // digits.
        if (mSwitchModel.getMeterAttr() == 1) {
            mTvTitlePower.setVisibility(View.GONE);
            mLlPower.setVisibility(View.GONE);

        }
    }

    /**
     * Called after each successful query, after refreshOpen and before refreshSubOpens; it should
     * read its values from mSwitchModel.
     */
    protected abstract void refreshPower();

    protected abstract void refreshSubOpens();

    protected abstract void refreshOpen();

    /**
     * Passes the device under the same extra key that the settings screen uses, so each target
     * screen reads it the same way.
     */
    protected void gotoActivity(ACMenuItem item) {
        Intent intent = new Intent(this, item.getClazz());
        intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
        startActivity(intent);
    }


}
