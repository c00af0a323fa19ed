/*
 * Lets the user create or edit one light timing for the device held by the base activity, in one
 * of four modes chosen by the "type" extra: event, sleep, get-up or custom. onCreate reads the
 * intent into a working OgeLightTiming. initViews then fills the hour, minute, switch and style
 * pickers and the option rows from that timing and from per-mode defaults. Popups, the label
 * screen, the clock screens and EventBus messages write their choices back into that same timing
 * object and refresh the matching row. commit copies the picker values into the timing, fixes
 * mode-specific fields and sends it through SeeTimeSmartSDK.operateTimings, whose callback closes
 * the screen on success.
 */
package com.dalvevio.superapp.ControlModule.light;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.ControlModule.light.clock.ClockRemindActivity;
import com.dalvevio.superapp.ControlModule.light.clock.ClockRingChooseActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.superapp.view.AbstractPickerPopWindow;
import com.dalvevio.superapp.view.TimingDatePickerPopWindow;
import com.dalvevio.superapp.view.TimingRemindPickerPopWindow;
import com.dalvevio.superapp.view.TimingRepeatPopupWindow;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as the listener for its own rows, the back button, the repeat popup and the date and remind
 * popups, so all these results land in the one timing field.
 */
public class LightTimingSetActivity extends BaseControlActivity
        implements View.OnClickListener, NavigationBar.OnNavBackListener, TimingRepeatPopupWindow.OnRepeatItemClickedListener, AbstractPickerPopWindow.OnConfirmClickedListener {
    public static final String TAG = "LightTimingSetActivity";
    /**
     * sdf1 and sdf2 turn a Date into its hour and minute digits, which are parsed to ints and used
     * as picker indices.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("HH");
    SimpleDateFormat sdf2 = new SimpleDateFormat("mm");
    /**
     * Built in onCreate from a string resource, because getString needs the activity; used to show
     * the chosen event date.
     */
    SimpleDateFormat sdf3;
    SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * 显示类型的popWindow
     */
    public static int POP_TYPE_EVENT_DATE = 1;
    public static int POP_TYPE_EVENT_REMIND = 2;
    public static int POP_TYPE_EVENT_CUSTOM_REPEAT = 3;
    /**
     * Request codes for the ring and snooze screens; onActivityResult routes on them.
     */
    public static final int REQUEST_CODE_RING = 240, REQUEST_CODE_SNOOZE = 250;

    /**
     * 界面类型
     */
    public static final int TYPE_TYPE = 0;
    public static final int TYPE_SLEEP = 1;
    public static final int TYPE_UP = 2;
    public static final int TYPE_CUSTOM = 3;
    /**
     * 数据传递
     */
    public static final String TIMING = "timing";
    public static final String TIMING1 = "timing";
    /**
     * popwindow
     */
    private TimingDatePickerPopWindow timingDatePickerPopWindow;
    private TimingRepeatPopupWindow timingRepeatPopupWindow;
    private TimingRemindPickerPopWindow timingRemindPickerPopWindow;
    /*****
     * 变量
     ****/
    private OgeLightModel device;
    private OgeLightTiming timing;

    /**
     * True when an existing timing is edited; false makes getData start from a new, enabled
     * timing.
     */
    private boolean isModify;
    private int type;
    private IResponseCallback callback;
    /**
     * Bit masks tested against byte 5 of the product attributes; index i of repeatBytes, styles
     * and styleTexts describes the same effect, so the three arrays must stay aligned and equal in
     * length.
     */
    private byte[] repeatBytes = new byte[]{1, 2, 8, 16, -128};
    /**
     * The specialWay codes stored in the timing for each effect.
     */
    private int[] styles = new int[]{0, 1, 3, 4, 7};
    private int[] styleTexts = new int[]{R.string.Light_Control_Effect_Bright, R.string.Light_Control_Effect_Stream, R.string.Light_Control_Effect_Breathe, R.string.Light_Control_Effect_Flashing, R.string.Light_Control_Effect_Colorful};
    /**
     * Names of the effects the device supports, in picker order; filled by initStylePicker and
     * read by getTimingStyleValue to map a picker index back to a code.
     */
    private List<String> styleList = new ArrayList<>();
    private String[] arr;

    /**
     * FIND VIEWS
     */
    NavigationBar navBar;
    NumberPickerView pickerSwitchType;
    NumberPickerView pickerHour;
    NumberPickerView pickerMinute;
    NumberPickerView pickerStyle;
    RelativeLayout rlEventDate;
    RelativeLayout rlOrderRep;
    RelativeLayout rlOrderTag;
    RelativeLayout rlOrderRemind;
    RelativeLayout rlOrderRing;
    RelativeLayout rlOrderSnooze;

    RelativeLayout rlContainer;

    /**
     * Binds every view before initViews, commit or a click handler reads them, so it must run
     * right after setContentView.
     */
    private void Oge_InitBind() {
        this.navBar = (NavigationBar) findViewById(R.id.nav_bar);
        this.pickerSwitchType = (NumberPickerView) findViewById(R.id.picker_switch_type);
        this.pickerHour = (NumberPickerView) findViewById(R.id.picker_hour);
        this.pickerMinute = (NumberPickerView) findViewById(R.id.picker_minute);
        this.pickerStyle = (NumberPickerView) findViewById(R.id.picker_style);
        this.rlEventDate = (RelativeLayout) findViewById(R.id.rl_event_date);
        this.rlOrderRep = (RelativeLayout) findViewById(R.id.rl_order_rep);
        this.rlOrderTag = (RelativeLayout) findViewById(R.id.rl_order_tag);
        this.rlOrderRemind = (RelativeLayout) findViewById(R.id.rl_order_remind);
        this.rlOrderRing = (RelativeLayout) findViewById(R.id.rl_order_ring);
        this.rlOrderSnooze = (RelativeLayout) findViewById(R.id.rl_order_snooze);
        this.rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_device_timing_set);
        Oge_InitBind();
        sdf3 = new SimpleDateFormat(getString(R.string.format_event_date));
        // Registering before getData means the unregister in onDestroy always has a matching
        // register, even when getData finishes the screen.
        EventBus.getDefault().register(this);
        getData();
        // getData calls finish when there is no device, and initViews would dereference it, so
        // setup stops here.
        if (device == null) {
            return;
        }
        initViews();
        initCallback();
    }

    private void getData() {
        Intent intent = getIntent();

        // Only with isModify true is the serialized timing from the intent kept; otherwise it is
        // replaced below.
        isModify = intent.getBooleanExtra("isModify", false);

        device = (OgeLightModel) mCommonDevice;
        type = intent.getIntExtra("type", TYPE_TYPE);

        timing = (OgeLightTiming) intent.getSerializableExtra(TIMING);

        // finish() doesn't return, so stop here when there is no device.
        if (device == null) {
            finish();
            return;
        }

        if (!isModify) {
            timing = new OgeLightTiming();

            timing.setEnabled(1);
        }

        // For a virtual device the timing is tied to the device id and to the slot number from the
        // "serial" extra, 0 when absent; commit later uses serial to choose the operation.
        if (device.isVirtualDevice()) {
            timing.setSerial(intent.getIntExtra("serial", 0));
            timing.setDeviceId(device.getDeviceID());
        }

        // newExecuteTime starts as a copy of the stored time; the date popup changes only this
        // copy, and in event mode commit builds the final execute time from it.
        timing.setNewExecuteTime(timing.getExecuteTime());
    }

    private void initViews() {
        navBar.setOnNavBackListener(this);
        // The right-hand nav button is the save action.
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        rlOrderRep.setOnClickListener(this);

        // An execute time under 1000 is treated as unset, so the pickers get mode defaults: 22:00
        // for sleep, 08:00 for event and get-up, and the current time for custom. For example,
        // 14:37 gives hour index 14 and minute index 37.
        if (timing.getExecuteTime() < 1000) {
            Date date = new Date();
            int hour = Integer.parseInt(sdf1.format(date));
            int minute = Integer.parseInt(sdf2.format(date));
            if (type == TYPE_SLEEP) {
                pickerHour.setPickedIndexRelativeToRaw(22);
                pickerMinute.setPickedIndexRelativeToRaw(0);
            } else if (type == TYPE_TYPE || type == TYPE_UP) {
                pickerHour.setPickedIndexRelativeToRaw(8);
                pickerMinute.setPickedIndexRelativeToRaw(0);
            } else {
                pickerHour.setPickedIndexRelativeToRaw(hour);
                pickerMinute.setPickedIndexRelativeToRaw(minute);
            }
        } else {
            // For a stored timing the pickers show its own hour and minute, whatever the mode.
            Date date = timing.getExecuteTimeDate();
            int hour = Integer.parseInt(sdf1.format(date));
            int minute = Integer.parseInt(sdf2.format(date));
            pickerHour.setPickedIndexRelativeToRaw(hour);
            pickerMinute.setPickedIndexRelativeToRaw(minute);
        }

        // Event mode hides the repeat row in initViewsEventTiming, so its text is only filled for
        // the other modes.
        if (type != TYPE_TYPE) {
            this.setTag(rlOrderRep, getString(R.string.Light_Timer_Repeat), timing.getRepeatString(rlContainer));
        }
        rlOrderTag.setOnClickListener(this);
        // Each mode builds its own pickers, and a new or unnamed timing gets a default label;
        // event mode only shows a hint, so the user must pick a label before commit accepts it.
        switch (type) {
            case TYPE_SLEEP:
                initViewsSleepTiming();
                if (TextUtils.isEmpty(timing.getTimingName(activity))) {
                    timing.setTimingName(getString(R.string.Light_Timer_Label_Sleep));
                    setTag(rlOrderTag, getString(R.string.Light_Timer_Label), getString(R.string.Light_Timer_Label_Sleep));
                }
                break;
            case TYPE_UP:
                initViewsGetupTiming();
                if (TextUtils.isEmpty(timing.getTimingName(activity))) {
                    timing.setTimingName(getString(R.string.Light_Timer_Label_Get_Up));
                    setTag(rlOrderTag, getString(R.string.Light_Timer_Label), getString(R.string.Light_Timer_Label_Get_Up));
                }
                break;
            case TYPE_CUSTOM:
                initViewsCustomTiming();
                if (TextUtils.isEmpty(timing.getTimingName(activity))) {
                    timing.setTimingName(getString(R.string.TimerView_Title));
                    setTag(rlOrderTag, getString(R.string.Light_Timer_Label), getString(R.string.TimerView_Title));
                }
                break;
            case TYPE_TYPE:
                initViewsEventTiming();
                if (TextUtils.isEmpty(timing.getTimingName(activity))) {
                    setTagHint(rlOrderTag, getString(R.string.Light_Timer_Label), getString(R.string.Light_Timer_Select_Label));
                }
                break;
        }
        // A stored name always wins and is written over whatever the switch above showed.
        if (!TextUtils.isEmpty(timing.getTimingName(activity))) {
            setTag(rlOrderTag, getString(R.string.Light_Timer_Label), timing.getTimingName(activity));
        }

        // Only the clock light (sub type 3), whose timings carry the alarm bytes, shows the ring and
        // snooze rows and gets click listeners for them.
        if (device.getDeviceSubType() != 3) {
            rlOrderRing.setVisibility(View.GONE);
            rlOrderSnooze.setVisibility(View.GONE);
        } else {
            rlOrderRing.setOnClickListener(this);
            rlOrderSnooze.setOnClickListener(this);

            // New timings other than sleep start with ring type 1; edited timings keep their ring.
            if (!isModify && type != TYPE_SLEEP) {
                timing.setRingType(1);
            }

            setTag(rlOrderRing, getString(R.string.Light_Timer_Bell), timing.getRingTypeName(this));
            // The snooze row reads closed when alarmRemindSwitch is 0 and started for any other
            // value.
            setTag(rlOrderSnooze, getString(R.string.Light_Timer_Set_Soon), getString(timing.getAlarmRemindSwitch() == 0 ? R.string.Scene_creat_task_close : R.string.Light_Voice_Start));
        }
    }

    /**
     * Saves the form: it validates the label, copies switch, style and time into timing and sends
     * it, and in event mode it needs a date first. On a real device the save button stays disabled
     * until the callback's after step turns it back on; a virtual device finishes at once without
     * waiting for the reply.
     */
    private void commit() {
        // The label is read from the row's text, which setTag, setTagHint and receiveTag keep
        // current, not from timing; a hint alone counts as empty.
        TextView tag = (TextView) rlOrderTag.findViewById(R.id.order_tag_content_tv);
        if (TextUtils.isEmpty(tag.getText().toString())) {
            Toast.makeText(this, R.string.Light_Timer_Label_None, Toast.LENGTH_SHORT).show();
            return;
        }
        timing.setTimingName(tag.getText().toString().trim());


        // Switch picker index 0 means on and 1 means off, both with way 1; index 2 means way 2
        // with the switch on. Any other value leaves way and switch as they were.
        if (pickerSwitchType.getValue() == 0) {
            timing.setWay(1);
            timing.setSwitchType(true);
        } else if (pickerSwitchType.getValue() == 1) {
            timing.setWay(1);
            timing.setSwitchType(false);
        } else if (pickerSwitchType.getValue() == 2) {
            timing.setWay(2);
            timing.setSwitchType(true);
        }


        // Mode rules run after the picker mapping and override it: sleep always turns the light
        // off and get-up always turns it on, both as type 2 with specialWay 2, whatever the
        // disabled pickers show.
        switch (type) {
            case TYPE_SLEEP:
                timing.setWay(1);
                timing.setType(2);
                timing.setSpecialWay(2);
                timing.setSwitchType(false);
                break;
            case TYPE_UP:
                timing.setWay(1);
                timing.setType(2);
                timing.setSpecialWay(2);
                timing.setSwitchType(true);
                break;
            case TYPE_CUSTOM:
                timing.setType(3);
                this.getTimingStyleValue();
                break;
            case TYPE_TYPE:
                // Event mode stores period -2 and type 1 and checks the date last, so an event
                // without a date returns here with these fields set but nothing sent.
                timing.setPeriod(-2);
                timing.setType(1);
                this.getTimingStyleValue();
                timing.setSwitchType(true);
                if (timing.getNewExecuteTime() == 0L) {
                    Toast.makeText(this, R.string.Light_Timer_Option_Date_First, Toast.LENGTH_SHORT).show();

                    return;
                }

        }
        // Event mode combines the chosen date with the picked hour and minute. The remind time is
        // then remindDays whole days earlier, counted in seconds, so 7 days subtract 604800 from
        // the execute time.
        if (type == TYPE_TYPE) {
            timing.setExecuteTime(OgeLightTiming.timeToDate(timing.getNewExecuteTime(), pickerHour.getValue(), pickerMinute.getValue()));

            L.i(TAG, "ExecuteTime" + timing.getExecuteTime());
            L.i(TAG, "RemindTime" + (timing.getExecuteTime() - (timing.getRemindDays() * 24 * 60 * 60)));
            timing.setRemindTime(timing.getExecuteTime() - (timing.getRemindDays() * 24 * 60 * 60));
        } else {
            // The other modes store only the time of day.
            timing.setExecuteTime(OgeLightTiming.timeToDate(pickerHour.getValue(), pickerMinute.getValue()));

        }
        L.e(TAG, "要提交的timing=" + timing.toString());
        if (device.isVirtualDevice()) {
            // Operation code 2 is sent for a timing with an execute time of at least 1000 and a
            // non-negative serial, and code 0 otherwise; the same rule applies to both device
            // kinds.
            if (timing.getExecuteTime() >= 1000 && timing.getSerial() >= 0) {
                SeeTimeSmartSDK.operateTimings(mCommonDevice, 2, timing, callback);
            } else {
                SeeTimeSmartSDK.operateTimings(mCommonDevice, 0, timing, callback);
            }
            L.i(TAG, "time" + timing.toString());
            finish();
        } else {
            if (timing.getExecuteTime() >= 1000 && timing.getSerial() >= 0) {
                SeeTimeSmartSDK.operateTimings(mCommonDevice, 2, timing, callback);
            } else {
                SeeTimeSmartSDK.operateTimings(mCommonDevice, 0, timing, callback);
            }
            L.i(TAG, timing.toString());
            navBar.setOnDrawableRightEnable(false);
        }
    }

    /**
     * Turns the style picker index into the specialWay code the device expects; initStylePicker
     * does the reverse. For a type-0 light outside the T2C_CW case, indices 0 and 1 stay as they
     * are and higher ones shift up by one, so index 2 gives 3 and index 3 gives 4; strip lights
     * (attribute 3) instead map index 4 to 7.
     */
    private void getTimingStyleValue() {
        if (device.getLightType() == 0) {
            // This light has two styles: index 1 stores 4, and anything else stores 0.
            if (device.isT2C_CW()) {
                timing.setSpecialWay(pickerStyle.getValue() == 1 ? 4 : 0);
            } else {
                if (device.getLightTypeAttr() == 3) {


                    if (pickerStyle.getValue() == 4) {
                        timing.setSpecialWay(7);
                    } else {
                        timing.setSpecialWay(pickerStyle.getValue() > 1 ? pickerStyle.getValue() + 1 : pickerStyle.getValue());
                    }
                } else {
                    timing.setSpecialWay(pickerStyle.getValue() > 1 ? pickerStyle.getValue() + 1 : pickerStyle.getValue());
                }
            }
        } else {
            // Other lights show only their supported effects, so the picked name is matched
            // against each effect text to find its code. If the list holds Bright and Breathe,
            // index 1 resolves to Breathe and stores 3.
            String name = styleList.get(pickerStyle.getValue());
            for (int i = 0; i < styleTexts.length; i++) {
                if (name.equals(getResources().getString(styleTexts[i]))) {
                    timing.setSpecialWay(styles[i]);
                }
            }
        }
    }

    /**
     * One callback serves every save: before shows a progress layer, success calls
     * clearReceiversTimes and closes the screen, timeout shows a toast, and after always closes
     * the layer.
     */
    private void initCallback() {
        callback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                ToastUtils.show(R.string.Show_msg_op_timeout);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                clearReceiversTimes();
                finish();
            }

            @Override
            public void after(IRequest request) {
                // Disabling and then enabling ends with the button enabled whether the request
                // worked or not, undoing the disable in commit.
                navBar.setOnDrawableRightEnable(false);
                navBar.setOnDrawableRightEnable(true);
                closeProgressLayer();
            }
        };
    }

    /**
     * Sets up event mode: no repeat row, a date row and a remind row, a fixed On switch, and the
     * style picker with index 3 as its fallback selection.
     */
    private void initViewsEventTiming() {
        navBar.setText(getString(isModify ? R.string.Light_Timer_Edit_Event : R.string.Light_Timer_New_Event));
        rlOrderRep.setVisibility(View.GONE);
        rlOrderRemind.setVisibility(View.VISIBLE);
        // A remind interval of 0 means none was stored, so DEFAULT_REMIND_DAYS, which is 7, is
        // used. The value is also written to remindDays so commit can subtract it even if the
        // remind popup is never opened.
        int remindDays = timing.getRemindInterval() == 0 ? DEFAULT_REMIND_DAYS : timing.getRemindInterval();
        timing.setRemindDays(remindDays);

        // Without a date the date row shows a hint, leaving it empty until the date popup confirms
        // one.
        if (timing.getExecuteTime() < 1000) {
            setTagHint(rlEventDate, getString(R.string.Light_Timer_Date), getString(R.string.Light_Timer_Click_Select_Date));
            setTag(rlOrderRemind, getString(R.string.Light_Timer_Remind), String.format(getString(R.string.Light_Timer_Advance_Reminding), remindDays));
        } else {
            setTag(rlEventDate, getString(R.string.Light_Timer_Date), sdf3.format(timing.getExecuteTimeDate()));
            setTag(rlOrderRemind, getString(R.string.Light_Timer_Remind), String.format(getString(R.string.Light_Timer_Advance_Reminding), timing.getRemindInterval()));
        }

        rlEventDate.setOnClickListener(this);
        rlOrderRemind.setOnClickListener(this);

        // The two empty strings pad the list while index 0 is shown; the picker is then disabled,
        // so the user cannot change it.
        pickerSwitchType.setDisplayedValuesAndPickedIndex(new String[]{getString(R.string.Light_Timer_Switch_On), "", ""}, 0, true);
        pickerSwitchType.disable();
        initStylePicker(3);
    }

    /**
     * Fills the style picker and chooses its selection; select is the fallback, replaced when the
     * device kind or a stored specialWay gives a better index.
     */
    private void initStylePicker(int select) {
        if (device.getLightType() == 0) {
            // For this light a stored 4 selects index 1; every other case, edited or new, selects
            // 0.
            if (device.isT2C_CW()) {
                pickerStyle.setDisplayedValuesAndPickedIndex(getResources().getStringArray(R.array.km36_style_display), 0, true);
                if (isModify && timing.getSpecialWay() == 4) {
                    select = 1;
                } else {
                    select = 0;
                }
            } else {
                // When editing strip lights, the inverse of getTimingStyleValue is used: 7 gives
                // 4, 0 and 1 stay, and higher codes drop by one, so 3 gives 2.
                if (device.getLightTypeAttr() == 3) {
                    pickerStyle.setDisplayedValuesAndPickedIndex(getResources().getStringArray(R.array.style_display_light_strips), 0, true);
                    if (isModify) {
                        if (timing.getSpecialWay() == 7) {
                            select = 4;
                        } else if (timing.getSpecialWay() <= 1) {
                            select = timing.getSpecialWay();
                        } else {
                            select = timing.getSpecialWay() - 1;
                        }
                    }
                } else {
                    // This branch keeps the picker's existing values and only works out the index
                    // from the stored code.
                    if (isModify) {
                        if (timing.getSpecialWay() <= 1) {
                            select = timing.getSpecialWay();
                        } else {
                            select = timing.getSpecialWay() - 1;
                        }
                    }
                }
            }
        } else {
            byte tempBytes;
            byte[] bytes = device.getProductAttribute();
            // Byte 5 of the product attributes is a mask of supported effects; for a byte of 9
            // (bits 1 and 8) the list becomes Bright and Breathe. The -128 mask still works
            // because both bytes widen to int with the same sign extension, so a set top bit gives
            // -128 after the AND.
            tempBytes = bytes[5];
            for (int i = 0; i < repeatBytes.length; i++) {
                if ((repeatBytes[i] & tempBytes) == repeatBytes[i]) {
                    styleList.add(getResources().getString(styleTexts[i]));
                }
            }
            arr = new String[styleList.size()];
            for (int i = 0; i < styleList.size(); i++) {
                arr[i] = styleList.get(i);
            }
            // When the stored specialWay is in styles and its effect is in the list, its position
            // becomes the selection; otherwise the fallback stays.
            for (int i = 0; i < styles.length; i++) {
                if (timing.getSpecialWay() == styles[i]) {
                    for (int j = 0; j < styleList.size(); j++) {
                        if (styleList.get(j).equals(getResources().getString(styleTexts[i]))) {
                            select = j;
                        }
                    }
                }
            }
            pickerStyle.setDisplayedValuesAndPickedIndex(arr, 0, true);
        }
        // Applied last so that it covers every branch above.
        pickerStyle.setPickedIndexRelativeToRaw(select);
    }

    /**
     * Sleep mode shows a fixed Off switch and a fade-down style, both disabled; the date row is
     * made invisible but still takes up its space.
     */
    private void initViewsSleepTiming() {
        navBar.setText(getString(isModify ? R.string.Light_Timer_Edit_Sleep : R.string.Light_Timer_New_Sleep));
        rlEventDate.setVisibility(View.INVISIBLE);

        pickerSwitchType.setDisplayedValuesAndPickedIndex(new String[]{getString(R.string.Light_Timer_Switch_Off), "", ""}, 0, true);
        pickerStyle.setDisplayedValuesAndPickedIndex(new String[]{getString(R.string.Light_Timer_Fade_Down), "", ""}, 0, true);

        pickerSwitchType.disable();
        pickerStyle.disable();
    }

    /**
     * Get-up mode mirrors sleep with On and fade-up; commit sets the real values regardless of
     * these pickers.
     */
    private void initViewsGetupTiming() {
        navBar.setText(getString(isModify ? R.string.Light_Timer_Edit_Get_Up : R.string.Light_Timer_New_Get_Up));
        pickerSwitchType.setDisplayedValuesAndPickedIndex(new String[]{getString(R.string.Light_Timer_Switch_On), "", ""}, 0, true);
        pickerStyle.setDisplayedValuesAndPickedIndex(new String[]{getString(R.string.Light_Timer_Fade_Up), "", ""}, 0, true);
        pickerSwitchType.disable();
        pickerStyle.disable();
    }

    /**
     * Custom mode restores the switch picker with the inverse of commit's mapping: way 2 gives
     * index 2, otherwise off gives 1 and on gives 0. A new timing starts on index 0.
     */
    private void initViewsCustomTiming() {
        navBar.setText(getString(isModify ? R.string.Light_Timer_Edit_Custom : R.string.Light_Timer_New_Custom));
        if (!isModify) {
            pickerSwitchType.setPickedIndexRelativeToRaw(0);
        } else {
            if (timing.getWay() == 2) {
                pickerSwitchType.setPickedIndexRelativeToRaw(2);
            } else {
                pickerSwitchType.setPickedIndexRelativeToRaw((!timing.isSwitchType()) ? 1 : 0);
            }
        }
        initStylePicker(0);
    }

    /**
     * The row passed in must contain both the title TextView and the content TextView.
     */
    private void setTag(View view, String title, String content) {
        TextView tagTitle = (TextView) view.findViewById(R.id.order_tag_title_tv);
        TextView tagContent = (TextView) view.findViewById(R.id.order_tag_content_tv);
        tagTitle.setText(title);
        tagContent.setText(content);
    }

    /**
     * Clearing the text lets the hint show and makes commit see an empty label.
     */
    private void setTagHint(View view, String title, String hint) {
        TextView tagTitle = (TextView) view.findViewById(R.id.order_tag_title_tv);
        TextView tagContent = (TextView) view.findViewById(R.id.order_tag_content_tv);
        tagTitle.setText(title);
        tagContent.setHint(hint);
        tagContent.setText(null);
    }

    @Override
    public void onClick(View v) {
        // Each popup gets the working timing and reports back through confirm or
        // repeatItemClicked. The label screen answers through the receive_tag_modify EventBus tag,
        // and the clock screens answer through onActivityResult.
        switch (v.getId()) {
            case R.id.rl_event_date:
                this.timingDatePickerPopWindow = new TimingDatePickerPopWindow(this, timing);
                timingDatePickerPopWindow.setConfirmClickedListener(this);
                this.timingDatePickerPopWindow.show(rlContainer);
                break;
            case R.id.rl_order_tag:
                Intent setNameIntent = new Intent(this, LightTimingSetNameActivity.class);
                setNameIntent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                setNameIntent.putExtra("type", type);
                setNameIntent.putExtra("timingName", timing.getTimingName(activity));
                /*
                用于编辑定时组别名称
                 */
                startActivity(setNameIntent);
                break;
            case R.id.rl_order_rep:
                this.timingRepeatPopupWindow = new TimingRepeatPopupWindow(this, timing);
                this.timingRepeatPopupWindow.setOnRepeatItemClickedListener(this);
                this.timingRepeatPopupWindow.show(rlContainer);
                break;
            case R.id.rl_order_remind:
                this.timingRemindPickerPopWindow = new TimingRemindPickerPopWindow(this, timing);
                this.timingRemindPickerPopWindow.setConfirmClickedListener(LightTimingSetActivity.this);
                this.timingRemindPickerPopWindow.show(rlContainer);
                break;
            case R.id.rl_order_ring: {
                Intent clock_setting = new Intent(this, ClockRingChooseActivity.class);
                clock_setting.putExtra("OgeCommonDeviceModel", mCommonDevice);
                clock_setting.putExtra(TIMING, timing);

                startActivityForResult(clock_setting, REQUEST_CODE_RING);
            }
            break;
            case R.id.rl_order_snooze: {
                Intent clock_setting = new Intent(this, ClockRemindActivity.class);
                clock_setting.putExtra("OgeCommonDeviceModel", mCommonDevice);
                clock_setting.putExtra(TIMING, timing);

                startActivityForResult(clock_setting, REQUEST_CODE_SNOOZE);
            }
            break;
        }
    }

    /**
     * 来自结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled screen leaves timing unchanged. Snooze copies
        // its three alarm fields from the returned SET_TIMING, ring copies the chosen ring id, and
        // each refreshes its row.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK: {
                switch (requestCode) {
                    case REQUEST_CODE_SNOOZE: {
                        // The local timing is the returned copy; this.timing is the working one
                        // that receives the values.
                        OgeLightTiming timing = (OgeLightTiming) data.getSerializableExtra("SET_TIMING");
                        this.timing.setAlarmRemindSwitch(timing.getAlarmRemindSwitch());
                        this.timing.setAlarmRemindTimes(timing.getAlarmRemindTimes());
                        this.timing.setAlarmInterval(timing.getAlarmInterval());
                        setTag(rlOrderSnooze, getString(R.string.Light_Timer_Set_Soon), getString(this.timing.getAlarmRemindSwitch() == 0 ? R.string.Scene_creat_task_close : R.string.Light_Voice_Start));
                    }
                    break;
                    case REQUEST_CODE_RING: {
                        ClockRingChooseActivity.Ring ring = (ClockRingChooseActivity.Ring) data.getSerializableExtra("RING");
                        timing.setRingType(ring.getId());
                        setTag(rlOrderRing, getString(R.string.Light_Timer_Bell), timing.getRingTypeName(this));
                    }
                    break;
                }
            }
            break;
        }
    }

    /**
     * rlContainer is the anchor every popup shows on and is passed to getRepeatString, so
     * replacing it affects both.
     */
    public RelativeLayout getRlContainer() {
        return rlContainer;
    }

    public void setRlContainer(RelativeLayout rlContainer) {
        this.rlContainer = rlContainer;
    }

    @Override
    public void onNavBackClick() {
        finish();
    }

    /**
     * 点击pickerview的回调
     */
    @Override
    public void repeatItemClicked(OgeLightTiming ogeTiming) {
        // Stores the popup's repeat byte as the period of the timing it hands back and shows the
        // chosen days joined by spaces.
        ogeTiming.setPeriod(ogeTiming.getRepeatByte());
        String repeat = ogeTiming.getRepeatString(rlContainer, " ");
        setTag(rlOrderRep, getString(R.string.Light_Timer_Repeat), repeat);
    }

    @Override
    public void confirm(int type, OgeLightTiming timing) {
        // type tells which popup confirmed; only the field that popup edits is copied into
        // this.timing, and then that row's text is refreshed. Any other type is ignored.
        if (type == POP_TYPE_EVENT_DATE) {
            this.timing.setNewExecuteTime(timing.getNewExecuteTime());
            L.i(TAG, this.timing.toString());
            this.refreshEventDate(sdf3.format(timing.getNewExecuteTimeDate()));
        } else if (type == POP_TYPE_EVENT_REMIND) {
            this.timing.setRemindDays(timing.getRemindDays());
            this.refreshRemindDate(this.timing.getRemindDays());
        } else if (type == POP_TYPE_EVENT_CUSTOM_REPEAT) {
            this.timing.setPeriod(timing.getRepeatByte());
            this.refreshRepeat();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 底层刷新
     **/
    private void refreshEventDate(String execTime) {
        setTag(rlEventDate, getString(R.string.Light_Timer_Date), execTime);
    }

    private void refreshRemindDate(int remindInterval) {
        setTag(rlOrderRemind, getString(R.string.Light_Timer_Remind), String.format(getString(R.string.Light_Timer_Advance_Reminding), remindInterval));
    }

    private void refreshRepeat() {
        setTag(rlOrderRep, getString(R.string.Light_Timer_Repeat), timing.getRepeatString(rlContainer));
    }

    private void refreshTag() {
        setTag(rlOrderTag, getString(R.string.Light_Timer_Label), timing.getTimingName(activity));
    }

    @Subscriber(tag = "receive_tag_modify")
    public void receiveTag(String tag) {
        timing.setTimingName(tag);
        refreshTag();
        clearReceiversTimes();
    }

    @Subscriber(tag = "android.intent.action.TIMEZONE_CHANGED")
    public void onTimeZoneChanged(Integer from) {
    }


    /**
     * Days of advance reminder used when a stored timing has none.
     */
    public static final int DEFAULT_REMIND_DAYS = 7;
}
