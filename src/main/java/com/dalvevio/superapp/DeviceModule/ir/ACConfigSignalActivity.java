/*
 * Lets the user pick an air-conditioner command and returns it to the caller as an ACState: power
 * on or off, or one of four modes with temperature, fan speed and swing. onCreate binds the views,
 * registers on EventBus and calls initViews, which reads FROM_TYPE. On 0 it takes an IR result
 * from the intent and may build a first-use hint dialog; on any other value it restores power,
 * temperature and mode from the ACTION_STATE JSON and hides the fan-speed and swing rows. The
 * checkbox listener, the pop-up pickers and confirm all write into the one shared state field, and
 * updateViews redraws the checkboxes and labels from it. The nav bar's right button runs
 * getSelectAcstate to validate, then sets the result with state and finishes.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.report.plug.Result0x040601;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.DeviceModule.automation.ACStateJson;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.DrawableUtils;
import com.dalvevio.superapp.view.TemperatureSelectPopWindow;
import com.dalvevio.uilib.BottomSheetDialog2;
import com.dalvevio.uilib.CustomRemindDialog;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.accontrol.ACState;
import com.dalvevio.uilib.util.DpUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 模式，温度，风速，扫风方向
 */
public class ACConfigSignalActivity extends BaseCompatActivity implements TemperatureSelectPopWindow.OnConfirmClickedListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "ACConfigSignalActivity";
    LinearLayout mLlContainer;
    NavigationBar mNavBar;
    RelativeLayout mRlTemp;
    TextView mTvTempSelect;
    RelativeLayout mRlFanSpeed;
    TextView mTvSpeedSelect;
    RelativeLayout mRlSwing;
    TextView mTvSwingSelect;
    CheckBox mRbPowerOn;
    CheckBox mRbPowerOff;
    CheckBox mRbModeCool;
    CheckBox mRbModeHeat;
    CheckBox mRbModeDry;
    CheckBox mRbModeFan;
    /**
     * Single mutable command shared by every handler. Mode uses 0 for none and 2 to 5 for cool,
     * heat, dry and fan. Power uses 1 for on, 0 for off, and 100 once a power box is unchecked.
     */
    ACState state = new ACState(-1, 0, 0, 0, 0, 0);
    Result0x040601 irResult;
    public static final String ACSTATE = "ACSTATE";
    public static final String LAST_MODE = "LAST_MODE";
    /**
     * Copy of the FROM_TYPE extra: 0 selects the IR-result path, any other value the ACTION_STATE
     * path with fan speed and swing hidden.
     */
    private int type = 0;
    /**
     * Labels for the fan-speed sheet. Index 0 is the cancel entry, so a stored fan speed v is
     * shown at index v+1 and a picked position p is stored as p-1.
     */
    int[] fanspeeds = new int[]{R.string.MsgView_SheetCancel_Action, R.string.Infrared_study_section4_row0, R.string.Infrared_study_section4_row1,
            R.string.Infrared_study_section4_row2, R.string.Infrared_study_section4_row3,};
    /**
     * Swing labels laid out the same way, with the cancel entry at 0. The string resources appear
     * in row order 0, 2, 1, 3, so a stored swing of 1 shows section5_row2.
     */
    int[] swings = new int[]{R.string.MsgView_SheetCancel_Action, R.string.Infrared_study_section5_row0, R.string.Infrared_study_section5_row2, R.string.Infrared_study_section5_row1,
            R.string.Infrared_study_section5_row3,};

    /**
     * Looks up every view field from activity_ac_config_signal; it must run after setContentView
     * and before Oge_InitOnClick, which dereferences the rows.
     */
    private void Oge_InitBind() {

        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvTempSelect = (TextView) findViewById(R.id.tv_temp_select);
        mTvSpeedSelect = (TextView) findViewById(R.id.tv_speed_select);
        mTvSwingSelect = (TextView) findViewById(R.id.tv_swing_select);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container);
        mRbPowerOn = (CheckBox) findViewById(R.id.rb_power_on);
        mRbPowerOff = (CheckBox) findViewById(R.id.rb_power_off);
        mRbModeCool = (CheckBox) findViewById(R.id.rb_mode_cool);
        mRbModeHeat = (CheckBox) findViewById(R.id.rb_mode_heat);
        mRbModeDry = (CheckBox) findViewById(R.id.rb_mode_dry);
        mRbModeFan = (CheckBox) findViewById(R.id.rb_mode_fan);
        mRlTemp = (RelativeLayout) findViewById(R.id.rl_temp);
        mRlFanSpeed = (RelativeLayout) findViewById(R.id.rl_fan_speed);
        mRlSwing = (RelativeLayout) findViewById(R.id.rl_swing);

    }

    /**
     * Sends clicks on the temperature, fan-speed and swing rows to onViewClicked, which switches
     * on the view id.
     */
    private void Oge_InitOnClick() {

        mRlTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                ACConfigSignalActivity.this.onViewClicked(v);
            }
        });
        mRlFanSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                ACConfigSignalActivity.this.onViewClicked(v);
            }
        });
        mRlSwing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                ACConfigSignalActivity.this.onViewClicked(v);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_ac_config_signal);
        Oge_InitBind();
        Oge_InitOnClick();
        // Registering lets addSuccessFinishSelf close this screen when the add-IR-device success
        // tag is posted.
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        type = getIntent().getIntExtra("FROM_TYPE", 0);
        setNavBarBackListener(mNavBar);
        setBackgroundOfRadioButton();
        if (type == 0) {
            irResult = (Result0x040601) getIntent().getSerializableExtra("Result0x040601");
            // The hint keeps being offered until the user taps the negative button, which stores
            // false under ACCONFIG_REMIND. The positive button only dismisses it, so it comes back
            // next time.
            boolean remind = (boolean) SPUtils.get(activity, "ACCONFIG_REMIND", true);
            if (remind) {
                final CustomRemindDialog dialog = new CustomRemindDialog(activity);
                dialog.getImageView().setImageResource(R.drawable.icon_remote_contrl);
                dialog.getTextView().setText(getString(R.string.Infrared_study_guide_msg));
                dialog.setNagativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismisss();
                        SPUtils.put(activity, "ACCONFIG_REMIND", false);
                    }
                });
                dialog.setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismisss();
                    }
                });
            }
        } else {
            // Any failure reading or parsing ACTION_STATE is caught and printed, leaving state at
            // its initial values. Fan speed and swing are never restored from the JSON.
            try {
                String action = getIntent().getStringExtra("ACTION_STATE");
                L.e(TAG, "ACTION=" + action);
                ACStateJson acStateJsonBean = mGson.fromJson(action, ACStateJson.class);
                ACStateJson.ContentBean content = acStateJsonBean.getContent();
                state.setPower(content.getPower());
                state.setTemperature(content.getTemperature());
                state.setMode(content.getMode());
                L.e(TAG, "ACTION state=" + state.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Hiding these rows leaves only power, mode and temperature editable on this path.
            mRlFanSpeed.setVisibility(View.INVISIBLE);
            mRlSwing.setVisibility(View.INVISIBLE);
            updateViews();
        }
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectAcstate shows a toast and returns null when the selection is
                // incomplete, so the screen stays open.
                ACState selectAcstate = getSelectAcstate();
                if (type == 0) {
                    if (selectAcstate != null) {
                        // The codesets from the incoming IR result are attached, and the chosen
                        // mode is saved under LAST_MODE before returning.
                        selectAcstate.setIrCode(irResult.getCodesets());
                        selectAcstate.setIrKey(selectAcstate.getIrKeyV3());
                        L.i(TAG, selectAcstate.toString());
                        SPUtils.put(activity, LAST_MODE, selectAcstate.getMode());
                        // selectAcstate is the same object as state, so putting state returns the
                        // validated values; the result reuses the launching intent with ACSTATE
                        // added.
                        Intent data = getIntent().putExtra(ACSTATE, state);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                } else {
                    if (selectAcstate == null)
                        return;
                    Intent data = getIntent().putExtra(ACSTATE, state);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
        // Listeners are attached after updateViews has already run on the action path, so
        // restoring the stored state does not trigger onCheckedChanged.
        mRbPowerOn.setOnCheckedChangeListener(this);
        mRbPowerOff.setOnCheckedChangeListener(this);
        mRbModeCool.setOnCheckedChangeListener(this);
        mRbModeHeat.setOnCheckedChangeListener(this);
        mRbModeDry.setOnCheckedChangeListener(this);
        mRbModeFan.setOnCheckedChangeListener(this);
    }

    /**
     * Keeps the power and mode boxes mutually exclusive. Checking a power box resets mode, fan
     * speed, temperature and swing to 0 and clears the mode boxes. The mode boxes defer to
     * changeState with codes 2 to 5.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rb_power_on:
                if (isChecked) {
                    mRbPowerOn.setChecked(true);
                    // Unchecking the opposite box can re-enter this listener with isChecked false,
                    // which writes 100. The assignments below run afterwards, so power ends as 1
                    // here (0 in the power-off branch).
                    mRbPowerOff.setChecked(false);
                    state.setPower(1);
                    state.setMode(0);
                    state.setFanSpeed(0);
                    state.setTemperature(0);
                    state.setSwing(0);
                    // Each mode box unchecked here reaches changeState with false and sets mode 0,
                    // which matches the reset above.
                    clearCheckMode();
                } else {
                    // 默认情况下必须两个值状态一个选中，一个不选时状态。
                    state.setPower(100);
                }
                // Resyncs both power boxes from state: power 1 with mode 0 checks on, power 0
                // checks off, and anything else, such as 100, clears both.
                updateViews();
                break;
            case R.id.rb_power_off:
                if (isChecked) {
                    mRbPowerOff.setChecked(true);
                    mRbPowerOn.setChecked(false);
                    state.setPower(0);
                    state.setMode(0);
                    state.setFanSpeed(0);
                    state.setTemperature(0);
                    state.setSwing(0);
                    clearCheckMode();
                } else {
                    // 默认情况下必须两个值状态一个选中，一个不选时状态。
                    state.setPower(100);
                }
                updateViews();

                break;
            case R.id.rb_mode_cool:
                changeState(isChecked, mRbModeCool, 2);
                break;
            case R.id.rb_mode_heat:
                changeState(isChecked, mRbModeHeat, 3);
                break;
            case R.id.rb_mode_dry:
                changeState(isChecked, mRbModeDry, 4);
                break;
            case R.id.rb_mode_fan:
                changeState(isChecked, mRbModeFan, 5);
                break;
        }
    }

    /**
     * Applies a mode box change. Checking clears every mode and power box, re-checks the tapped
     * one and stores stateType. Cool (2) and heat (3) also open the temperature picker, because
     * getSelectAcstate requires a temperature for them. Unchecking sets mode 0.
     */
    private void changeState(boolean isChecked, CompoundButton compoundButton, int stateType) {
        if (isChecked) {
            clearCheckMode();
            clearCheckPower();
            // clearCheckMode has just unchecked this button too, so it is checked again here.
            compoundButton.setChecked(true);
            // The mode is stored after the clears, so a 0 written by the callback for a previously
            // checked mode box does not stick.
            state.setMode(stateType);
            if (stateType == 2 || stateType == 3) {
                showTemperatureWindow();
            }

        } else {
            state.setMode(0);
        }
    }

    /**
     * Unchecking a box that was checked can fire onCheckedChanged for it, which changes power or
     * mode in state.
     */
    public void clearCheckPower() {
        mRbPowerOff.setChecked(false);
        mRbPowerOn.setChecked(false);
    }

    public void clearCheckMode() {
        mRbModeCool.setChecked(false);
        mRbModeHeat.setChecked(false);
        mRbModeDry.setChecked(false);
        mRbModeFan.setChecked(false);
    }

    /**
     * Gives each box a top icon that swaps between the normal and selected drawable with the check
     * state; both power boxes share the same pair.
     */
    private void setBackgroundOfRadioButton() {
        setDrawableTop(R.drawable.power_off, R.drawable.power_on, mRbPowerOn);
        setDrawableTop(R.drawable.power_off, R.drawable.power_on, mRbPowerOff);
        setDrawableTop(R.drawable.cool_normal, R.drawable.cool_select, mRbModeCool);
        setDrawableTop(R.drawable.hot_normal, R.drawable.hot_select, mRbModeHeat);
        setDrawableTop(R.drawable.dry_normal, R.drawable.dry_select, mRbModeDry);
        setDrawableTop(R.drawable.fan_normal, R.drawable.fan_select, mRbModeFan);
    }

    /**
     * Builds a state selector from the two drawables and sizes it to a 54 dp square.
     * setCompoundDrawables draws only with explicit bounds, which is why setBounds comes first.
     */
    public void setDrawableTop(int normal, int select, CompoundButton compoundButton) {
        Drawable normalDrawable = getResources().getDrawable(normal);
        Drawable selectDrawable = getResources().getDrawable(select);
        int dp = (int) DpUtil.dp2px(this, 54);
        StateListDrawable sd = DrawableUtils.createSelector(normalDrawable, selectDrawable);
        sd.setBounds(0, 0, dp, dp);
        compoundButton.setCompoundDrawables(null, sd, null, null);
    }

    /**
     * Pushes state into the widgets. Errors, such as an out-of-range fan speed or swing index, are
     * caught and printed.
     */
    private void updateViews() {
        try {
            if (state.getPower() == 0) {
                mRbPowerOff.setChecked(true);
                mRbPowerOn.setChecked(false);
            } else if (state.getPower() == 1 && state.getMode() == 0) {
                mRbPowerOff.setChecked(false);
                mRbPowerOn.setChecked(true);
            } else {
                mRbPowerOff.setChecked(false);
                mRbPowerOn.setChecked(false);
            }
            clearCheckMode();
            // Only codes 2 to 5 check a mode box; mode 0 leaves all four clear after
            // clearCheckMode.
            if (state.getMode() > 1 && state.getMode() < 6) {
                switch (state.getMode()) {
                    case 2:
                        mRbModeCool.setChecked(true);
                        break;
                    case 3:
                        mRbModeHeat.setChecked(true);
                        break;
                    case 4:
                        mRbModeDry.setChecked(true);
                        break;
                    case 5:
                        mRbModeFan.setChecked(true);
                        break;
                }
            }
            // Temperature 0 means none has been chosen. It is displayed as 16, while state keeps
            // 0.
            if (state.getTemperature() == 0) {
                mTvTempSelect.setText("16 " + getString(R.string.Infrared_study_section3_temp));
            } else {
                mTvTempSelect.setText(state.getTemperature() + " " + getString(R.string.Infrared_study_section3_temp));
            }
            // Negative values leave the label unchanged; for example, fan speed 2 reads
            // fanspeeds[3].
            if (state.getFanSpeed() >= 0) {
                mTvSpeedSelect.setText(fanspeeds[state.getFanSpeed() + 1]);
            }
            if (state.getSwing() >= 0) {
                mTvSwingSelect.setText(swings[state.getSwing() + 1]);
            }

            byte[] b = new byte[]{ByteUtils.shortToByte((short) 1)[0]};
            BytesIO bytesIO = new BytesIO(b);

            bytesIO.put((short) 1);
            bytesIO.put((short) 1);

            bytesIO.put((short) 1);
            bytesIO.put((short) 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalises and validates state for the nav bar button. A checked power box wins: off gives
     * power 0, on gives power 1, both with mode 0. Otherwise a mode must be set, power is forced
     * to 1, and cool or heat also need a nonzero temperature. Each failure shows a toast and
     * returns null; success returns the shared state object itself.
     */
    public ACState getSelectAcstate() {
        if (mRbPowerOff.isChecked()) {
            state.setPower(0);
            state.setMode(0);
            return state;
        } else if (mRbPowerOn.isChecked()) {
            state.setPower(1);
            state.setMode(0);
            return state;
        } else if (state.getMode() == 0) {
            Toast.makeText(activity, R.string.Show_msg_select_mode, Toast.LENGTH_SHORT).show();
            return null;
        }
        state.setPower(1);
        // Example: mode 3 (heat) with temperature still 0 is rejected, even though updateViews
        // shows 16.
        if ((state.getMode() == 2 || state.getMode() == 3) && state.getTemperature() == 0) {
            Toast.makeText(activity, R.string.Show_msg_select_cool_temp, Toast.LENGTH_SHORT).show();
            return null;
        }


        return state;
    }

    /**
     * Callback from TemperatureSelectPopWindow; it stores the pick and sets the label directly
     * without calling updateViews.
     */
    @Override
    public void confirm(int temperature) {
        state.setTemperature(temperature);
        mTvTempSelect.setText(temperature + " " + getString(R.string.Infrared_study_section3_temp));
    }

    private void showTemperatureWindow() {
        // The picker is seeded with the current temperature, which stays 0 until one is confirmed.
        TemperatureSelectPopWindow window = new TemperatureSelectPopWindow(this, state.getTemperature());
        window.setClickedListener(this);
        window.show(mLlContainer);
    }

    /**
     * Runs when the add-IR-device success tag is posted on EventBus and closes this screen; the
     * Integer value is ignored.
     */
    @Subscriber(tag = "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS")
    public void addSuccessFinishSelf(Integer value) {
        finish();
        return;
    }

    /**
     * Temperature opens the picker, while fan speed and swing open a bottom sheet built from their
     * label arrays.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_temp:
                L.e(TAG, "onViewClicked=" + state.getTemperature());
                // 显示温度选项
                showTemperatureWindow();
                break;
            case R.id.rl_fan_speed:
                // 显示风速
                BottomSheetDialog2 fanSpeedDialog = new BottomSheetDialog2(activity, fanspeeds);
                fanSpeedDialog.setListener(new BottomSheetDialog2.ActionItemClickedListener() {
                    @Override
                    public void onActionItemClicked(int position) {
                        // Positions 1 to 4 are real choices, stored as position minus 1; for
                        // example, position 3 gives fan speed 2. Position 0 is the cancel entry
                        // and changes nothing.
                        if (position == 1 || position == 2 || position == 3 || position == 4) {
                            state.setFanSpeed(position - 1);
                            mTvSpeedSelect.setText(fanspeeds[position]);
                        } else {
                            // 取消按钮
                        }
                    }
                });
                fanSpeedDialog.show();
                break;
            case R.id.rl_swing:
                // 显示扫风
                BottomSheetDialog2 swingDialog = new BottomSheetDialog2(activity, swings);
                swingDialog.setListener(new BottomSheetDialog2.ActionItemClickedListener() {
                    @Override
                    public void onActionItemClicked(int position) {
                        // Same mapping as fan speed: position 2 stores swing 1 and shows
                        // swings[2].
                        if (position == 1 || position == 2 || position == 3 || position == 4) {
                            state.setSwing(position - 1);
                            mTvSwingSelect.setText(swings[position]);
                        } else {
                            // 取消按钮
                        }
                    }
                });
                swingDialog.show();
                break;
        }
    }

}
