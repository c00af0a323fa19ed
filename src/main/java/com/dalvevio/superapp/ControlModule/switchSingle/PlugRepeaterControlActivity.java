/*
 * Controls one smart plug that also works as a Wi-Fi repeater, using two tabs. The plug tab
 * toggles the relay and shows the power reading in digit boxes. The repeater tab lists three
 * settings rows and polls the device for repeater parameters. Tapping a tab title goes through
 * updateState and toggle to swap the visible panel, and it starts or stops a six-second Timer that
 * calls queryParams. Its callback writes the values it reads into mSwitchModel, and
 * updateUIForRepeat then rebuilds the rows and status text. Switch state in mSwitchModel changes
 * on setSwitch replies and on work-state reports for the same device ID, and each change is
 * redrawn through refreshOpen and refreshPower.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;

public class PlugRepeaterControlActivity extends BasePlugControlActivity {

    private static final String TAG = "PlugControlActivity";
    /**
     * Bound to mItems, so updateUIForRepeat can edit the items in place and then only needs to
     * notify this adapter.
     */
    private CommonAdapter<Item> mItemCommonAdapter;

    /**
     * Filled once in initView in a fixed order: AP SSID row, router row, clients row. The click
     * handler relies on index 1 being the router row, and updateUIForRepeat relies on indexes 0 to
     * 2.
     */
    private List<Item> mItems = new ArrayList<PlugRepeaterControlActivity.Item>();

    /**
     * One settings row: the title, a subtitle value filled in after each parameter query, and the
     * Activity class opened when the row is tapped.
     */
    class Item {

        String title;
        String value;
        Class mClass;

        public Item(String title, String value, Class mClass) {
            super();
            this.title = title;
            this.value = value;
            this.mClass = mClass;
        }

    }

    /**
     * Starts equal to CURRENT_STATE_PLUG, so the plug panel counts as already shown, and
     * updateState skips redrawing it on the first tap of the first title.
     */
    private int currentState = 1;
    private int CURRENT_STATE_PLUG = 1;
    private int CURRENT_STATE_REPEATER = 2;

    ImageView mIvConnectState;
    LinearLayout mLlSwitch;
    TextView mTvRepeatSignal;
    TextView mTvSignalName;
    RecyclerView mRvRepeater;
    LinearLayout mLlRepeater;
    TextView mTvTitle1;
    TextView mTvTitle2;


    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     * Oge_InitOnClick reads mTvTitle1 and mTvTitle2, so it has to run after this method.
     */
    private void Oge_InitBind() {
        mIvConnectState = (ImageView) findViewById(R.id.iv_connect_state);
        mLlSwitch = (LinearLayout) findViewById(R.id.ll_switch);
        mTvRepeatSignal = (TextView) findViewById(R.id.tv_repeat_signal);
        mTvSignalName = (TextView) findViewById(R.id.tv_signal_name);
        mRvRepeater = (RecyclerView) findViewById(R.id.rv_repeater);
        mLlRepeater = (LinearLayout) findViewById(R.id.ll_repeater);
        mTvTitle1 = (TextView) findViewById(R.id.tv_title_1);
        mTvTitle2 = (TextView) findViewById(R.id.tv_title_2);
    }

    /**
     * The switch image goes to onClick and both tab titles go to onViewClicked; each dispatches on
     * the view ID.
     */
    private void Oge_InitOnClick() {
        findViewById(R.id.iv_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugRepeaterControlActivity.this.onClick(v);
            }
        });
        mTvTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugRepeaterControlActivity.this.onViewClicked(v);
            }
        });
        mTvTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugRepeaterControlActivity.this.onViewClicked(v);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window feature requests before content is set, so this has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        clearGreyTop();
        setContentView(R.layout.activity_plug_control_reperter);
        Oge_InitBind();
        Oge_InitOnClick();
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // If EventBus registration or view setup throws, the stack trace is printed and the
        // activity stays open with whatever was set up so far.
        try {
            EventBus.getDefault().register(this);
            initView();
            initBindCallBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mNavBar.setText("");
        // The titles come from the Row1, Row3 and Row2 strings in that order, so list position 1
        // is the router settings row.
        Item item1 = new Item(getString(R.string.Relay_Switch_Row1_title), "", RepeatSSIDSettingActivity.class);
        Item item2 = new Item(getString(R.string.Relay_Switch_Row3_title), "", RepeatRouterSettingActivity.class);
        Item item3 = new Item(getString(R.string.Relay_Switch_Row2_title), "",
                RepeatClientsActivity.class);
        mItems.add(item1);
        mItems.add(item2);
        mItems.add(item3);
        mItemCommonAdapter = new CommonAdapter<PlugRepeaterControlActivity.Item>(activity,
                R.layout.list_item_repearter_control, mItems) {
            @Override
            protected void convert(ViewHolder holder, Item item, int position) {
                holder.setText(R.id.title, item.title);
                holder.setText(R.id.content, item.value);

            }
        };
        mItemCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 在线状态为1时不能进入路由设置，先提示
                if (position == 1 && mCommonDevice.getOnLineState() == 1) {
                    ToastUtils.show(R.string.Show_msg_local_device_first);
                    return;
                }
                Item item = mItems.get(position);
                Intent intent = new Intent(activity, item.mClass);
                // The device travels under the extra key "OgeCommonDeviceModel", and whichever
                // activity is opened reads it by that key.
                intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRvRepeater.setAdapter(mItemCommonAdapter);
        mRvRepeater.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Only the iv_switch ID is handled here; other IDs fall through without effect.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_switch:
                operate();
                break;
        }
    }

    /**
     * 切换继电器开关状态
     */
    protected void operate() {
        // 虚拟的插座
        if (mCommonDevice.isVirtualDevice()) {
            // A virtual device has nothing to talk to, so the state is flipped locally and redrawn
            // at once.
            mSwitchModel.setSwitchState(!mSwitchModel.isSwitchState());
            refreshOpen();
            return;
        }

        // 真实的设备
        DefaultResponseCallback bk = new DefaultResponseCallback() {

            @Override
            public void success(IRequest request, IResponse response) {
                // A false result leaves the model and the UI unchanged, so the relay image only
                // changes once the device confirms.
                if (!(boolean) response.getResult()) {
                    return;
                }
                // The new state is taken from the request tag and compared with 1 for on, rather
                // than being inverted locally again.
                int state = (int) request.getTag();
                // 设备状态改变
                mSwitchModel.setSwitchState(state == 1);
                refreshOpen();
            }
        };

        // The request is built from a copy so that mSwitchModel keeps its old state until success;
        // a failed or timed-out request leaves the screen as it was.
        OgeSwitchModel virtualModel = mSwitchModel.copy();
        virtualModel.setSwitchState(!mSwitchModel.isSwitchState());
        SeeTimeSmartSDK.setSwitch(virtualModel, bk);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both views are redrawn from the cached model on every resume, before any device report
        // arrives.
        refreshOpen();
        refreshPower();
        // 虚拟设备时直接返回
        if (mCommonDevice.isVirtualDevice())
            return;

        if (mCommonDevice == null) {
            finish();
            return;
        }
        mNavBar.setText("");
    }


    @Override
    protected void refreshPower() {
        // The power is read in thousandths, rounded to hundredths and split into digit boxes. For
        // 12345 the whole part 12 becomes "0012", one character per box, and the fraction 0.35
        // becomes "0.35", whose characters 2 and 3 fill the two decimal boxes; 12999 rounds up to
        // "0013" and "0.00". A whole part above 9999 widens the padded string, so only its first
        // four characters are shown.
        int hundredths = (int) Math.round(mSwitchModel.getCurrentPower() / 10.0);
        String qian = String.format("%04d", hundredths / 100);
        String fen = String.format("%.2f", (hundredths % 100) / 100.0);
        mTvQianwei.setText("" + qian.charAt(0));
        mTvBaiwei.setText("" + qian.charAt(1));
        mTvShiwei.setText("" + qian.charAt(2));
        mTvGewei.setText("" + qian.charAt(3));
        mTvFenwei.setText("" + fen.charAt(2));
        mTvBaifenwei.setText("" + fen.charAt(3));
    }

    @Override
    protected void refreshOpen() {
        // Only the first relay index decides ON or OFF. ON shows the blue header, the power views
        // and the open switch image.
        if (mSwitchModel.getSwitchStateByIndex(0) == 1) {
            // 处于ON
            mRlTop.setBackgroundColor(getResources().getColor(R.color.blue));
            mTvTitlePower.setVisibility(View.VISIBLE);
            mLlPower.setVisibility(View.VISIBLE);
            mIvCircle.setVisibility(View.VISIBLE);
            mIvSwitch.setImageResource(R.drawable.select_kaiguan_open);
        } else {
            // 处于OFF，隐藏功率相关的view
            mRlTop.setBackgroundColor(getResources().getColor(R.color.grey));
            mTvTitlePower.setVisibility(View.GONE);
            mLlPower.setVisibility(View.GONE);
            mIvCircle.setVisibility(View.GONE);
            mIvSwitch.setImageResource(R.drawable.select_kaiguan_close);
        }
        // This runs after the on/off branch, so a meter attribute of 1 hides the power title and
        // digits even while the plug is ON.
        if (mSwitchModel.getMeterAttr() == 1) {
            mTvTitlePower.setVisibility(View.GONE);
            mLlPower.setVisibility(View.GONE);
        }
    }



    @Override
    public void didReceiveDeviceWorkStateChange(OgeCommonDeviceModel entityDevice) {

        // 设备为空或者不是OgeSwitchModel时，直接返回
        if (entityDevice == null || (!(entityDevice instanceof OgeSwitchModel))) {
            return;
        }
        // 只处理当前设备
        if (entityDevice.getDeviceID() != mSwitchModel.getDeviceID()) {
            return;
        }
        // The report is parsed into the shared model first, so both refresh methods below read the
        // new state.
        mSwitchModel.parse0402_01Report(entityDevice.getReportStates());
        // 刷新单控开关
        refreshOpen();
        // 刷新电量
        refreshPower();
    }

    @Override
    public void noticeOnLine() {
        // Any exception while changing the disconnect banner is printed instead of thrown.
        try {
            this.tv_disconnect_to_device.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void noticeOffLine() {
        try {
            this.tv_disconnect_to_device.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The method is synchronized and returns early for the tab already shown, so toggle only runs
     * on a real change.
     */
    public synchronized void updateState(int pageState) {
        if (currentState == pageState) {
            return;
        }
        currentState = pageState;
        toggle(pageState);
    }


    /**
     * CURRENT_STATE_PLUG shows the switch panel. Any other value shows the repeater panel and
     * highlights the second title.
     */
    private void toggle(int pageState) {
        if (pageState == CURRENT_STATE_PLUG) {    //插座
            mTvTitle1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_bg_colorful));
            mTvTitle2.setBackgroundDrawable(null);
            mTvTitle1.setTextColor(getResources().getColor(R.color.main_blue));
            mTvTitle2.setTextColor(getResources().getColor(R.color.home_item_white_bg));
            mLlSwitch.setVisibility(View.VISIBLE);
            mLlRepeater.setVisibility(View.GONE);

        } else { //路由
            mTvTitle1.setBackgroundDrawable(null);
            mTvTitle2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_device_color_right));
            mTvTitle1.setTextColor(getResources().getColor(R.color.home_item_white_bg));
            mTvTitle2.setTextColor(getResources().getColor(R.color.main_blue));
            mLlSwitch.setVisibility(View.GONE);
            mLlRepeater.setVisibility(View.VISIBLE);


        }
    }

    /**
     * The timer is stopped or started even when updateState returned early. startTimer checks for
     * an existing timer, so tapping the repeater title again never adds a second one.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_title_1:
                updateState(CURRENT_STATE_PLUG);
                stopTimer();
                break;
            case R.id.tv_title_2:
                updateState(CURRENT_STATE_REPEATER);
                startTimer();
                break;
        }
    }


    /**
     * Non-null exactly while the repeater tab is polling.
     */
    private Timer queryParamsTimer;

    private void startTimer() {
        if (queryParamsTimer == null) {
            queryParamsTimer = new Timer();
            // A delay of 0 and a period of 6 * 1000 ms query once at once and then every six
            // seconds. java.util.Timer runs the task on its own background thread, not the UI
            // thread.
            queryParamsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    queryParams();
                }
            }, 0, 6 * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops further queries once the activity is gone.
        super.onDestroy();
        stopTimer();
    }

    private void stopTimer() {
        if (queryParamsTimer != null) {
            // A cancelled java.util.Timer cannot be scheduled again, so the field is cleared to
            // let startTimer create a fresh one.
            queryParamsTimer.cancel();
            queryParamsTimer = null;
        }
    }

    /**
     * 查询路由相关参数
     */
    private void queryParams() {
        // Five parameter keys are requested in one read; the callback below looks each one up in
        // the result map by the same number.
        ArrayList<Integer> keys = new ArrayList<>();
        keys.add(3085);
        keys.add(3086);
        keys.add(3087);
        keys.add(1537);
        keys.add(2049);

        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, keys, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    // The result maps each requested key to its raw bytes; each pair is logged
                    // with the key in hex.
                    Map<Integer, byte[]> map = (Map<Integer, byte[]>) response.getResult();
                    for (Map.Entry<Integer, byte[]> param : map.entrySet()) {
                        L.i(TAG, "Key=" + Integer.toHexString(param.getKey()) + " value="
                                + Arrays.toString(param.getValue()));
                    }
                    // Key 3085 is turned into a short for the signal, and the first byte of 3086
                    // gives the client count. A missing or empty entry here, or under 1537 or
                    // 2049, throws into the outer catch, which skips all model updates and
                    // updateUIForRepeat.
                    short signal = ByteUtils.byteToShort(map.get(3085));
                    byte clientNum = map.get(3086)[0];
                    byte connectFlag = 0;
                    // Key 3087 is optional: if it is missing or empty, connectFlag stays 0 and the
                    // device is treated as not connected.
                    try {
                        connectFlag = map.get(3087)[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both SSIDs are decoded from raw bytes using the app-wide
                    // AppConstant.DEFAULT_CODE_TYPE charset.
                    String deviceApSsid = new String(map.get(2049),
                            AppConstant.DEFAULT_CODE_TYPE);
                    String routerSsid = new String(map.get(1537),
                            AppConstant.DEFAULT_CODE_TYPE);
                    mSwitchModel.setDeviceApSsid(deviceApSsid);
                    mSwitchModel.setRouterSsid(routerSsid);
                    mSwitchModel.setClientNum(clientNum);
                    mSwitchModel.setExactSignal(signal);
                    // Only a flag of exactly 0x01 counts as connected; 0x00 or any other byte
                    // means not connected.
                    mSwitchModel.setConnectRouter(connectFlag == (byte) 0x01 ? true : false);
                    updateUIForRepeat();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These two calls run even when parsing failed, because they sit outside the try
                // block.
                mCommonDevice.update(mCommonDevice.getId());
                mCommonAdapter.notifyDataSetChanged();
            }
        });
    }

    private void updateUIForRepeat() {
        // Subtitles are written by fixed index: row 0 gets the AP SSID, row 1 the router SSID, and
        // row 2 the client count put into the Row2 format string.
        mItems.get(0).value = getString(R.string.Relay_Switch_Row1_subtitle) + mSwitchModel.getDeviceApSsid();
        mItems.get(1).value = getString(R.string.Relay_Switch_Row3_subtitle) + mSwitchModel.getRouterSsid();
        mItems.get(2).value = String.format(getString(R.string.Relay_Switch_Row2_subtitle), mSwitchModel.getClientNum());
        mItemCommonAdapter.notifyDataSetChanged();

        // When connected, the top text gets the connected label plus a newline and the
        // signal-level string, and the router SSID goes into the middle message. When not
        // connected, there is no signal line and the SSID slot is left empty.
        if (mSwitchModel.isConnectRouter()) {
            // 已连接
            String des = String.format(getString(R.string.Relay_Switch_topMsg),
                    getString(R.string.Relay_Switch_Connected));
            String levelString = "\n" + getString(mSwitchModel.getSignalStringResId());
            mTvRepeatSignal.setText(des + levelString);
            mTvSignalName.setText(String.format(getString(R.string.Relay_Switch_middleMsg), mSwitchModel.getRouterSsid()));
        } else {
            // 没有连接
            String des = String.format(getString(R.string.Relay_Switch_topMsg),
                    getString(R.string.Relay_Switch_Unconnected));
            mTvRepeatSignal.setText(des);
            mTvSignalName.setText(String.format(getString(R.string.Relay_Switch_middleMsg), ""));
        }

        if (mSwitchModel.isConnectRouter()) {
            mIvConnectState.setImageResource(R.drawable.icon_connect);
        } else {
            mIvConnectState.setImageResource(R.drawable.icon_disconnect);
        }


    }

    @Override
    protected void refreshSubOpens() {

    }
}
