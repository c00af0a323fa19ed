/*
 * Drives one light or plug device from a single screen that switches between three panels: colour
 * and brightness control, two interactive modes, and a timer schedule. Each user action copies the
 * shared `device` model, changes the copy and sends it through `SeeTimeSmartSDK`. The requested
 * value is parked in a `new*` field. When the send succeeds, the matching receiver copies that
 * value into `device`, redraws the panel and writes a few columns back to the database. Status
 * also arrives from periodic queries, EventBus reports and the TCP service callback, and all of it
 * is merged into the same `device` instance. For a virtual device, changes are applied locally and
 * nothing is sent.
 */
package com.dalvevio.superapp.ControlModule.light;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.PixelUtils;
import com.dalvevio.common.ScreenUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.common2.Request;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.data.model.OgeLightValue;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.server.ServiceKeyType;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.ControlModule.light.hd.PigColorActivity;
import com.dalvevio.superapp.ControlModule.light.hd.ShakeControlActivity;
import com.dalvevio.superapp.ControlModule.light.pair.PairSettingActivity;
import com.dalvevio.superapp.ControlModule.light.timing.TimingAdapter;
import com.dalvevio.superapp.ControlModule.light.timing.TimingAdapterHelper;
import com.dalvevio.superapp.ControlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.DeviceModule.ir.ACMenuItem;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.superapp.view.TextMoveLayout;
import com.dalvevio.superapp.view.TitlePopup;
import com.dalvevio.uilib.ColorPickerView;
import com.dalvevio.uilib.MySeekBar;
import com.dalvevio.uilib.ScrollRelativeLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 灯控制界面
 */
