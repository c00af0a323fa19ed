/*
 * Android screen where the user picks one fan remote key and returns it to the caller as a FanBean
 * result. The FROM_TYPE extra picks the mode. With 0, a freshly learned IR result is carried and a
 * one-time learning guide dialog is built. With any other value, a saved key is parsed from the
 * ACTION_STATE JSON and its checkbox is pre-checked. The seven checkboxes act as a single-choice
 * group through a shared listener. Tapping the navigation bar's right drawable turns the checked
 * box into a FanBean and finishes with RESULT_OK. An EventBus subscription also closes the screen
 * when an add-device success event is posted.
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

import com.google.gson.reflect.TypeToken;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.report.plug.Result0x040601;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.DeviceModule.ir.bean.FANModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.DrawableUtils;
import com.dalvevio.uilib.CustomRemindDialog;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.util.DpUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FANConfigSignalActivity extends BaseCompatActivity {
    /**
     * Preference key for whether the fan learning guide is still wanted; it reads as true until
     * the user taps the dialog's negative button.
     */
    public static final String FANCONFIG_REMIND = "FANCONFIG_REMIND";

    public static final String LAST_MODE = "LAST_MODE";
    public static final String ACSTATE = "ACSTATE";
    Result0x040601 irResult;
    /**
     * Holds the FROM_TYPE extra: 0 means a new learned signal held in irResult; any other value
     * means editing a key described by ACTION_STATE.
     */
    private int type = 0;
    NavigationBar mNavBar;
    CheckBox mRbPowerOn;
    CheckBox mRbPowerOff;
    CheckBox mRbMode;
    CheckBox mRbModeSpeed;
    CheckBox mRbModeSpeedadd;
    CheckBox mRbModeSpeedsub;
    CheckBox mRbOs;
    LinearLayout mLlContainer;

    public static final int SPEED_TYPE_ONE = 1;
    public static final int SPEED_TYPE_TWO = 2;
    /**
     * Read in initCheckableViews to choose between the single speed button and the plus/minus
     * pair.
     */
    private int mSpeedType = SPEED_TYPE_ONE;

    private static final String TAG = "ACConfigSignalActivity";
    private FANModel.FanBean mFanModel;
    private String mLastKey;
    private OgeInfraredCodeSet mOgeInfraredCodeSet;
    /**
     * Filled from the code set's parsed detail commands only when an InfraredCodeSet extra is
     * present; otherwise it stays an empty map.
     */
    private Map<String, String> keyValues = new HashMap<>();

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and would
     * return null before it.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRbPowerOn = (CheckBox) findViewById(R.id.rb_power_on);
        mRbPowerOff = (CheckBox) findViewById(R.id.rb_power_off);
        mRbMode = (CheckBox) findViewById(R.id.rb_mode);
        mRbModeSpeed = (CheckBox) findViewById(R.id.rb_mode_speed);
        mRbModeSpeedadd = (CheckBox) findViewById(R.id.rb_mode_speedadd);
        mRbModeSpeedsub = (CheckBox) findViewById(R.id.rb_mode_speedsub);
        mRbOs = (CheckBox) findViewById(R.id.rb_os);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_fan_config_signal);
        Oge_InitBind();
        EventBus.getDefault().register(this);
        // The array order is the index contract shared by getSelectFanBean (index to key) and
        // getLastSelectIndex (key to index), so reordering it breaks both; it must also follow
        // Oge_InitBind so no entry is null.
        mCheckBoxes = new CheckBox[]{mRbPowerOn, mRbPowerOff, mRbMode, mRbModeSpeed, mRbModeSpeedadd, mRbModeSpeedsub,
                mRbOs};
        initViews();
    }

    CheckBox[] mCheckBoxes;

    private void initViews() {
        type = getIntent().getIntExtra("FROM_TYPE", 0);
        mOgeInfraredCodeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("InfraredCodeSet");
        if (mOgeInfraredCodeSet != null) {
            keyValues = mOgeInfraredCodeSet.parseDetailCommands();
        }
        setNavBarBackListener(mNavBar);
        setBackgroundOfRadioButton();
        if (type == 0) {
            irResult = (Result0x040601) getIntent().getSerializableExtra("Result0x040601");

            //提示未被关闭过时，显示弹框引导用户学习按键
            boolean isRemind = (Boolean) SPUtils.get(activity, FANCONFIG_REMIND, true);
            if (isRemind) {
                CustomRemindDialog dialog = new CustomRemindDialog(activity);
                dialog.getImageView().setImageResource(R.drawable.fan_icon_telecontrol_vertical);
                dialog.getTextView().setText(getString(R.string.Infrared_fan_study_guide_msg));
                dialog.setNagativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismisss();
                        // Storing false here means later visits in learn mode skip building the
                        // guide.
                        SPUtils.put(activity, FANCONFIG_REMIND, false);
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
            try {
                String ACTION_STATE = getIntent().getStringExtra("ACTION_STATE");
                L.e(TAG, "ACTION=" + ACTION_STATE);
                // Expects an object whose "content" string is a serialized FanBean; any parse
                // failure is caught and logged, which leaves mFanModel null so updateViews checks
                // nothing.
                JSONObject jsonObject = new JSONObject(ACTION_STATE);
                String content = jsonObject.getString("content");
                mFanModel = mGson.fromJson(content, new TypeToken<FANModel.FanBean>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateViews();
        }
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FANModel.FanBean selectFanBean = getSelectFanBean();
                // Null means no box is checked, so the tap is ignored and the screen stays open.
                if (selectFanBean == null) {
                    return;
                }
                if (type == 0) {
                    selectFanBean.setCompress(false);
                    // The learned code array is flattened to text; for example codesets 12, 34, 56
                    // give "[12, 34, 56]" from Arrays.toString, then "12, 34, 56" once the
                    // brackets are stripped, stored uncompressed.
                    selectFanBean.setValue(Arrays.toString(irResult.getCodesets()).replace("[", "").replace("]", ""));
                    // putExtra returns the same launching intent, which is reused as the result
                    // intent.
                    Intent intent = getIntent().putExtra("FanBean", selectFanBean);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // In edit mode only the compress flag and the key and name from
                    // getSelectFanBean are set; no value is attached here.
                    selectFanBean.setCompress(true);
                    Intent intent = getIntent().putExtra("FanBean", selectFanBean);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        initCheckableViews();
    }

    /**
     * Scans the boxes in array order and builds a bean for the first checked one, with its display
     * name taken from FANModel.getNameOfTheKey for the chosen key.
     */
    private FANModel.FanBean getSelectFanBean() {
        FANModel.FanBean fanBean = null;
        for (int i = 0; i < mCheckBoxes.length; i++) {
            if (mCheckBoxes[i].isChecked()) {
                fanBean = new FANModel.FanBean();
                switch (i) {
                    case 0:
                        fanBean.setKey("power");
                        break;
                    case 1:
                        fanBean.setKey("poweroff");
                        break;
                    case 2:
                        fanBean.setKey("mode");
                        break;
                    case 3:
                        fanBean.setKey("fanspeed");
                        break;
                    case 4:
                        fanBean.setKey("fanspeed+");
                        break;
                    case 5:
                        fanBean.setKey("fanspeed-");
                        break;
                    case 6:
                        fanBean.setKey("oscillation");
                        break;
                    default:
                        break;
                }
                fanBean.setName(FANModel.getNameOfTheKey(this, fanBean.getKey()));
                return fanBean;
            }
        }
        return null;
    }

    /**
     * Inverse of the key mapping, matched case-insensitively; a null or unknown key falls back to
     * index 0, the power box.
     */
    public int getLastSelectIndex(String lastKey) {
        if ("power".equalsIgnoreCase(lastKey)) {
            return 0;
        } else if ("poweroff".equalsIgnoreCase(lastKey)) {
            return 1;
        } else if ("mode".equalsIgnoreCase(lastKey)) {
            return 2;
        } else if ("fanspeed".equalsIgnoreCase(lastKey)) {
            return 3;
        } else if ("fanspeed+".equalsIgnoreCase(lastKey)) {
            return 4;
        } else if ("fanspeed-".equalsIgnoreCase(lastKey)) {
            return 5;
        } else if ("oscillation".equalsIgnoreCase(lastKey)) {
            return 6;
        }
        return 0;
    }


    private void initCheckableViews() {
        // SPEED_TYPE_ONE shows only the single speed box; any other type shows the plus and minus
        // boxes instead.
        mRbModeSpeed.setVisibility(mSpeedType == SPEED_TYPE_ONE ? View.VISIBLE : View.GONE);
        mRbModeSpeedadd.setVisibility(mSpeedType == SPEED_TYPE_ONE ? View.GONE : View.VISIBLE);
        mRbModeSpeedsub.setVisibility(mSpeedType == SPEED_TYPE_ONE ? View.GONE : View.VISIBLE);
        for (int i = 0; i < mCheckBoxes.length; i++) {
            mCheckBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    uncheckedAll();
                    buttonView.setChecked(isChecked);
                }
            });
        }
    }

    private void uncheckedAll() {
        for (int i = 0; i < mCheckBoxes.length; i++) {
            mCheckBoxes[i].setChecked(false);
        }

    }

    private void setBackgroundOfRadioButton() {
        setDrawableTop(R.drawable.power_off, R.drawable.power_on, mRbPowerOn);
        setDrawableTop(R.drawable.power_off, R.drawable.power_on, mRbPowerOff);
        setDrawableTop(R.drawable.fan_button_mode_normal, R.drawable.fan_button_model, mRbMode);
        setDrawableTop(R.drawable.fan_button_speed_normal, R.drawable.fan_button_speed_selected, mRbModeSpeed);
        setDrawableTop(R.drawable.fan_button_add_normal, R.drawable.fan_button_add_selected, mRbModeSpeedadd);
        setDrawableTop(R.drawable.fan_button_sub_normal, R.drawable.fan_button_sub_selected, mRbModeSpeedsub);
        setDrawableTop(R.drawable.fan_button_os_normal, R.drawable.fan_button_pan, mRbOs);
    }


    /**
     * Wraps the normal and selected images in a selector from DrawableUtils.createSelector and
     * shows it above the text; setCompoundDrawables draws nothing without bounds, hence the
     * explicit 54 dp square.
     */
    public void setDrawableTop(int defRid, int selectRid, CompoundButton cb) {
        Drawable d = getResources().getDrawable(defRid);
        Drawable d1 = getResources().getDrawable(selectRid);
        int padding = (int) DpUtil.dp2px(this, 54.0F);
        // 设置Drawable的边界 left, top, right, bottom
        StateListDrawable stateListDrawable = DrawableUtils.createSelector(d, d1);
        stateListDrawable.setBounds(0, 0, padding, padding);
        // 将图片加入控件的上方
        cb.setCompoundDrawables(null, stateListDrawable, null, null);
    }


    private void updateViews() {
        try {
            if (mFanModel != null) {
                uncheckedAll();
                // Switching on a null key throws NullPointerException, which the catch below logs;
                // an unrecognised key leaves every box unchecked.
                switch (mFanModel.getKey()) {
                    case "power":
                        mRbPowerOn.setChecked(true);
                        break;
                    case "poweroff":
                        mRbPowerOff.setChecked(true);
                        break;
                    case "mode":
                        mRbMode.setChecked(true);
                        break;
                    case "fanspeed":
                        mRbModeSpeed.setChecked(true);
                        break;
                    case "fanspeed+":
                        mRbModeSpeedadd.setChecked(true);
                        break;
                    case "fanspeed-":
                        mRbModeSpeedsub.setChecked(true);
                        break;
                    case "oscillation":
                        mRbOs.setChecked(true);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Closes this screen when the add-IR-device success event is posted; the Integer payload is
     * not used.
     */
    @Subscriber(tag = "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS")
    public void addSuccessFinishSelf(Integer integer) {
        finish();
    }

}