public class LightControlActivity extends BaseControlActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    public static final String EVENT_TAG_DEVICE_NO_RESPONSE = "event_tag_device_no_response";
    public static final String EVENT_TAG_SEND_DATA_0x0E01 = "event_tag_send_data_0x0E01";
    public static final String EVENT_TAG_SEND_DATA_0x0E02_0x0105 = "event_tag_send_data_0x0E02_0x0105";
    public static final String EVENT_TAG_VIRTUAL_DEVICE_ADD_TIMING = "event_tag_virtual_device_add_timing";
    public static final String EVENT_TAG_VIRTUAL_DEVICE_MODIFY_TIMING = "event_tag_virtual_device_modify_timing";

    private String TAG = LightControlActivity.class.getSimpleName();

    private static final boolean SHOW_LOG = true;

    private LightControlActivity activity = this;
    /**
     * Replaced in `initView` by the model handed over through `mCommonDevice`. Every module and
     * receiver reads and mutates this one instance, so no panel keeps its own copy of the state.
     */
    private OgeLightModel device = new OgeLightModel();// 该灯
    private PaletteM paletteM;// 调色板和控制界面
    private TimingM timingM;// 定时里面
    private HDModule hdModule;

    /**
     * Values requested but not yet confirmed. Senders set them before calling `controlDevice`, and
     * `receiverControlDevice` copies them into `device` only after the SDK reports success. For W,
     * T, style and delay, -1 means there is nothing to apply, and the receiver returns early.
     */
    private int newR;// 传递到发送过程中的颜色值
    private int newG;
    private int newB;
    private int newW = -1;
    private int newPosition = 0;
    private int newT = -1;
    private int newStyle = -1;
    private int newDelay = -1;
    private boolean newOpen;
    /**
     * Loop condition of the timer polling thread started by `TimingM.queryingTiming`. Setting it
     * to false from `pauseModule`, `destroyModule` or `onDestroy` ends the thread at its next
     * check.
     */
    private boolean queryTiming;
    /**
     * While either flag is true, control and status receivers return without applying W or colour
     * results.
     */
    private boolean WChanging = false;
    private boolean colorChanging = false;
    private AlertDialog alertDialog;
    private AnimationDrawable animConnect;

    /**
     * Wall-clock time in milliseconds of the last control or timer response handled, refreshed by
     * `receiverControlDevice` and `receiverTimings`.
     */
    private long lastTimeReceiveDate = 0;
    private boolean isQueryStatus;

    private RelativeLayout container;

    /**
     * Command byte buffers that `onResume` resets to empty arrays each time the screen comes back
     * to the foreground.
     */
    byte[] localControlCMD = new byte[0];
    byte[] remoteControlCMD = new byte[0];
    byte[] controlCMD3_0 = new byte[0];

    /**
     * While true, `TimingM.startModule` seeds a virtual device with two default timers, then
     * clears it. `onResume` clears it for real devices, so the seeding happens at most once per
     * screen instance.
     */
    private boolean isFirstIn = true;

    RadioGroup radioGroup;
    RadioButton mRadioButton1;
    RadioButton mRadioButton2;
    RadioButton mRadioButton3;
    /**
     * Casts the response result to a timer list and hands it to `receiverTimings`, which replaces
     * the stored timers.
     */
    public IResponseCallback timimgCallback;

    /**
     * Must run after `setContentView` and before `initView`, because `initView` and
     * `setBottomDrawables` use these radio references immediately.
     */
    private void Oge_InitBind() {
        radioGroup = (RadioGroup) findViewById(R.id.rg_bottom);
        mRadioButton1 = (RadioButton) findViewById(R.id.rb_palette);
        mRadioButton2 = (RadioButton) findViewById(R.id.rb_hudong);
        mRadioButton3 = (RadioButton) findViewById(R.id.rb_timing);
    }

    /**
     * `requestWindowFeature` has to come before `setContentView`, because Android rejects window
     * features once content is set. EventBus registration precedes `initView` so the subscribers
     * are live by the time modules start. Any exception is only printed, which leaves the screen
     * partly built rather than closing it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        clearGreyTop();
        setContentView(R.layout.activity_control3);

        Oge_InitBind();

        try {
            EventBus.getDefault().register(this);
            initView();
            initBindCallBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An online state of 2 is the one that shows the "disconnected" banner here. `noticeOnLine`
     * and `noticeOffLine` toggle the same view later.
     */
    private void initView() {
        tv_disconnect_to_device = (TextView) findViewById(R.id.tv_disconnect_to_device);
        if (mCommonDevice.getOnLineState() == 2) {
            tv_disconnect_to_device.setVisibility(View.VISIBLE);
        } else {
            tv_disconnect_to_device.setVisibility(View.GONE);
        }
        // 使用拿到从前A传过来的数据
        device = (OgeLightModel) mCommonDevice;
        // With no model, the screen finishes before any module is built, so `paletteM` and
        // `timingM` stay null. `onDestroy` guards against that. A non-zero device ID marks the
        // model as a real device.
        if (device == null) {
            L.e(TAG, "initView 数据库中没有该设备！", true);
            L.i(TAG, "DeviceControlActivity initView finish-------", true);
            finish();
            return;
        } else {
            if (device.getDeviceID() != 0) {
                device.setVirtualDevice(false);
            }
        }
        timimgCallback = new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                List<OgeLightTiming> result = (List<OgeLightTiming>) response
                        .getResult();
                receiverTimings(result);
            }
        };
        // Each module constructor calls its own `createModule`, which looks up views and reads
        // `device`. These therefore run only after `device` has been assigned.
        paletteM = new PaletteM();
        timingM = new TimingM();
        hdModule = new HDModule();

        // 取出默认显示的模块
        int focus = getIntent().getIntExtra("focus", 0);
        // The "focus" extra picks the first panel: 0 palette, 1 interaction, 2 timer, default 0.
        // The matching radio child is checked before the listener is attached, so
        // `onCheckedChanged` does not call `changeModule` a second time.
        changeModule(focus);
        ((RadioButton) radioGroup.getChildAt(focus)).setChecked(true);

        radioGroup.setOnCheckedChangeListener(this);
        setBottomDrawables();
        if (device.isT2C_CW() || device.isDKLightDtrips()) {

        } else {
        }
    }

    /**
     * `setCompoundDrawables` draws nothing unless bounds are set, so all three icons get explicit
     * bounds first. The size comes from `ScreenUtils.getPercentLen` with value 40: axis argument 0
     * for the width and 1 for the height.
     */
    private void setBottomDrawables() {
        Drawable drawable1 = ActivityCompat.getDrawable(this, R.drawable.selector_device_control_order);

        Drawable drawable2 = ActivityCompat.getDrawable(this, R.drawable.selector_device_control_hd);

        Drawable drawable3 = ActivityCompat.getDrawable(this, R.drawable.selector_device_control_);

        int bottom_width = ScreenUtils.getPercentLen(this, 0, (int) 40);

        int bottom_height = ScreenUtils.getPercentLen(this, 1, (int) 40);

        drawable1.setBounds(0, 0, bottom_width, bottom_height);
        drawable2.setBounds(0, 0, bottom_width, bottom_height);
        drawable3.setBounds(0, 0, bottom_width, bottom_height);
        mRadioButton1.setCompoundDrawables(null, drawable1, null, null);
        mRadioButton2.setCompoundDrawables(null, drawable2, null, null);
        mRadioButton3.setCompoundDrawables(null, drawable3, null, null);

        mRadioButton1.setText(getString(R.string.Light_Control_Title));
        mRadioButton2.setText(getString(R.string.Light_Control_Interaction));
        mRadioButton3.setText(getString(R.string.TimerView_Title));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_palette:
                changeModule(0);
                break;
            case R.id.rb_hudong:
                changeModule(1);
                break;
            case R.id.rb_timing:
                changeModule(2);
                break;
        }
    }

    private void refreshHostName() {
    }

    private void refreshState() {
        if (device.getOnLineState() == 1 || device.getOnLineState() == 3) {
        } else if (device.getOnLineState() == 2) {
        }
    }

    // 刷新设备颜色情况
    private void refreshRGB() {
        int r = device.getRGB()[0];
        int g = device.getRGB()[1];
        int b = device.getRGB()[2];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back: // 退出界面
                L.i(TAG, "-----------rl  back被点击-----", true);
                finish();
                break;
            case R.id.rl_switch: // 开关
                setOpen(!device.isSwitchState());
                break;
            default:
                break;
        }
    }

    // 将颜色值传到发送层去
    private void setColor(int r, int g, int b) {
        // Example: picking (255, 0, 0) copies `device`, sets RGB 255/0/0 and forces it on. For
        // light types other than 5, a non-zero best W from the RGB is written into both the copy
        // and the live model, and the W bar redraws at once, before the send is confirmed. Special
        // ways 1, 2 and 7 are reset to steady style 0 on the copy. Control type 1 makes the
        // receiver apply `newR`, `newG` and `newB`.
        newR = r;
        newG = g;
        newB = b;
        OgeLightModel device2 = device.copy();
        device2.setRGB(r, g, b);
        device2.setSwitchState(true);
        if (device.getLightType() != 5) {
            newW = device2.getBestWByRGB();
            if (newW != 0) {
                device2.setW(newW);
                device.setW(newW);
                paletteM.refreshW();
            }
        }
        if (device.getSpecialWay() == 1 ||
                device.getSpecialWay() == 2 ||
                device.getSpecialWay() == 7) {
            device2.setSpecialWay(0);
        }
        // 将改好数据的灯传到发送层去
        controlDevice(1, device2);
    }

    // 将调色之后的W值传到发送层去
    private void setW(int w, int t) {
        // When `t` is non-zero, the white T goes into the copy and becomes pending as well. A zero
        // `t` sets `newT` to -1, so a later type-3 response has nothing to apply. For example, a
        // type-5 light with both bars at 0 calls this as `setW(0, 21)`.
        newW = w;
        OgeLightModel device2 = device.copy();
        device2.setW(w);
        if (t != 0) {
            newT = t;
            device2.setWhiteT(t);
        } else {
            newT = -1;
        }
        device2.setSwitchState(true);
        controlDevice(2, device2);
        L.e(TAG, "newW=" + newW);
    }

    /**
     * Per-channel brightness for the value-list layout. `position` is the row index. The type-2
     * receiver passes `newW` and `newPosition` to `setAfterValueW` when the light type is 3.
     */
    private void setValueW(int w, int position) {
        newW = w;
        newPosition = position;
        OgeLightModel device2 = device.copy();
        device2.setValueW(w, position);
        device2.setSwitchState(true);
        controlDevice(2, device2);
    }

    // 将调色之后的色温值传到发送层去
    private void setWhiteT(int t, int w) {
        // Mirror of `setW` for the temperature bar. A non-zero `w` is sent as white W and becomes
        // pending, while zero sets `newW` to -1 so a type-2 response would skip. The command goes
        // out as control type 3.
        newT = t;
        OgeLightModel device2 = device.copy();
        device2.setT(t);
        if (w != 0) {
            newW = w;
            device2.setWhiteW(w);
        } else {
            newW = -1;
        }
        device2.setSwitchState(true);
        controlDevice(3, device2);
    }

    // 将调色之后的T值传到发送层去
    private void setT(int t, int r, int g, int b) {
        // Sends the temperature together with the picked RGB as control type 3. The type-3
        // receiver applies only `newT`; the recorded RGB stays pending for a later type-1
        // response.
        newR = r;
        newG = g;
        newB = b;
        newT = t;
        OgeLightModel device2 = device.copy();
        device2.setT(t);
        Log.i(TAG, "色温" + t);
        device2.setSwitchState(true);
        device2.setRGB(r, g, b);
        controlDevice(3, device2);

    }

    /**
     * For light types 3 and 4, the first byte of the copy's RGBWT array is forced to 255 before
     * sending. Control type 0 makes the receiver set the switch state to `newOpen` rather than
     * forcing it on.
     */
    private void setOpen(boolean open) {//开关灯处理
        newOpen = open;
        OgeLightModel device2 = device.copy();
        device2.setSwitchState(open);
        // 开关灯赋值特殊处理
        if (device.getLightType() == 3 || device.getLightType() == 4) {
            device2.getRGBWT()[0] = (byte) 255;
        }
        controlDevice(0, device2);
    }

    /**
     * Virtual devices return before sending, so no receiver runs and `device` is left unchanged.
     * On success, `lastControlTime` is stamped first; that blocks status replies for requests sent
     * within the next second. The request tag is then parsed as the control type, and a
     * non-numeric tag would throw `NumberFormatException` inside the callback.
     */
    private void controlDevice(int type, OgeLightModel device2) {//发送控制指令
        if (device2.isVirtualDevice()) {
            L.i(TAG, "虚拟设备控制,不发送指令");
            return;
        }
        SeeTimeSmartSDK.setLight(device2, type, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                lastControlTime = System.currentTimeMillis();
                receiverControlDevice(Integer.parseInt(request.getTag().toString()));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets the command buffers and re-sets the bottom labels. Virtual devices return before
     * `isFirstIn` is cleared, which keeps the default-timer seeding armed. For a real device with
     * the timer panel showing, online states 3 and 1 both start polling; `queryingTiming` returns
     * at once if a poll loop is already running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        localControlCMD = new byte[0];
        remoteControlCMD = new byte[0];
        controlCMD3_0 = new byte[0];

        mRadioButton1.setText(getString(R.string.Light_Control_Title));
        mRadioButton2.setText(getString(R.string.Light_Control_Interaction));
        mRadioButton3.setText(getString(R.string.TimerView_Title));

        if (device.isVirtualDevice()) {
            return;
        }
        isFirstIn = false;
        if (timingM.focus && !device.isVirtualDevice()) {
            //查询定时列表
            if (device.getOnLineState() == 3) {
                timingM.queryingTiming();
            } else if (device.getOnLineState() == 1) {
                timingM.queryingTiming();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every runnable and message this screen posted.
        handler.removeCallbacksAndMessages(null);
        // `paletteM` is null when `initView` finished early, so the destroy call is wrapped to
        // absorb that. Clearing `queryTiming` stops the polling thread only after its current
        // sleep, which can be up to 6 s.
        try {
            paletteM.destroyModule();
        } catch (Exception e) {
            e.printStackTrace();
        }
        queryTiming = false;
        EventBus.getDefault().unregister(this);
    }

    // 接受器--查询设备状态
    public void receiverQueryDeviceStatus(Request request, OgeLightModel device2) {
        // A query reply is ignored while `colorChanging` is set. If the device was online (state
        // 1) and the server now reports state 2, a toast is shown and `finish` is called, but
        // `finish` does not return from this method.
        if (colorChanging)
            return;
        isQueryStatus = true;
        //显示设备不在线
        if (device.getOnLineState() == 1 && device2.getServerState() == 2) {
            ToastUtils.show(this, getString(R.string.Show_msg_device_lineoff));
            finish();
        }
        // Accepts only status from requests sent at least 1000 ms after the last confirmed
        // control. Example: with `lastControlTime` at 10000, a request sent at 10500 is dropped
        // and one sent at 11000 is applied. This stops a stale reply from undoing a change the
        // user just made. Zero means no control has happened yet.
        if ((lastControlTime == 0) ||
                (request.getSendTime() >= lastControlTime + 1000)) {//只能接收控制结束1秒后的状态更新
            copyDeviceQuery(device, device2);
            paletteM.refresh();
            timingM.refreshDelay();
            refreshRGB();
            refreshHostName();
            device.update();
            ContentValues cv = new ContentValues();
            cv.put("delayTime", device.getDelayTime());
            OgeLightModel.update(OgeLightModel.class, cv, device.getId());
        }
    }

    /**
     * Copies exactly these five fields. Every other field of the target, such as IDs or the online
     * state, keeps its current value.
     */
    private void copyDeviceQuery(OgeLightModel byDeviceId, OgeLightModel fromDevice) {//复制设备状态
        byDeviceId.setSwitchState(fromDevice.isSwitchState());
        byDeviceId.setRGBWT(fromDevice.getRGBWT());
        byDeviceId.setSpecialWay(fromDevice.getSpecialWay());
        byDeviceId.setDelayTime(fromDevice.getDelayTime());
        byDeviceId.setDeviceName(fromDevice.getDeviceName());
    }

    // 接受器--响应灯控制
    public void receiverControlDevice(int type) {
        // Control types come from the senders: 0 switch, 1 colour, 2 W, 3 T, 4 style. An early
        // return skips not only the value but also the switch-state update and the database write
        // at the end. A type-1 reply whose pending RGB is all zeros is ignored.
        lastTimeReceiveDate = new Date().getTime();

        if (type == 1) {// 颜色
            if (colorChanging)
                return;
            if ((newR == 0) && (newG == 0) && (newB == 0)) {
                return;
            }
            device.setRGB(newR, newG, newB);
            refreshRGB();
        }
        if (type == 2) {// W亮度
            if (WChanging)
                return;
            if (newW == -1)
                return;
            if (device.getLightType() == 3) {
                device.setAfterValueW(newW, newPosition);
            } else {
                device.setW(newW);
            }
            paletteM.refreshW();
        }
        if (type == 3) { // 色温
            if (newT == -1)
                return;
            device.setT(newT);
            paletteM.refreshT();

        }
        if (type == 4) // 样式
        {
            if (newStyle == -1)
                return;
            device.setSpecialWay(newStyle);
            paletteM.refreshStyle();
        }
        // 开关量调整
        device.setSwitchState(true); // 打开设备
        // Any confirmed change of types 1 to 4 implies the light is on. Only a type-0 reply uses
        // the requested `newOpen`.
        if (type == 0) {
            device.setSwitchState(newOpen);
        }
        paletteM.refreshOpen();

        // Writes only the switch state, special way and RGBWT columns for this row, keyed by the
        // local database id.
        ContentValues cv = new ContentValues();
        cv.put("switchState", device.isSwitchState());
        cv.put("specialWay", device.getSpecialWay());
        cv.put("RGBWT", device.getRGBWT());
        OgeLightModel.update(OgeLightModel.class, cv, device.getId());

    }

    /**
     * Replaces the stored timers for this device: every row found by device id is deleted, then
     * each received timer is saved. The argument must be non-null, since it is iterated without a
     * check. The in-memory list keeps only timers whose `getUsed()` is not 2. The rows are then
     * read back and saved once more before the list is redrawn.
     */
    public void receiverTimings(List<OgeLightTiming> timingList) {
        lastTimeReceiveDate = new Date().getTime();

        // 删除所有定时，再保存定时
        List<OgeLightTiming> timings = device.getTimingsByDid();
        for (int i = 0; i < timings.size(); i++) {
            OgeLightTiming.delete(OgeLightTiming.class, timings.get(i).getId());
        }
        for (OgeLightTiming ogeLightTiming : timingList) {
            ogeLightTiming.save();
        }
        timingM.timingList = new ArrayList<OgeLightTiming>();
        for (OgeLightTiming timming : timingList) {
            if (timming.getUsed() != 2) {
                timingM.timingList.add(timming);
            }
        }

        timings = device.getTimingsByDid();
        for (OgeLightTiming timing : timings) {
            timing.save();
        }
        timingM.refreshTimingLine();
    }

    /**
     * `newDelay` is in minutes and the model stores seconds. For example, 30 becomes 1800, which
     * `refreshDelay` shows as 50 % of an hour.
     */
    public void receiverDelay() {
        device.setDelayTime(newDelay * 60);
        device.update(device.getId());
        timingM.refreshDelay();
        ContentValues cv = new ContentValues();
        cv.put("delayTime", device.getDelayTime());
        OgeLightModel.update(OgeLightModel.class, cv, device.getId());

    }

    // 切换模块
    private void changeModule(int moduleIndex) {
        // A module is started only if it is not already focused, so re-selecting the current tab
        // does not restart or re-query it. For the palette, start runs before the others pause.
        // For the other two panels, the rest are paused first. Pausing the timer also stops its
        // polling.
        switch (moduleIndex) {
            case 0:
                if (!paletteM.focus) {
                    paletteM.startModule();
                    hdModule.pauseModule();
                    timingM.pauseModule();
                }
                break;
            case 1:
                if (!hdModule.focus) {
                    paletteM.pauseModule();
                    timingM.pauseModule();
                    hdModule.startModule();

                }
                break;
            case 2:
                if (!timingM.focus) {
                    paletteM.pauseModule();
                    hdModule.pauseModule();
                    timingM.startModule();
                }
                break;
        }
    }

    /**
     * Virtual devices only. The new timer is appended in memory and the list redrawn; nothing is
     * saved to the database.
     */
    @Subscriber(tag = EVENT_TAG_VIRTUAL_DEVICE_ADD_TIMING)
    public void sendTimingFromVirtualDeviceAddTiming(OgeLightTiming ogeLightTiming) {
        timingM.timingList.add(ogeLightTiming);
        timingM.refreshTimingLine();
    }

    /**
     * `List.remove` drops the first element equal to the argument under `OgeLightTiming.equals`,
     * and the argument is then appended. If no element matches, the list simply grows by one.
     */
    @Subscriber(tag = EVENT_TAG_VIRTUAL_DEVICE_MODIFY_TIMING)
    public void sendTimingFromVirtualDeviceModifyTiming(OgeLightTiming ogeLightTiming) {
        timingM.timingList.remove(ogeLightTiming);
        timingM.timingList.add(ogeLightTiming);
        timingM.refreshTimingLine();
    }

    /**
     * The payload is cast to `OgeCommonDeviceModel`, and reports for any other device id are
     * ignored. For a match, the report states are parsed into `device` and the palette and delay
     * bar are redrawn before `clearReceiversTimes` runs.
     */
    @Subscriber(tag = "ReportParser0x0402_41")
    public void receiverReport(Object object) {
        L.e(TAG, "收到上报数据 0x0402-41");
        OgeCommonDeviceModel deviceStatus = (OgeCommonDeviceModel) object;
        if (deviceStatus.getDeviceID() == device.getDeviceID()) {
            device.parse0402_42Report(deviceStatus.getReportStates());
            paletteM.refresh();
            timingM.refreshDelay();
            clearReceiversTimes();
        }
    }

    /**
     * A null or empty list is ignored. Ownership is decided from the first timer's device id only,
     * and a match replaces the whole stored set via `receiverTimings`.
     */
    @Subscriber(tag = "ReportParser0x0402_42")
    public void receiverReportTimings(Object object) {
        L.e(TAG, "收到上报数据 0x0402-42 更新定时");
        List<OgeLightTiming> timingList = (List<OgeLightTiming>) object;
        if (timingList == null || timingList.isEmpty()) {
            return;
        }
        if (timingList.get(0).getDeviceId() == device.getDeviceID()) {
            L.e(TAG, "收到上报数据 0x0402-42 更新定时");
            receiverTimings(timingList);
            clearReceiversTimes();
        }
    }

    /**
     * Time in milliseconds of the last confirmed control, set in the SDK success callbacks. Zero
     * means none yet, which lets every status reply through the 1-second gate.
     */
    private long lastControlTime = 0;

    /**
     * Shared lifecycle for the three panels. `focus` is true only between `startModule` and
     * `pauseModule`, while the panel is visible. It is what `changeModule` and the timer polling
     * loop check.
     */
    private abstract class Module {
        protected boolean isCreated;
        protected boolean focus;

        abstract public void createModule();

        abstract public void startModule();

        abstract public void pauseModule();

        abstract public void destroyModule();
    }

    // 色盘模块
    private class PaletteM extends Module implements View.OnClickListener {
        /**
         * Palette panel that builds one of four layouts from the light type. Type 3 gets a
         * per-channel value list, type 4 a multi-channel switch grid, type 5 two white sliders,
         * and any other type the normal or km36 colour layout. Each branch hides the layouts it
         * does not use.
         */
        private RelativeLayout rl_content_palette;
        private ImageView ivColorFill;
        private RelativeLayout style1, style2, style3, style4, style5;
        private RelativeLayout[] styles;
        private TextView sp2, sp3, sp4, sp5;
        private TextView[] sp;// 虚线
        private RelativeLayout rl_back;
        public ImageView iv_in_lingt;
        private RelativeLayout rl_right_menu;
        /**
         * `styleTexts`, `drawables` and `normalDrawables` are parallel to `styles`. Index 0 to 4
         * stands for special way 0, 1, 3, 4 and 7, as mapped in `refreshStyle`.
         */
        private int[] styleTexts = new int[]{R.string.Light_Control_Effect_Bright,
                R.string.Light_Control_Effect_Stream,
                R.string.Light_Control_Effect_Breathe,
                R.string.Light_Control_Effect_Flashing,
                R.string.Light_Control_Effect_Colorful};
        private int drawables[] = new int[]{R.drawable.icon_style_1,
                R.drawable.icon_style_2, R.drawable.icon_style_3,
                R.drawable.icon_style_4, R.drawable.icon_style_5};
        private int normalDrawables[] = new int[]{R.drawable.icon_style_normal_1,
                R.drawable.icon_style_normal_2, R.drawable.icon_style_normal_3,
                R.drawable.icon_style_normal_4, R.drawable.icon_style_normal_5};

        /**
         * One bit mask per style, tested against `getProductAttribute()[5]` in `setStyle()`. The
         * masks are bits 0, 1, 3, 4 and 7, the same numbers as the special-way codes of the five
         * styles.
         */
        private byte[] repeatBytes = new byte[]{0X01, 0X02, 0X08, 0X10,
                (byte) 0X80};

        private TextView[] styleTextView = new TextView[5];
        private ImageView[] styleImageView = new ImageView[5];

        private SeekBar km36W;

        private ColorPickerView lnPicker;
        /**
         * Which picker tab is showing: 1 for the colourful picker, 2 for the other one. Tapping
         * the tab that is already active returns early.
         */
        private volatile int color_pick_status = 1;
        private TextView tv_title_colorful;
        private TextView tv_title_ln;
        private ColorPickerView colorfulPicker;
        private LinearLayout mParentView;
        private PixelUtils mColorUtils;
        private TextMoveLayout textMoveLayout;
        private SeekBar seekbar_light_1;
        private TextMoveLayout whiteTextMoveLayout;
        private int screenWidth;
        private TextPaint mPaint;

        private TextView moveText;
        private SeekBar seekbar_light_2;
        private LinearLayout mWhiteParentView;
        private ViewGroup.LayoutParams layoutParams;
        private int mLeftMargin;
        private TextView mKm36Style;
        private LinearLayout mLl_pair;
        private ScrollRelativeLayout rlEffect;
        private ScrollRelativeLayout rlDelayLight;
        private RecyclerView mLvOgeLight;
        private List<ACMenuItem> mOgeItems;
        private MultiItemTypeAdapter<OgeLightValue> lightAdapter;

        private CommonAdapter<ACMenuItem> mItemCommonAdapter;
        private ImageView mIvSwitch;
        private boolean mSubSwitchOn;
        private TextView mTvMax;
        private long lastUpdateListTime;

        /**
         * The colour utility is built from a drawable bitmap before `createModule`. `createModule`
         * reads `device`, so this object can only be built after `initView` has set it.
         */
        public PaletteM() {
            mColorUtils = new PixelUtils(BitmapFactory.decodeResource(getResources(), R.drawable.bg_color_3));
            createModule();
        }

        /**
         * Colour strings for the value-list rows, indexed by a 1-based colour number. They are
         * loaded only in the type-3 branch.
         */
        private String[] mColors;

        /**
         * `parent` is set to the chosen layout, and every later `parent.findViewById` depends on
         * that choice. Views that exist only in one layout, such as `mIvSwitch`, `lightAdapter` or
         * `km36W`, stay null in the other branches. The refresh methods therefore branch on the
         * same light type before using them.
         */
        @Override
        public void createModule() {
            isCreated = true;
            rl_content_palette = (RelativeLayout) findViewById(R.id.rl_content_palette);
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();

            // Value-list layout. Rows come from `device.getDeviceValueList()`. The last row uses
            // delegate `type2` (styles) and all other rows use `type1` (a brightness bar each).
            if (device.getLightType() == 3) {
                parent = (RelativeLayout) rl_content_palette.findViewById(R.id.rl_value_pelette);
                findViewById(R.id.rl_normal_palette).setVisibility(View.GONE);
                findViewById(R.id.rl_km36_palette).setVisibility(View.GONE);
                findViewById(R.id.rl_switch_pelette).setVisibility(View.GONE);
                findViewById(R.id.rl_white_palette).setVisibility(View.GONE);
                ((TextView) parent.findViewById(R.id.tv_title)).setText(device.getDeviceName());
                iv_in_lingt = (ImageView) parent.findViewById(R.id.iv_in_lingt);
                mLvOgeLight = (RecyclerView) parent.findViewById(R.id.lv_value);
                //回到主界面按钮
                rl_back = (RelativeLayout) parent.findViewById(R.id.rl_back);
                rl_back.setOnClickListener(this);
                rl_right_menu = (RelativeLayout) parent.findViewById(R.id.rl_right_menu);
                rl_right_menu.setOnClickListener(this);

                iv_in_lingt.setOnClickListener(this);

                ogeLightValue = device.getDeviceValueList();
                mColors = getResources().getStringArray(R.array.light_colors);
                lightAdapter = new MultiItemTypeAdapter<OgeLightValue>(LightControlActivity.this, ogeLightValue);
                lightAdapter.addItemViewDelegate(type1);
                lightAdapter.addItemViewDelegate(type2);
                // Marks the list as scrolling while it is dragged or settling. `refreshW` then
                // skips replacing adapter data in the middle of a scroll.
                mLvOgeLight.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                                || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            isScrolling = true;
                        } else {
                            isScrolling = false;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
                mLvOgeLight.setLayoutManager(new LinearLayoutManager(LightControlActivity.this));
                mLvOgeLight.setAdapter(lightAdapter);

            } else if (device.getLightType() == 4) {
                // Multi-channel switch layout with a main switch, the style row and a grid of
                // channel buttons built from the channel count.
                parent = (RelativeLayout) rl_content_palette.findViewById(R.id.rl_switch_pelette);
                findViewById(R.id.rl_normal_palette).setVisibility(View.GONE);
                findViewById(R.id.rl_km36_palette).setVisibility(View.GONE);
                findViewById(R.id.rl_value_pelette).setVisibility(View.GONE);
                findViewById(R.id.rl_white_palette).setVisibility(View.GONE);
                //设备名称
                ((TextView) parent.findViewById(R.id.tv_title)).setText(device.getDeviceName());
                //开关按钮
                mIvSwitch = (ImageView) parent.findViewById(R.id.iv_switch);
                mIvSwitch.setOnClickListener(this);
                rl_back = (RelativeLayout) parent.findViewById(R.id.rl_back);
                rl_back.setOnClickListener(this);
                rl_right_menu = (RelativeLayout) parent.findViewById(R.id.rl_right_menu);
                rl_right_menu.setOnClickListener(this);
                //设置风格
                setStyleOnclick();
                setStyle();
                refreshStyle();
                mLvOgeLight = (RecyclerView) parent.findViewById(R.id.rv_switch);
                // Channel buttons call `switchIndex(position + 1)`, so channels are 1-based; index
                // 0 is reserved for the main switch in `onClick`.
                mOgeItems = ACMenuItem.createPlugControlSwitchMenus(activity, device.getModuleChannelNumAttr());
                mItemCommonAdapter = new CommonAdapter<ACMenuItem>(activity, R.layout.rv_item_plug_control_switch, mOgeItems) {
                    @Override
                    protected void convert(ViewHolder holder, ACMenuItem item, int position) {
                        holder.setText(R.id.iv_menu_text, item.getText());
                        holder.setImageResource(R.id.iv_menu_icon, item.isSelected() ? item.getResSelectId() : item.getResId());
                        holder.setOnClickListener(R.id.rl_menu, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switchIndex(position + 1);
                            }
                        });
                    }

                };
                // Column count is the channel count capped at 4. For example, 6 channels give 4
                // columns and 2 rows.
                mLvOgeLight.setLayoutManager(new GridLayoutManager(LightControlActivity.this, mOgeItems.size() > 4 ? 4 : mOgeItems.size()));
                mLvOgeLight.setAdapter(mItemCommonAdapter);
                // With one channel or fewer, the grid is hidden and only the main switch controls
                // the device.
                if (device.getModuleChannelNumAttr() <= 1) {
                    mLvOgeLight.setVisibility(View.GONE);
                }
            } else if (device.getLightType() == 5) {
                // 纯白灯
                parent = (RelativeLayout) rl_content_palette.findViewById(R.id.rl_white_palette);
                // White-light layout. Bar `ll_seek_1` sends temperature (listener type 1) and bar
                // `ll_seek_2` sends brightness (listener type 0). Both pickers send colour through
                // `setColor`.
                findViewById(R.id.rl_normal_palette).setVisibility(View.GONE);
                findViewById(R.id.rl_km36_palette).setVisibility(View.GONE);
                findViewById(R.id.rl_switch_pelette).setVisibility(View.GONE);
                findViewById(R.id.rl_value_pelette).setVisibility(View.GONE);
                iv_in_lingt = (ImageView) parent.findViewById(R.id.iv_in_lingt);
                mLvOgeLight = (RecyclerView) parent.findViewById(R.id.lv_value);
                //回到主界面按钮
                rl_back = (RelativeLayout) parent.findViewById(R.id.rl_back);
                rl_back.setOnClickListener(this);
                rl_right_menu = (RelativeLayout) parent.findViewById(R.id.rl_right_menu);
                rl_right_menu.setOnClickListener(this);

                iv_in_lingt.setOnClickListener(this);

                ivColorFill = (ImageView) parent.findViewById(R.id.iv_color_fill);
                tv_title_colorful = (TextView) parent.findViewById(R.id.tv_title_colorful);
                tv_title_colorful.setOnClickListener(this);
                tv_title_ln = (TextView) parent.findViewById(R.id.tv_title_ln);
                tv_title_ln.setOnClickListener(this);

//			设置风格
                setStyleOnclick();
                setStyle();
                refreshStyle();

                colorfulPicker = (ColorPickerView) parent.findViewById(R.id.color_picker_colorful);
                lnPicker = (ColorPickerView) parent.findViewById(R.id.color_picker_ln);
                colorfulPicker.setOnColorChangedListenner(new ColorChangedListener(0));
                lnPicker.setOnColorChangedListenner(new ColorChangedListener(0));

                mWhiteParentView = (LinearLayout) findViewById(R.id.ll_seek_1).findViewById(R.id.ll_parent);

                whiteTextMoveLayout = (TextMoveLayout) parent.findViewById(R.id.ll_seek_1).findViewById(R.id.textLayout);
                seekbar_light_1 = (SeekBar) findViewById(R.id.ll_seek_1).findViewById(R.id.seekbar_light);
                setMoveTextView(seekbar_light_1, whiteTextMoveLayout);
                getChildenLayoutParams(mWhiteParentView);
                TextView whiteTextView = (TextView) whiteTextMoveLayout.getChildAt(0);
                seekbar_light_1.setOnSeekBarChangeListener(new SeebarChangeListener(whiteTextView, 1));


                mParentView = (LinearLayout) parent.findViewById(R.id.ll_seek_2).findViewById(R.id.ll_parent);
                textMoveLayout = (TextMoveLayout) parent.findViewById(R.id.ll_seek_2).findViewById(R.id.textLayout);
                seekbar_light_2 = (SeekBar) parent.findViewById(R.id.ll_seek_2).findViewById(R.id.seekbar_light);
                setMoveTextView(seekbar_light_2, textMoveLayout);
                getChildenLayoutParams(mParentView);
                TextView textView = (TextView) textMoveLayout.getChildAt(0);
                seekbar_light_2.setOnSeekBarChangeListener(new SeebarChangeListener(textView, 0));

                // Both white bars run from 0 to 100, and their progress is sent unchanged, unlike
                // the other layouts, which add 1.
                seekbar_light_1.setMax(100);
                seekbar_light_2.setMax(100);

            } else {
                // Lights reporting `isT2C_CW()` or `isDKLightDtrips()` use the km36 layout, and
                // every other type uses the normal layout.
                if (device.isT2C_CW() || device.isDKLightDtrips()) {
                    parent = (RelativeLayout) rl_content_palette.findViewById(R.id.rl_km36_palette);
                } else {
                    parent = (RelativeLayout) rl_content_palette.findViewById(R.id.rl_normal_palette);
                }
                //退出该界面
                rl_back = (RelativeLayout) parent.findViewById(R.id.rl_back);
                rl_back.setOnClickListener(this);
                rl_right_menu = (RelativeLayout) parent.findViewById(R.id.rl_right_menu);
                rl_right_menu.setOnClickListener(this);

                ivColorFill = (ImageView) parent.findViewById(R.id.iv_color_fill);

                iv_in_lingt = (ImageView) parent.findViewById(R.id.iv_in_lingt);
                iv_in_lingt.setOnClickListener(this);


                setStyleOnclick();
                // Subtypes 225 and 161 show the pairing entry, and 161 also relabels it. Tapping
                // it opens `PairSettingActivity` with this device.
                if (device.getDeviceSubType() == 225) {
                    mLl_pair = (LinearLayout) parent.findViewById(R.id.ll_pair);
                    mLl_pair.setVisibility(View.VISIBLE);
                    mLl_pair.setOnClickListener(this);
                } else if (device.getDeviceSubType() == 161) {
                    mLl_pair = (LinearLayout) parent.findViewById(R.id.ll_pair);
                    mLl_pair.setVisibility(View.VISIBLE);
                    mLl_pair.setOnClickListener(this);
                    TextView tv_pair = (TextView) parent.findViewById(R.id.tv_pair);
                    tv_pair.setText(R.string.Light_Setting_Tongdeng_Pair_Title);
                }
                L.e(TAG, "LightTypeAttr=" + device.getLightTypeAttr());
                if (device.isT2C_CW() || device.isDKLightDtrips()) {
                    findViewById(R.id.rl_normal_palette).setVisibility(View.GONE);
                    findViewById(R.id.rl_value_pelette).setVisibility(View.GONE);
                    findViewById(R.id.rl_switch_pelette).setVisibility(View.GONE);
                    findViewById(R.id.rl_white_palette).setVisibility(View.GONE);
                    // The km36 bar sends brightness, and its picker sends temperature plus colour
                    // through `ColorChangedListener(1)`. The style toggle text alternates between
                    // two styles.
                    km36W = (SeekBar) parent.findViewById(R.id.ll_seek_2).findViewById(R.id.seekbar_light);
                    mParentView = (LinearLayout) findViewById(R.id.ll_seek_2).findViewById(R.id.ll_parent);
                    textMoveLayout = (TextMoveLayout) parent.findViewById(R.id.ll_seek_2).findViewById(R.id.textLayout);
                    setMoveTextView(km36W, textMoveLayout);
                    getChildenLayoutParams(mParentView);
                    TextView textView = (TextView) textMoveLayout.getChildAt(0);
                    km36W.setOnSeekBarChangeListener(new KM36SeekbarChangeListener(textView));
                    lnPicker = (ColorPickerView) parent.findViewById(R.id.color_picker_ln);
                    lnPicker.setOnColorChangedListenner(new ColorChangedListener(1));
                    mKm36Style = (TextView) parent.findViewById(R.id.tv_km36_style);
                    mKm36Style.setOnClickListener(this);
                    // When attribute byte 4 is 0, style visibility is fixed by the layout, with
                    // styles 2 and 3 added for `isDKLightDtrips()`. Otherwise `setStyle()` derives
                    // it from the bit masks in byte 5.
                    if (device.getProductAttribute()[4] == 0) {
                        if (device.isDKLightDtrips()) {// 显示第二、三种风格
                            parent.findViewById(R.id.sp_2).setVisibility(View.VISIBLE);
                            parent.findViewById(R.id.sp_3).setVisibility(View.VISIBLE);
                            parent.findViewById(R.id.style_2).setVisibility(View.VISIBLE);
                            parent.findViewById(R.id.style_3).setVisibility(View.VISIBLE);
                        }
                    } else {//设置风格
                        setStyle();
                    }
                } else {
                    // Same rule for the normal layout. With byte 4 at 0, the fifth style and its
                    // separator show only when `getLightTypeAttr()` is 3.
                    if (device.getProductAttribute()[4] == 0) {
                        // 按灯类型属性显示第五种风格
                        if (device.getLightTypeAttr() == 3) {
                            style5.setVisibility(View.VISIBLE);
                            sp5.setVisibility(View.VISIBLE);
                        } else {
                            style5.setVisibility(View.GONE);
                            sp5.setVisibility(View.GONE);
                        }
                    } else {
                        setStyle();
                    }
                    findViewById(R.id.rl_km36_palette).setVisibility(View.GONE);
                    findViewById(R.id.rl_value_pelette).setVisibility(View.GONE);
                    findViewById(R.id.rl_switch_pelette).setVisibility(View.GONE);
                    findViewById(R.id.rl_white_palette).setVisibility(View.GONE);
                    tv_title_colorful = (TextView) parent.findViewById(R.id.tv_title_colorful);
                    tv_title_colorful.setOnClickListener(this);
                    tv_title_ln = (TextView) parent.findViewById(R.id.tv_title_ln);
                    tv_title_ln.setOnClickListener(this);

                    colorfulPicker = (ColorPickerView) parent.findViewById(R.id.color_picker_colorful);
                    lnPicker = (ColorPickerView) parent.findViewById(R.id.color_picker_ln);
                    colorfulPicker.setOnColorChangedListenner(new ColorChangedListener(0));
                    lnPicker.setOnColorChangedListenner(new ColorChangedListener(0));

                    mParentView = (LinearLayout) findViewById(R.id.ll_seek_2).findViewById(R.id.ll_parent);
                    textMoveLayout = (TextMoveLayout) parent.findViewById(R.id.ll_seek_2).findViewById(R.id.textLayout);
                    seekbar_light_2 = (SeekBar) findViewById(R.id.ll_seek_2).findViewById(R.id.seekbar_light);
                    setMoveTextView(seekbar_light_2, textMoveLayout);
                    getChildenLayoutParams(mParentView);
                    TextView textView = (TextView) textMoveLayout.getChildAt(0);
                    seekbar_light_2.setOnSeekBarChangeListener(new SeebarChangeListener(textView, 0));

                    // Scrolling the delay area upward switches the view back to the effect area.
                    rlDelayLight = (ScrollRelativeLayout) parent.findViewById(R.id.rl_delay_light);
                    rlDelayLight.setOnScrollListener(new ScrollRelativeLayout.OnScrollListener() {
                        @Override
                        public void scrollUp() {
                            scrollUpToEffect();
                        }

                        @Override
                        public void scrollDown() {

                        }
                    });
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_up);
                    int width = ScreenUtils.getPercentLen(LightControlActivity.this, 0, (int) 58);
                    int height = ScreenUtils.getPercentLen(LightControlActivity.this, 1, (int) 58);
                    drawable.setBounds(0, 0, width, height);
                }
            }

        }

        /**
         * // 设置样式的点击函数
         */
        private void setStyleOnclick() {
            // Caches the five style tiles and four separators of the current `parent`. `sp[i - 1]`
            // is the separator before tile `i`, so tile 0 has none. Each tile is reset to its
            // label and normal icon, and its clicks go to `PaletteM.onClick`.
            style1 = (RelativeLayout) parent.findViewById(R.id.style_1);
            style2 = (RelativeLayout) parent.findViewById(R.id.style_2);
            style3 = (RelativeLayout) parent.findViewById(R.id.style_3);
            style4 = (RelativeLayout) parent.findViewById(R.id.style_4);
            style5 = (RelativeLayout) parent.findViewById(R.id.style_5);
            sp2 = (TextView) parent.findViewById(R.id.sp_2);
            sp3 = (TextView) parent.findViewById(R.id.sp_3);
            sp4 = (TextView) parent.findViewById(R.id.sp_4);
            sp5 = (TextView) parent.findViewById(R.id.sp_5);
            styles = new RelativeLayout[]{style1, style2, style3, style4,
                    style5};

            sp = new TextView[]{sp2, sp3, sp4, sp5};

            for (int i = 0; i < styles.length; i++) {
                styleTextView[i] = ((TextView) styles[i]
                        .findViewById(R.id.tv_style));
                styleTextView[i].setText(styleTexts[i]);
            }

            for (int i = 0; i < styles.length; i++) {
                styleImageView[i] = ((ImageView) styles[i]
                        .findViewById(R.id.iv_style));
                styleImageView[i].setImageDrawable(getResources().getDrawable(
                        normalDrawables[i]));
            }

            style1.setOnClickListener(this);
            style2.setOnClickListener(this);
            style3.setOnClickListener(this);
            style4.setOnClickListener(this);
            style5.setOnClickListener(this);
        }

        /**
         * Index 0 is the main switch and 1 to n are channels. The current on-state is read before
         * sending, and on success the model is updated with the opposite value. The send bypasses
         * `controlDevice`, so `receiverControlDevice` never runs, and the same three columns are
         * saved here. The index is stored in `newStyle`, which a later type-4 reply would read.
         */
        private void switchIndex(final int index) {
            newStyle = index;
            mSubSwitchOn = isSubSwitchOn();
            OgeLightModel device2 = device.copy();
            device2.setSwitchByIndex(index, mSubSwitchOn);
            if (device2.isVirtualDevice()) {
                L.i(TAG, "虚拟设备控制,不发送指令");
                return;
            }
            SeeTimeSmartSDK.setLight(device2, 0, new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                    lastControlTime = System.currentTimeMillis();
                    device.setAfterSwitchStateByIndex(newStyle, !mSubSwitchOn);
                    paletteM.refreshOpen();
                    ContentValues cv = new ContentValues();
                    cv.put("switchState", device.isSwitchState());
                    cv.put("specialWay", device.getSpecialWay());
                    cv.put("RGBWT", device.getRGBWT());
                    OgeLightModel.update(OgeLightModel.class, cv, device.getId());
                }
            });
        }

        /**
         * True when any of the first channel-count RGBWT bytes equals 1. For example, 3 channels
         * with bytes {0, 1, 0} give true. If the array is shorter than the channel count, the
         * exception is caught and the result is false.
         */
        private boolean isSubSwitchOn() {
            try {
                for (int i = 0; i < device.getModuleChannelNumAttr(); i++) {
                    if (device.getRGBWT()[i] == 1) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return false;
        }

        /**
         * Row-index version of the style clicks: 0 to 4 map to special way 0, 1, 3, 4 and 7. A
         * style already active is not resent, except index 1. That one always sends and first
         * pushes the best W when it is non-zero.
         */
        private void setValuestyle(int index) {
            switch (index) {
                case 0:// 常亮
                    if (device.getSpecialWay() == 0)
                        break;
                    setStyle(0);
                    break;
                case 1:// 流光
                    if (device.getLightType() != 5) {
                        if (device.getBestWByRGB() != 0) {
                            setW(device.getBestWByRGB(), 0);
                        }
                    }

                    setStyle(1);
                    break;
                case 2:// 呼吸
                    if (device.getSpecialWay() == 3)
                        break;
                    setStyle(3);
                    break;
                case 3:// 闪光
                    if (device.getSpecialWay() == 4)
                        break;
                    setStyle(4);
                    break;
                case 4:// 彩绘
                    if (device.getSpecialWay() == 7)
                        break;
                    setStyle(7);
                    break;
            }
        }

        /**
         * 按产品属性显示或隐藏各风格
         */
        private void setStyle() {
            // Example: an attribute of 0x0B (0x01 | 0x02 | 0x08) shows tiles 0 to 2 with their
            // separators and hides tiles 3 and 4. `styles` and `sp` must already be filled by
            // `setStyleOnclick` or the `type2` binding.
            byte attribute = device.getProductAttribute()[5];
            for (int i = 0; i < repeatBytes.length; i++) {
                if ((repeatBytes[i] & attribute) == repeatBytes[i]) {
                    if (i != 0) {
                        sp[i - 1].setVisibility(View.VISIBLE);
                    }
                    styles[i].setVisibility(View.VISIBLE);
                } else {
                    if (i != 0) {
                        sp[i - 1].setVisibility(View.GONE);
                    }
                    styles[i].setVisibility(View.GONE);
                }
            }
        }

        /**
         * Refreshes everything on start, because the model may have changed while another panel
         * was showing.
         */
        @Override
        public void startModule() {
            focus = true;
            rl_content_palette.setVisibility(View.VISIBLE);
            refresh();
        }

        @Override
        public void pauseModule() {
            focus = false;
            rl_content_palette.setVisibility(View.GONE);
        }

        @Override
        public void destroyModule() {
            isCreated = false;
        }

        /**
         * Shared click handler for every view that `createModule` and `setStyleOnclick` registered
         * with `this`.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The main plug switch, index 0 in `switchIndex`.
                case R.id.iv_switch: {
                    switchIndex(0);
                    break;
                }
                case R.id.ll_pair: {
                    Intent intent = new Intent(LightControlActivity.this, PairSettingActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", device);
                    startActivity(intent);
                    break;
                }

                // Style taps map to special way 0, 1, 3, 4 and 7 and are skipped when that style
                // is already active. The flowing style (id `style_2`) always sends, after first
                // pushing the best W.
                case R.id.style_1:// 常亮
                    if (device.getSpecialWay() == 0)
                        break;
                    setStyle(0);
                    break;
                case R.id.style_2:// 流光
                    if (device.getLightType() != 5) {
                        if (device.getBestWByRGB() != 0) {
                            setW(device.getBestWByRGB(), 0);
                        }
                    }

                    setStyle(1);
                    break;
                case R.id.style_3:// 呼吸
                    if (device.getSpecialWay() == 3)
                        break;
                    setStyle(3);
                    break;
                case R.id.style_4:// 闪光
                    if (device.getSpecialWay() == 4)
                        break;
                    setStyle(4);
                    break;
                case R.id.style_5:// 彩绘
                    if (device.getSpecialWay() == 7)
                        break;
                    setStyle(7);
                    break;
                case R.id.rl_back:
                    finish();
                    break;
                // Device settings open only for real devices; a virtual one gets a prompt instead.
                case R.id.rl_right_menu:
                    if (device.isVirtualDevice()) {
                        //提示先添加设备
                        ToastUtils.show(LightControlActivity.this, getString(R.string.Home_right_add_device_first));
                        return;
                    }
                    Intent intent = new Intent(LightControlActivity.this, DeviceSettingActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", device);
                    startActivity(intent);
                    break;
                // Picker tabs: tapping the active tab returns early, so backgrounds and visibility
                // are restyled only on a real change.
                case R.id.tv_title_colorful:
                    if (color_pick_status == 1)
                        return;
                    color_pick_status = 1;
                    toggleColorPicker(color_pick_status);
                    break;
                case R.id.tv_title_ln:
                    if (color_pick_status == 2)
                        return;
                    color_pick_status = 2;
                    toggleColorPicker(color_pick_status);
                    break;
                // A virtual device flips its switch locally and redraws. A real one sends the
                // request, and the icon changes only after the reply.
                case R.id.iv_in_lingt:
                    if (device.isVirtualDevice()) {
                        device.setSwitchState(!device.isSwitchState());
                        refreshOpen();
                    } else {
                        setOpen(!device.isSwitchState());
                    }
                    break;
                // The km36 toggle sends steady style 0 when its text view is selected and style 4
                // otherwise.
                case R.id.tv_km36_style:
                    if (mKm36Style.isSelected()) {// 常亮
                        setStyle(0);
                    } else {
                        setStyle(4);
                    }
                    break;
                case R.id.iv_arrow_down:
                    scrollToLight();
                    break;
                case R.id.tv_arrow_up:
                    scrollUpToEffect();
                    break;
                default:
                    break;
            }
        }

        private void scrollToLight() {
            rlEffect.setVisibility(View.GONE);
            rlDelayLight.setVisibility(View.VISIBLE);
        }

        private void scrollUpToEffect() {
            rlEffect.setVisibility(View.VISIBLE);
            rlDelayLight.setVisibility(View.GONE);
        }

        /**
         * Status 1 shows the colourful picker; any other value shows the other picker and swaps
         * tab backgrounds and text colours.
         */
        private void toggleColorPicker(int status) {
            if (status == 1) {// 彩色
                tv_title_colorful.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_bg_colorful));
                tv_title_ln.setBackgroundDrawable(null);
                tv_title_colorful.setTextColor(getResources().getColor(R.color.text_color_212d3d));
                tv_title_ln.setTextColor(getResources().getColor(R.color.home_item_white_bg));
                colorfulPicker.setVisibility(View.VISIBLE);
                lnPicker.setVisibility(View.GONE);
            } else {
                tv_title_colorful.setBackgroundDrawable(null);
                tv_title_ln.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_device_color_right));
                tv_title_colorful.setTextColor(getResources().getColor(R.color.home_item_white_bg));
                tv_title_ln.setTextColor(getResources().getColor(R.color.text_color_212d3d));
                colorfulPicker.setVisibility(View.GONE);
                lnPicker.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Virtual devices apply the style locally. Real devices send a copy marked on. For light
         * type 4, the copy's first RGBWT byte is set to 255 and index 0 is switched with `false`
         * first. The reply is handled as control type 4.
         */
        private void setStyle(int style) {
            if (device.isVirtualDevice()) {
                device.setSpecialWay(style);
                refreshStyle();
            } else {
                newStyle = style;
                OgeLightModel device2 = device.copy();
                device2.setSpecialWay(style);
                if (device.getLightType() == 4) {
                    device2.getRGBWT()[0] = (byte) 255;
                    device2.setSwitchByIndex(0, false);
                }
                device2.setSwitchState(true);
                controlDevice(4, device2);
            }
        }

        /**
         * Redraws every part of the panel from `device`, in this order: switch, colour, W, T,
         * style, delay.
         */
        public void refresh() {
            refreshOpen();
            refreshColor();
            refreshW();
            refreshT();
            refreshStyle();
            refreshDelay();
        }

        /**
         * Types 3 and 4 have no colour fill view. All other types paint the fill shape from the
         * model's RGB.
         */
        public void refreshColor() {
            if (device.getLightType() == 3 || device.getLightType() == 4) {

            } else {
                // 用颜色值设置填充色
                ((GradientDrawable) ivColorFill.getBackground()).setColor(Color
                        .rgb(device.getRGB()[0], device.getRGB()[1], device.getRGB()[2]));
            }
        }

        /**
         * Type 4 has no brightness control, so there is nothing to redraw.
         */
        public void refreshW() {
            if (device.getLightType() == 4) {
                return;
            }
            if (device.getLightType() == 3) {
                if (isScrolling) {
                    return;
                }
                // List rebuilds are throttled to one per 500 ms. For example, calls at 1000 ms and
                // 1300 ms rebuild only once. The adapter's own list is cleared and refilled,
                // because it was given the original list object.
                if (System.currentTimeMillis() - lastUpdateListTime < 500) {
                    return;
                }
                lastUpdateListTime = System.currentTimeMillis();
                ogeLightValue = device.getDeviceValueList();
                lightAdapter.getDatas().clear();
                lightAdapter.getDatas().addAll(ogeLightValue);
                lightAdapter.notifyDataSetChanged();
            } else if (device.getLightType() == 5) {
                seekbar_light_1.setProgress(device.getT());
                seekbar_light_2.setProgress(device.getW());
                Log.i(TAG, device.getW() + "  刷新纯白  " + device.getT());
            } else {
                // These bars send progress + 1, so the stored W is shown as W - 1. For example, W
                // 50 puts the thumb at 49.
                if (device.isT2C_CW() || device.isDKLightDtrips()) {
                    L.i(TAG, "T=" + +device.getW());
                    int w = device.getW();
                    km36W.setProgress(w - 1);
                } else {
                    Log.i(TAG, device.getW() + "刷新亮度条");
                    seekbar_light_2.setProgress(device.getW() - 1);
                }
            }

        }

        public void refreshT() {
            if (device.isT2C_CW() || device.isDKLightDtrips()) {
                int t = device.getT();
                L.i(TAG, "refreshT T=" + t);
            }

        }

        /**
         * Returns while `styles` is still null, which is the case for the value list before its
         * style row is bound.
         */
        public void refreshStyle() {
            if (styles == null) {
                return;
            }
            ridStyle();

            // Special way 0, 1, 3, 4 and 7 map to tile 0 to 4. Any other code falls back to tile
            // 0. All tiles are greyed first, then the chosen one is highlighted.
            int index = 0;
            if (device.getSpecialWay() == 0) {
                index = 0;
            } else if (device.getSpecialWay() == 1) {
                index = 1;
            } else if (device.getSpecialWay() == 3) {
                index = 2;
            } else if (device.getSpecialWay() == 4) {
                index = 3;
            } else if (device.getSpecialWay() == 7) {
                index = 4;
            }
            styleTextView[index].setTextColor(getResources().getColor(
                    R.color.main_yellow));
            styleImageView[index].setImageDrawable(getResources().getDrawable(
                    drawables[index]));
        }

        /**
         * 刷新开关
         */
        private void refreshOpen() {
            // For plugs, channel `i` is shown selected when RGBWT byte `i` is 1, so the array must
            // be at least as long as the channel list. The main switch icon follows
            // `isSubSwitchOn`.
            if (device.getLightType() == 4) {
                byte[] rgbwt = device.getRGBWT();
                for (int i = 0; i < mOgeItems.size(); i++) {
                    ACMenuItem acMenuItem = mOgeItems.get(i);
                    acMenuItem.setSelected(rgbwt[i] == 1);
                }
                mItemCommonAdapter.notifyDataSetChanged();
                //		改变插座的开关按钮
                if (isSubSwitchOn()) {
                    mIvSwitch.setImageResource(R.drawable.select_kaiguan_open);
                } else {
                    mIvSwitch.setImageResource(R.drawable.select_kaiguan_close);
                }
            } else {
                // When the light is on, the button shows the off image, since tapping it would
                // turn the light off.
                if (device.isSwitchState()) {
                    iv_in_lingt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_off));
                } else {
                    iv_in_lingt.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_on));
                }
            }
        }

        public void refreshDelay() {

        }

        /**
         * Resets every tile to grey text and its normal icon before `refreshStyle` highlights one.
         */
        private void ridStyle() {
            for (int i = 0; i < styles.length; i++) {
                styleTextView[i].setTextColor(getResources().getColor(
                        R.color.skin_grey_text_color_999999));
                styleImageView[i].setImageDrawable(getResources().getDrawable(
                        normalDrawables[i]));
            }
        }

        // 拖动进度条
        private boolean isScrolling = false;

        /**
         * Root of the layout chosen in `createModule`, or set later by the value-list style row.
         * All tile lookups go through it.
         */
        private RelativeLayout parent;

        /**
         * Binds every row except the last. The icon is loaded with Glide from the server icon URL
         * named after the value id. The 1-based colour number tints the bar only when it lies in 1
         * to `mColors.length`; 0 or a larger number leaves the default tint.
         */
        ItemViewDelegate type1 = new ItemViewDelegate<OgeLightValue>() {

            @Override
            public boolean isForViewType(OgeLightValue item, int position) {
                return position != ogeLightValue.size() - 1;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.list_item_color_value;
            }

            @Override
            public void convert(ViewHolder holder, final OgeLightValue value, final int position) {
                ImageView icon = holder.getView(R.id.image);
                Glide.with(activity).load(ServerConfig.getServerUrl(ServiceKeyType.IcoUrl, value.getId() + ".png")).error(R.drawable.loading_fail_icon).dontAnimate().into(icon);

                SeekBar mSeekBar = holder.getView(R.id.seekbar_light);

                if (value.getColor() <= mColors.length && value.getColor() > 0) {
                    Drawable d = ((LayerDrawable) mSeekBar.getProgressDrawable())
                            .getDrawable(0);
                    d.setColorFilter(Color.parseColor(mColors[value.getColor() - 1]), PorterDuff.Mode.SRC);
                    mSeekBar.getThumb().setColorFilter(Color.parseColor(mColors[value.getColor() - 1]), PorterDuff.Mode.SRC_ATOP);
                    mSeekBar.invalidate();
                }

                // Rows are recycled, so the floating label is added only when the row's label
                // layout is still empty.
                textMoveLayout = (TextMoveLayout) holder.getView(R.id.textLayout);

                if (textMoveLayout.getChildCount() == 0) {
                    setMoveTextView(mSeekBar, textMoveLayout);
                }
                // The left margin is taken from the first `ll_parent` found in the whole activity,
                // not from this row.
                mParentView = (LinearLayout) outerActivity().findViewById(R.id.ll_parent);
                getChildenLayoutParams(mParentView);
                TextView childAt = (TextView) textMoveLayout.getChildAt(0);
                // The bar runs from 0 to 254, holding value - 1, and the label is a percentage of
                // 255. For example, a value of 128 gives 100 * 129 / 255 = 50, shown as "50%".
                int i1 = 100 * (value.getProgress() + 1) / 255;
                mSeekBar.setMax(254);
                mSeekBar.setProgress(value.getProgress() - 1);
                childAt.setText((i1 == 0 ? 0 : i1) + "%");
                setMoveTextLayout(mSeekBar, childAt);
                mSeekBar.setOnSeekBarChangeListener(new valueSeekbarChangeListener(holder.getPosition(), childAt));
            }
        };
        /**
         * Binds only the last row, which holds the style tiles. It repoints the shared style
         * fields at this row's views, so `setStyle()` and `refreshStyle()` act on them.
         */
        ItemViewDelegate type2 = new ItemViewDelegate<OgeLightValue>() {

            @Override
            public boolean isForViewType(OgeLightValue item, int position) {
                return position == ogeLightValue.size() - 1;
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.list_item_color_style;
            }

            @Override
            public void convert(ViewHolder holder, OgeLightValue value, int position) {
                style1 = (RelativeLayout) holder.getView(R.id.style_1);
                style2 = (RelativeLayout) holder.getView(R.id.style_2);
                style3 = (RelativeLayout) holder.getView(R.id.style_3);
                style4 = (RelativeLayout) holder.getView(R.id.style_4);
                style5 = (RelativeLayout) holder.getView(R.id.style_5);
                sp2 = (TextView) holder.getView(R.id.sp_2);
                sp3 = (TextView) holder.getView(R.id.sp_3);
                sp4 = (TextView) holder.getView(R.id.sp_4);
                sp5 = (TextView) holder.getView(R.id.sp_5);
                styles = new RelativeLayout[]{style1, style2, style3, style4,
                        style5};

                sp = new TextView[]{sp2, sp3, sp4, sp5};

                for (int i = 0; i < styles.length; i++) {
                    styleTextView[i] = ((TextView) styles[i]
                            .findViewById(R.id.tv_style));
                    styleTextView[i].setText(styleTexts[i]);
                }

                for (int i = 0; i < styles.length; i++) {
                    styleImageView[i] = ((ImageView) styles[i]
                            .findViewById(R.id.iv_style));
                    styleImageView[i].setImageDrawable(getResources().getDrawable(
                            normalDrawables[i]));
                }

                // The visible tiles are decided from the product attribute bits. Each tile is then
                // wired to `setValuestyle` with its fixed index.
                setStyle();

                for (int i = 0; i < styles.length; i++) {
                    final int num = i;
                    styles[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setValuestyle(num);
                        }
                    });
                }
                refreshStyle();
            }
        };

        /**
         * Row data for the value list. The two delegates compare positions against this list's
         * size, and `refreshW` replaces the field before copying its contents into the adapter.
         */
        private List<OgeLightValue> ogeLightValue = new ArrayList<OgeLightValue>();

        /**
         * Brightness bar of one value-list row. `position` is the row index captured at bind time
         * and is sent with the value so the device knows which channel changed.
         */
        private class valueSeekbarChangeListener implements SeekBar.OnSeekBarChangeListener {

            private int position;
            private TextView moveText;

            public valueSeekbarChangeListener(int position, TextView moveText) {
                this.position = position;
                this.moveText = moveText;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                setMoveTextLayout(seekBar, moveText);
                moveText.setText(seekBar.getProgress() + 1 + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isScrolling = true;
            }

            /**
             * Sends progress + 1, so the 0–254 bar maps to 1–255. For example, the far right end
             * sends 255. `isScrolling` is cleared first so the reply can redraw the list.
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isScrolling = false;
                if (seekBar.getProgress() == 0) {
                    setValueW(1, position);
                } else {
                    setValueW(seekBar.getProgress() + 1, position);
                }
                seekBar.getThumbOffset();
            }
        }

        /**
         * Type 1 is the temperature bar and type 0 the brightness bar. Nothing is sent while
         * dragging; only the release sends.
         */
        private class SeebarChangeListener implements SeekBar.OnSeekBarChangeListener {
            private TextView textView;
            private int type;

            public SeebarChangeListener(TextView textView, int type) {
                this.textView = textView;
                this.type = type;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On a white light, releasing one bar at 0 while the other is also at 0 sends 0
                // together with a companion value of 21 instead of an all-zero pair.
                if (type == 1) {
                    if (device.getLightType() == 5) {
                        if (seekBar.getProgress() == 0 && seekbar_light_2.getProgress() == 0) {
                            setWhiteT(0, 21);
                        } else {
                            setWhiteT(seekBar.getProgress(), 0);
                        }
                    }
                } else {
                    if (device.getLightType() == 5) {
                        if (seekBar.getProgress() == 0 && seekbar_light_1.getProgress() == 0) {
                            setW(0, 21);
                        } else {
                            setW(seekBar.getProgress(), 0);
                        }
                    } else {
                        // Non-white lights send progress + 1, so the far left end sends 1 rather
                        // than 0.
                        setW(seekBar.getProgress() + 1, 0);
                    }
                }
                seekBar.getThumbOffset();
            }

        }

        /**
         * Brightness bar of the km36 layout. The label follows the thumb during the drag, and only
         * the release sends.
         */
        private class KM36SeekbarChangeListener implements SeekBar.OnSeekBarChangeListener {

            private TextView textView;

            public KM36SeekbarChangeListener(TextView moveText) {
                this.textView = moveText;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                setMoveTextLayout(seekBar, textView);
                textView.setText(seekBar.getProgress() + 1 + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            /**
             * Progress 0 sends 1 and any other progress sends progress + 1. For example, 49 sends
             * 50.
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() == 0) {
                    setW(1, 0);
                } else {
                    setW(seekBar.getProgress() + 1, 0);
                }
                seekBar.getThumbOffset();
            }

        }

        /**
         * Type 0 sends a plain colour through `setColor`. Type 1 sends temperature plus colour
         * through `setT`.
         */
        private class ColorChangedListener implements ColorPickerView.OnColorChangedListener {
            private int type;

            public ColorChangedListener(int type) {
                this.type = type;
            }

            @Override
            public void onColorStop(int color, float progress) {
                // The picked colour is split into its channels. For example, 0xFF3366CC gives r
                // 51, g 102 and b 204. The preview fill is painted before sending.
                int a = Color.alpha(color);
                int r = (color & 0xff0000) >> 16; // 取高两位
                int g = (color & 0x00ff00) >> 8; // 取中两位
                int b = color & 0x0000ff; // 取低两位

                ((GradientDrawable) ivColorFill.getBackground()).setColor(Color.rgb(r, g, b));
                // The picker position (0 to 1) becomes the temperature percentage. For example,
                // 0.42 sends T 42.
                if (type == 0) {
                    setColor(r, g, b);
                } else {
                    double value = progress;
                    setT((int) (value * 100.0), r, g, b);
                }
            }

            @Override
            public void onColorChanged(int color) {

            }
        }

        /**
         * 为text增加setMoveTextLayout
         */
        private void setMoveTextView(SeekBar seekBar, TextMoveLayout textMoveLayout) {
            // Adds a floating percentage label over the bar. A pre-draw listener re-places and
            // re-labels it before every frame. Type 3 shows (progress + 1) * 100 / 255, with 0
            // shown as 1, so progress 0 reads "1%". Type 5 shows the raw progress, and other types
            // show progress + 1.
            TextView textView = new TextView(activity);
            String string1 = "1%";
            textView.setText(string1);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextSize(10);
            textMoveLayout.addView(textView, layoutParams = new ViewGroup.LayoutParams(screenWidth, 50));
            // 左 上 右 下
            textView.layout(5, 20, screenWidth, 80);

            seekBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    setMoveTextLayout(seekBar, textView);
                    if (device.getLightType() == 3) {
                        int i = (seekBar.getProgress() + 1) * 100 / 255;
                        textView.setText((i == 0 ? 1 : i) + "%");
                    } else if (device.getLightType() == 5) {
                        textView.setText(seekBar.getProgress() + "%");
                    } else {
                        textView.setText(seekBar.getProgress() + 1 + "%");
                    }
                    return true;
                }
            });
        }

        /**
         * 刷新移动文字的位置
         */
        private void setMoveTextLayout(SeekBar seekBar, TextView textView) {
            // The label is centred over the thumb: track width * progress / max, minus half the
            // text width, plus the margin. For example, a 500 px track at 50 of 100 with a 20 px
            // label gives 250 - 10 = 240 before the margin. The margin from
            // `getChildenLayoutParams` must be read beforehand.
            if (mPaint == null) {
                mPaint = new TextPaint();
            }
            float measureText = mPaint.measureText(textView.getText().toString().trim());
            // 左
            int left = (int) (seekBar.getProgressDrawable().getBounds().width() * seekBar.getProgress() / seekBar.getMax() - measureText / 2 + ScreenUtils.px2dip(activity, mLeftMargin));
            // 左 上 右 下
            textView.layout(left, 20, screenWidth, 80);
        }

        /**
         * 获取自定义的ViewGroup的LayoutParams
         */
        private void getChildenLayoutParams(LinearLayout linearLayout) {
            // Reads the left margin of the layout's first child, which must carry
            // `MarginLayoutParams` or the cast fails. It shifts every floating label computed
            // afterwards.
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) linearLayout.getChildAt(0).getLayoutParams();
            mLeftMargin = layoutParams1.leftMargin;
        }

        /**
         * 设置是否显示seekbar（自定义view的是否显示）
         */
        public void showSeekbar(boolean show) {
            // Uses `INVISIBLE` rather than `GONE`, so the delay area keeps its space in the layout
            // when hidden.
            findViewById(R.id.rl_delay_light).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Gives the adapter delegates the outer activity explicitly, because inside them `this` is
         * the delegate.
         */
        final LightControlActivity outerActivity() {
            return LightControlActivity.this;
        }

    } // 调色模块

    // 定时模块
    private class TimingM extends Module implements View.OnClickListener {
        /**
         * Timer panel. `timingList` is the in-memory schedule that the helper draws. Queries,
         * EventBus events and toggles all end in `refreshTimingLine`.
         */
        private RelativeLayout rl_content_timimg;
        private List<OgeLightTiming> timingList = new ArrayList<OgeLightTiming>();
        private boolean firstIn = true;
        private LinearLayout keduLl;
        RelativeLayout rl_back;
        RelativeLayout rl_right_menu;
        RecyclerView mRecyclerView;
        TitlePopup titlePopup;
        private MySeekBar seekbar_delay;
        IResponseCallback mResponseCallback;
        TextView tv4;
        TimingAdapterHelper helper;

        /**
         * Builds views and listeners once. The list itself is loaded when `startModule` runs.
         */
        public TimingM() {
            createModule();
        }

        @Override
        public void createModule() {
            isCreated = true;
            seekbar_delay = (MySeekBar) findViewById(R.id.seekbar_delay);
            keduLl = (LinearLayout) findViewById(R.id.ll_kedu);
            seekbar_delay.setMax(100);
            // Used for queries and timer operations alike. A null result is ignored. Otherwise the
            // list contents are replaced in place and the redraw is posted to `handler`.
            mResponseCallback = new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                    clearReceiversTimes();
                    List<OgeLightTiming> result = (List<OgeLightTiming>) response.getResult();
                    if (result == null) {
                        return;
                    }
                    timingList.clear();
                    timingList.addAll(result);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshTimingLine();
                        }
                    });
                }
            };

            // The 0–100 bar maps to 0–60 minutes on release. For example, 50 sends 30 and 33 sends
            // 19.
            seekbar_delay
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            setDeviceDelay(seekBar.getProgress() * 60 / 100);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                        }
                    });

            mRecyclerView = (RecyclerView) findViewById(R.id.order_recycler_view);

            rl_content_timimg = (RelativeLayout) findViewById(R.id.rl_content_timimg);

            tv4 = (TextView) findViewById(R.id.tv_4);

            // The helper owns the recycler view and reports item, toggle and delete taps back to
            // the three listener classes below.
            helper = new TimingAdapterHelper(LightControlActivity.this.activity, mRecyclerView, new OnTimingItemClickedListener(),
                    new ToggleButtonClickListerner(), new DeleteButtonClickListener());
            rl_back = (RelativeLayout) findViewById(R.id.rl_back_order);
            rl_back.setOnClickListener(this);
            rl_right_menu = (RelativeLayout) findViewById(R.id.rl_right_menu_order);
            rl_right_menu.setOnClickListener(this);

            // Both popup sizes are computed with axis argument 0.
            int width = ScreenUtils.getPercentLen(LightControlActivity.this, 0, (int) 302);
            int height = ScreenUtils.getPercentLen(LightControlActivity.this, 0, (int) 335);
            titlePopup = new TitlePopup(LightControlActivity.this, width, height);
            titlePopup.addAction(new TitlePopup.ActionItem(LightControlActivity.this, getString(R.string.Light_Timer_Event), R.drawable.icon_order_1));
            titlePopup.addAction(new TitlePopup.ActionItem(LightControlActivity.this, getString(R.string.Light_Timer_Goto_Sleep), R.drawable.icon_order_2));
            titlePopup.addAction(new TitlePopup.ActionItem(LightControlActivity.this, getString(R.string.Light_Timer_Get_Up), R.drawable.icon_order_3));
            titlePopup.addAction(new TitlePopup.ActionItem(LightControlActivity.this, getString(R.string.Light_Timer_Timing), R.drawable.icon_order_4));
            titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

                @Override
                public void onItemClick(TitlePopup.ActionItem item, int position) {
                    //设置定时
                    if (timingList.size() == 8) {
                        // At most 8 timers. Otherwise, the popup position 0 to 3 becomes the
                        // "type" extra of the editor. A virtual device also passes the current
                        // list size as its serial.
                        Toast.makeText(activity, String.format(getString(R.string.TimerView_TimeCountMax_Tip), 8), Toast.LENGTH_SHORT).show();
                    } else {
                        // 定时界面
                        Intent intent = new Intent(LightControlActivity.this, LightTimingSetActivity.class);
                        intent.putExtra("type", position);
                        intent.putExtra("OgeCommonDeviceModel", device);
                        if (device.isVirtualDevice()) {
                            intent.putExtra("serial", timingList.size());
                        }
                        startActivity(intent);
                    }
                }
            });
        }

        /**
         * 刷新定时列表
         */
        public void refreshTimingLine() {
            // Redraws from `timingList` as it is; callers must update the list first.
            helper.refresh(timingList);
        }

        /**
         * 定时按编号排序
         */
        public void sort() {
            // 排序
            for (int i = timingList.size() - 1; i > 0; i--) {
                // Bubble sort by `getCode()` ascending. For example, codes [3, 1, 2] become [1, 3,
                // 2] and then [1, 2, 3] in the first pass, and the second pass finds nothing to
                // swap.
                int k = 0;
                for (int j = 0; k < i; j++) {
                    k = j + 1;
                    if (timingList.get(k).getCode() < timingList.get(j)
                            .getCode()) {
                        OgeLightTiming timing = timingList.get(j);
                        timingList.set(j, timingList.get(k));
                        timingList.set(k, timing);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_back_order:
                    finish();
                    break;
                case R.id.rl_right_menu_order:
                    titlePopup.show(rl_right_menu);
                    break;
                default:
                    break;
            }
        }

        /**
         * The scale width is adjusted in a posted runnable so it reads `tv4`'s width after the
         * current call returns. It uses the 508 percentage length, minus both paddings, plus two
         * thirds of that width. The left margin is the padding minus a quarter of it. For example,
         * a width of 60 adds 40 and shifts 15.
         */
        @Override
        public void startModule() {
            handler.post(new Runnable() {// 刻度宽度适配
                @Override
                public void run() {
                    int width = tv4.getWidth();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) keduLl.getLayoutParams();
                    layoutParams.width = ScreenUtils.getPercentLen(activity, 0, (int) 508) - seekbar_delay.getPaddingRight() * 2 + width * 2 / 3;
                    layoutParams.setMargins(seekbar_delay.getPaddingLeft() - width / 4, 0, 0, 0);
                    keduLl.setLayoutParams(layoutParams);
                }
            });
            focus = true;
            rl_content_timimg.setVisibility(View.VISIBLE);
            // Real devices start from the timers stored in the database.
            if (!device.isVirtualDevice()) {
                timingList = device.getTimingsByDid();
            }
            // The first time a virtual device opens the panel, it gets two default timers, one for
            // getting up and one for sleeping.
            if (device.isVirtualDevice() && isFirstIn) { // 虚拟设备,默认放入两个定时
                OgeLightTiming timing1 = new OgeLightTiming(device.getDeviceID(),
                        ByteUtils.getTodayUpInt(), true, -2, 0, 2, "tm_get_up", 2, 1, 1);
                OgeLightTiming timing2 = new OgeLightTiming(device.getDeviceID(),
                        ByteUtils.getTodaySleepInt(), false, -2, 1, 2, "tm_sleep", 2, 1, 1);
                timingList.add(timing1);
                timingList.add(timing2);
                isFirstIn = false;
            } else {
                // Online state 3 queries once, and state 1 starts the 6-second poll. The stored
                // list is drawn right away and replaced when a reply arrives.
                if (device.getOnLineState() == 3) {//加载定时
                    queryTiming();
                } else if (device.getOnLineState() == 1) {//循环加载定时
                    queryingTiming();
                }
            }
            helper.refresh(timingList);
            refreshDelay();
        }

        /**
         * Clearing `queryTiming` ends the polling thread, so timers are not queried while another
         * panel is showing.
         */
        @Override
        public void pauseModule() {
            focus = false;
            rl_content_timimg.setVisibility(View.GONE);
            queryTiming = false;
        }

        @Override
        public void destroyModule() {
            isCreated = false;
            queryTiming = false;
        }

        /**
         * The delayed action sets the opposite of the current switch state, so a lit light is
         * scheduled to go off. Virtual devices return without sending.
         */
        public void setDeviceDelay(int delay) { //设置延时定时开关
            if (device.isVirtualDevice()) return;
            newDelay = delay;
            OgeLightModel device2 = device.copy();
            device2.setDelayTime(delay * 60);
            device2.setSwitchState(!device.isSwitchState());
            SeeTimeSmartSDK.setDelayLight(device2, new DefaultResponseCallback() {
                @Override
                public void success(IRequest request, IResponse response) {
                    receiverDelay();
                }
            });
        }

        /**
         * The flag keeps this to one poll thread at a time. While the panel is hidden, the thread
         * checks every 100 ms without querying; while it is focused, it queries every 6 s. It ends
         * once `queryTiming` is false.
         */
        private void queryingTiming() {
            if (queryTiming) return;
            queryTiming = true;
            new Thread() {
                @Override
                public void run() {
                    while (queryTiming) {
                        if (!focus) {
                            SystemClock.sleep(100);
                            continue;
                        }
                        queryTiming();
                        SystemClock.sleep(6000);
                    }
                }
            }.start();
        }

        /**
         * Seconds are shown as a percentage of an hour. For example, 1800 s gives 50; a delay
         * beyond 3600 s is clamped by the bar to its maximum of 100.
         */
        public void refreshDelay() {//刷新延时滚动条
            seekbar_delay.setProgress(device.getDelayTime() * 100 / 3600);
        }

        /**
         * Any exception from the query call is dropped, so a failed poll leaves the list unchanged
         * until the next attempt.
         */
        private void queryTiming() { //加载定时列表
            try {
                SeeTimeSmartSDK.queryTimings(device, mResponseCallback);
            } catch (Exception e) {
            }
        }

        /**
         * 删除定时过程中的方法
         */
        private class DeleteButtonClickListener implements TimingAdapter.OnDeleteButtonClickListener {
            /**
             * Marks the timer with 2 before sending operation 1. The reply comes back through
             * `mResponseCallback`, which replaces the list.
             */
            @Override
            public void onDeleteButtonClick(OgeLightTiming timing) {
                if (device.isVirtualDevice()) {
                    ToastUtils.show(LightControlActivity.this.activity, getString(R.string.Home_right_add_device_first));
                } else {
                    // 发送指令,刷新
                    timing.setEnabled(2);
                    SeeTimeSmartSDK.operateTimings(device, 1, timing, mResponseCallback);
                }
            }
        }

        /**
         * 打开和关闭定时
         */
        private class ToggleButtonClickListerner implements TimingAdapter.OnToggleButtonClickListener {
            /**
             * Flips the timer between used (1) and unused (0); any other state becomes 1. A
             * virtual device only redraws, while a real one sends operation 2.
             */
            @Override
            public void onToggleButtonClickListerner(OgeLightTiming timing) {
                timing.setEnabled((timing.getUsed() == 1) ? 0 : 1);
                if (device.isVirtualDevice()) {
                    TimingM.this.refreshTimingLine();
                } else {
                    SeeTimeSmartSDK.operateTimings(device, 2, timing, mResponseCallback);
                }
            }
        }

        /**
         * 进入定时设置界面
         */
        private class OnTimingItemClickedListener implements TimingAdapter.OnItemClickListener {
            /**
             * Virtual devices get a prompt and stop here. For real devices, the editor type comes
             * from the timer: type 1 → 0, type 2 → 1 or 2 depending on `isSwitchType`, type 3 → 3.
             * Any other type sends no "type" extra.
             */
            @Override
            public void onItemClickListener(OgeLightTiming timing) {
                if (device.isVirtualDevice()) {
                    ToastUtils.show(LightControlActivity.this.activity, getString(R.string.Home_right_add_device_first));
                    return;
                }
                Intent intent = new Intent(LightControlActivity.this.activity, LightTimingSetActivity.class);
                if (timing.getType() == 1) {
                    intent.putExtra("type", 0);
                } else if (timing.getType() == 2) {
                    if (!timing.isSwitchType()) {
                        intent.putExtra("type", 1);
                    } else {
                        intent.putExtra("type", 2);
                    }
                } else if (timing.getType() == 3) {
                    intent.putExtra("type", 3);
                }
                intent.putExtra("OgeCommonDeviceModel", device);
                intent.putExtra("isModify", true);
                intent.putExtra("timing", timing);
                if (device.isVirtualDevice()) {
                    intent.putExtra("serial", ((OgeLightTiming) timing).getSerial());
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Interaction panel with two entries, each opening a separate control screen, plus a back
     * button.
     */
    private class HDModule extends Module implements View.OnClickListener {
        private RelativeLayout rlContentHd;
        LinearLayout llHD1;
        LinearLayout llHD2;
        RelativeLayout rlHDback;

        public HDModule() {
            createModule();
        }

        @Override
        public void createModule() {
            isCreated = true;
            rlContentHd = (RelativeLayout) findViewById(R.id.rl_content_hd);
            llHD1 = (LinearLayout) findViewById(R.id.ll_game_1);
            llHD2 = (LinearLayout) findViewById(R.id.ll_game_2);
            rlHDback = (RelativeLayout) findViewById(R.id.rl_back_hd);

            llHD1.setOnClickListener(this);
            llHD2.setOnClickListener(this);
            rlHDback.setOnClickListener(this);
        }

        @Override
        public void startModule() {
            focus = true;
            rlContentHd.setVisibility(View.VISIBLE);
        }

        @Override
        public void pauseModule() {
            focus = false;
            rlContentHd.setVisibility(View.GONE);
        }

        @Override
        public void destroyModule() {
            isCreated = false;
        }

        /**
         * Both game entries hand the device to the next screen and then finish this one, so going
         * back from there does not return here.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_game_1:
                    Intent intent_1 = new Intent(activity,
                            PigColorActivity.class);
                    intent_1.putExtra("OgeCommonDeviceModel", device);
                    startActivity(intent_1);
                    finish();
                    break;

                case R.id.ll_game_2:
                    Intent intent_2 = new Intent(activity,
                            ShakeControlActivity.class);
                    intent_2.putExtra("OgeCommonDeviceModel", device);
                    startActivity(intent_2);
                    finish();
                    break;
                case R.id.rl_back_hd:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    ViewTreeObserver.OnPreDrawListener loadingListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            animConnect.start();
            return true;
        }
    };

    /**
     * Banner shown while the device is offline. `initView` sets its first state, and the two
     * notice callbacks below toggle it.
     */
    TextView tv_disconnect_to_device;

    @Override
    public void onGlobalLayout() {

    }

    /**
     * Called on the base control activity's online and offline notices. Each simply shows or hides
     * the banner.
     */
    @Override
    public void noticeOnLine() {
        tv_disconnect_to_device.setVisibility(View.GONE);
    }

    @Override
    public void noticeOffLine() {
        tv_disconnect_to_device.setVisibility(View.VISIBLE);
    }

    /**
     * Must run in `onCreate` before the service binds, because it installs the callback that
     * `BaseControlActivity` uses when the connection is made.
     */
    protected void initBindCallBack() {
        mServiceBindCallback = new BaseControlActivity.ServiceBindCallback() {

            @Override
            public void onServiceDisconnected() {
            }

            // On every connection, the timezone is checked and a new query callback is registered
            // with the TCP service.
            @Override
            public void onServiceConnected() {
                checkTimezone();
                mDeviceTcpConnectService.addQuerySuccessCallback(new DeviceTcpConnectService.IQuerySuccessCallback<Map<String, Object>>() {
                    @Override
                    public void success(Map<String, Object> data) {
                        // The service result map must hold a name string under "device_name" and a
                        // status byte array under "status". A wrong type or a parse failure is
                        // caught and printed, so the update is skipped without closing the screen.
                        try {
                            String deviceName = (String) data.get("device_name");
                            byte[] workStatus = (byte[]) data.get("status");
                            device.setDeviceName(deviceName);
                            device.parseWorkStatus(workStatus);
                            device.update(device.getId());
                            paletteM.refresh();
                            timingM.refreshTimingLine();
                            clearReceiversTimes();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

}
