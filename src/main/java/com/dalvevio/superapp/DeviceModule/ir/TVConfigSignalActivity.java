/*
 * Lets the user pick which TV or set-top-box remote button a signal belongs to, and returns that
 * choice to the calling screen. onCreate binds the thirty button CheckBoxes, registers with
 * EventBus and builds the ordered mCheckBoxes array. initViews, the selection listener,
 * getSelectFanBean and updateViews all depend on that array's order. In learning mode (FROM_TYPE
 * 0) the Result0x040601 from the intent supplies the bean's value; in any other mode a TVBean is
 * parsed from the ACTION_STATE extra and its key's button is pre-checked. Tapping the navigation
 * bar's right drawable turns the checked box into a TVBean with key and name, returns it as the
 * RESULT_OK extra "TVBean" and finishes.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.report.plug.Result0x040601;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.DeviceModule.ir.bean.TVModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.DrawableUtils;
import com.dalvevio.uilib.CustomRemindDialog;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.util.DpUtil;

import java.util.Arrays;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Holds one CheckBox field per remote button plus mCheckBoxes, whose order fixes the mapping from
 * button to key string.
 */
public class TVConfigSignalActivity extends BaseCompatActivity {
    private static final String TAG = "ACConfigSignalActivity";
    /**
     * Bean parsed from ACTION_STATE in editing mode; it is only used to pre-check the button of
     * its key.
     */
    private TVModel.TVBean mTVModel;
    public static final String ACSTATE = "ACSTATE";
    public static final String LAST_MODE = "LAST_MODE";
    /**
     * Preference key read and written through SPUtils; the guide dialog is set up while it holds
     * true, which is also the default when nothing is stored.
     */
    public static final String TVCONFIG_REMIND = "TVCONFIG_REMIND";
    /**
     * Learned signal passed in the intent in learning mode; its code sets become the value of the
     * returned bean.
     */
    Result0x040601 irResult;
    /**
     * Mode taken from the FROM_TYPE extra: 0 means learning a new signal, and any other value
     * means editing an existing key.
     */
    private int type = 0;

    public static final int SPEED_TYPE_ONE = 1;
    public static final int SPEED_TYPE_TWO = 2;

    private int mSpeedType = SPEED_TYPE_ONE;

    /**
     * Overwritten in initViews from the applicanceType extra, which defaults to 0x0002 there; only
     * 0x0001 changes what the screen shows.
     */
    private int applicanceType = 7;

    /**
     * Looks up every remote button view, so it must run after setContentView and before
     * mCheckBoxes is built, or the array would hold nulls.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRbPowerOn = (CheckBox) findViewById(R.id.rb_power_on);
        mRbPowerOff = (CheckBox) findViewById(R.id.rb_power_off);
        mRbProgramLast = (CheckBox) findViewById(R.id.rb_program_last);
        mRbProgramNext = (CheckBox) findViewById(R.id.rb_program_next);
        mRbVolMute = (CheckBox) findViewById(R.id.rb_vol_mute);
        mRbVolAdd = (CheckBox) findViewById(R.id.rb_vol_add);
        mRbVolSub = (CheckBox) findViewById(R.id.rb_vol_sub);
        mRbDirectionLeft = (CheckBox) findViewById(R.id.rb_direction_left);
        mRbDirectionUp = (CheckBox) findViewById(R.id.rb_direction_up);
        mRbDirectionRight = (CheckBox) findViewById(R.id.rb_direction_right);
        mRbDirectionDown = (CheckBox) findViewById(R.id.rb_direction_down);
        mRbDirectionOk = (CheckBox) findViewById(R.id.rb_direction_ok);
        mRbNum0 = (CheckBox) findViewById(R.id.rb_num0);
        mRbNum1 = (CheckBox) findViewById(R.id.rb_num1);
        mRbNum2 = (CheckBox) findViewById(R.id.rb_num2);
        mRbNum3 = (CheckBox) findViewById(R.id.rb_num3);
        mRbNum4 = (CheckBox) findViewById(R.id.rb_num4);
        mRbNum5 = (CheckBox) findViewById(R.id.rb_num5);
        mRbNum6 = (CheckBox) findViewById(R.id.rb_num6);
        mRbNum7 = (CheckBox) findViewById(R.id.rb_num7);
        mRbNum8 = (CheckBox) findViewById(R.id.rb_num8);
        mRbNum9 = (CheckBox) findViewById(R.id.rb_num9);
        mRbRemoteSleep = (CheckBox) findViewById(R.id.rb_remote_sleep);
        mRbCancel = (CheckBox) findViewById(R.id.rb_cancel);
        mRbRemoteRecall = (CheckBox) findViewById(R.id.rb_remote_recall);
        mRbRemoteMeun = (CheckBox) findViewById(R.id.rb_remote_meun);
        mRbNum10 = (CheckBox) findViewById(R.id.rb_num10);
        mRbRemoteTv = (CheckBox) findViewById(R.id.rb_remote_tv);
        mRbRemoteCollect = (CheckBox) findViewById(R.id.rb_remote_collect);
        mRbVolTrack = (CheckBox) findViewById(R.id.rb_vol_track);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_tv_config_signal);

        Oge_InitBind();

        // Registered so that addSuccessFinishSelf receives the add-success event and closes this
        // screen.
        EventBus.getDefault().register(this);

        // The order here is the contract with getSelectFanBean: index 0 maps to "power" and index
        // 29 to "track", so reordering entries without changing that switch returns the wrong key.
        // The array must exist before initViews runs, because initViews and the listeners it
        // installs index it.
        mCheckBoxes = new CheckBox[]{
                mRbPowerOn, mRbPowerOff, mRbProgramLast, mRbProgramNext, mRbVolMute,
                mRbVolAdd, mRbVolSub, mRbDirectionLeft, mRbDirectionUp, mRbDirectionRight,
                mRbDirectionDown, mRbDirectionOk, mRbNum0, mRbNum1, mRbNum2,
                mRbNum3, mRbNum4, mRbNum5, mRbNum6, mRbNum7,
                mRbNum8, mRbNum9, mRbRemoteSleep, mRbCancel, mRbRemoteRecall,
                mRbRemoteMeun, mRbNum10, mRbRemoteTv, mRbRemoteCollect, mRbVolTrack};
        initViews();
    }

    private void initViews() {
        type = getIntent().getIntExtra("FROM_TYPE", 0);
        applicanceType = getIntent().getIntExtra("applicanceType", 0x0002);
        // For 0x0001 the title switches to the set-top-box string and the TV button is hidden;
        // INVISIBLE keeps the button's layout space.
        if (applicanceType == 0x0001) {
            mNavBar.setText(R.string.Infrared_SetTopBox_study_list_title);
            mRbRemoteTv.setVisibility(View.INVISIBLE);
        }
        setNavBarBackListener(mNavBar);
        setBackgroundOfRadioButton();
        if (type == 0) {
            irResult = (Result0x040601) getIntent().getSerializableExtra("Result0x040601");
            // The guide dialog is set up only while the stored flag is true; its negative button
            // stores false so later visits skip it, while the positive button only dismisses it.
            if ((boolean) SPUtils.get(activity, TVCONFIG_REMIND, true)) {
                CustomRemindDialog dialog = new CustomRemindDialog(activity);
                dialog.getImageView().setImageResource(R.drawable.tv_icon_telecontrol_vertical);
                dialog.getTextView().setText(getString(R.string.Infrared_TV_study_guide_msg));
                dialog.setNagativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismisss();
                        SPUtils.put(activity, TVCONFIG_REMIND, false);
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
            // Editing mode: ACTION_STATE holds a JSON object whose "content" string is itself the
            // JSON of a TVBean. Any parse failure is printed and leaves mTVModel null, in which
            // case updateViews checks nothing.
            try {
                String action = getIntent().getStringExtra("ACTION_STATE");
                L.e(TAG, "ACTION=" + action);
                JSONObject jsonObject = new JSONObject(action);
                String state = jsonObject.getString("content");
                mTVModel = mGson.fromJson(state, new TypeToken<TVModel.TVBean>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs before initCheckableViews attaches listeners, so checking the stored key here
            // does not trigger the clearing logic.
            updateViews();
        }
        // With no box checked the tap is ignored and the screen stays open; otherwise a fresh bean
        // for the checked key goes back to the caller.
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVModel.TVBean tvBean = getSelectFanBean();
                if (tvBean == null) {
                    return;
                }
                if (type == 0) {
                    // 学习
                    tvBean.setCompress(false);
                    // Learning stores the raw code sets uncompressed; Arrays.toString and removing
                    // the brackets turns an array of 1, 2 and 3 into "1, 2, 3".
                    tvBean.setValue(Arrays.toString(irResult.getCodesets()).replace("[", "").replace("]", ""));
                    // The incoming intent is reused, so the caller receives its own extras along
                    // with the added TVBean.
                    Intent intent = getIntent();
                    intent.putExtra("TVBean", tvBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // In editing mode the new bean carries only key, name and the compress flag;
                    // no value is set on it here.
                    tvBean.setCompress(true);
                    Intent intent = getIntent();
                    intent.putExtra("TVBean", tvBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Attached last so that none of the programmatic checks made above fire the
        // single-selection listener.
        initCheckableViews();
    }

    /**
     * Scans in array order and returns a bean for the first checked box, or null when none is
     * checked. The index selects the key string, and each key here must match a case in
     * updateViews so an edited key re-checks the same button.
     */
    private TVModel.TVBean getSelectFanBean() {
        for (int i = 0; i < mCheckBoxes.length; i++) {
            if (mCheckBoxes[i].isChecked()) {
                TVModel.TVBean fanBean = new TVModel.TVBean();
                switch (i) {
                    case 0:
                        fanBean.setKey("power");
                        break;
                    case 1:
                        fanBean.setKey("poweroff");
                        break;
                    case 2:
                        fanBean.setKey("ch-");
                        break;
                    case 3:
                        fanBean.setKey("ch+");
                        break;
                    case 4:
                        fanBean.setKey("mute");
                        break;
                    case 5:
                        fanBean.setKey("vol+");
                        break;
                    case 6:
                        fanBean.setKey("vol-");
                        break;
                    case 7:
                        fanBean.setKey("left");
                        break;
                    case 8:
                        fanBean.setKey("up");
                        break;
                    case 9:
                        fanBean.setKey("right");
                        break;
                    case 10:
                        fanBean.setKey("down");
                        break;
                    case 11:
                        fanBean.setKey("ok");
                        break;
                    case 12:
                        fanBean.setKey("0");
                        break;
                    case 13:
                        fanBean.setKey("1");
                        break;
                    case 14:
                        fanBean.setKey("2");
                        break;
                    case 15:
                        fanBean.setKey("3");
                        break;
                    case 16:
                        fanBean.setKey("4");
                        break;
                    case 17:
                        fanBean.setKey("5");
                        break;
                    case 18:
                        fanBean.setKey("6");
                        break;
                    case 19:
                        fanBean.setKey("7");
                        break;
                    case 20:
                        fanBean.setKey("8");
                        break;
                    case 21:
                        fanBean.setKey("9");
                        break;
                    case 22:
                        fanBean.setKey("sleep");
                        break;
                    case 23:
                        fanBean.setKey("back");
                        break;
                    case 24:
                        fanBean.setKey("recall");
                        break;
                    case 25:
                        fanBean.setKey("menu");
                        break;
                    case 26:
                        fanBean.setKey("--/-");
                        break;
                    case 27:
                        fanBean.setKey("audio_model");
                        break;
                    case 28:
                        fanBean.setKey("favourite");
                        break;
                    case 29:
                        fanBean.setKey("track");
                        break;
                }
                // The display name is derived from the key through TVModel, so the label always
                // follows the chosen key.
                fanBean.setName(TVModel.getNameOfTheKey(TVConfigSignalActivity.this, fanBean.getKey()));
                return fanBean;
            }
        }
        return null;
    }

    /**
     * Makes the thirty boxes act like one radio group: any change first clears every box, then
     * restores the changed box to its new state. Unchecking the checked box therefore leaves none
     * checked, which getSelectFanBean reports as null.
     */
    private void initCheckableViews() {
        for (int i = 0; i < mCheckBoxes.length; i++) {
            final CheckBox checkBox = mCheckBoxes[i];
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    uncheckedAll();
                    checkBox.setChecked(isChecked);
                }
            });
        }
    }

    private void uncheckedAll() {
        for (int i = 0; i < mCheckBoxes.length; i++) {
            mCheckBoxes[i].setChecked(false);
        }
    }

    /**
     * Gives each button a normal and a selected icon; both power buttons share the same pair.
     */
    private void setBackgroundOfRadioButton() {
        setDrawableTop(R.drawable.power_off, R.drawable.power_on, mRbPowerOn);
        setDrawableTop(R.drawable.power_off, R.drawable.power_on, mRbPowerOff);
        setDrawableTop(R.drawable.tv_program_last_normal, R.drawable.tv_program_last_selected, mRbProgramLast);
        setDrawableTop(R.drawable.tv_program_next_normal, R.drawable.tv_program_next_selected, mRbProgramNext);
        setDrawableTop(R.drawable.tv_icon_mute_normal, R.drawable.tv_icon_mute_selected, mRbVolMute);
        setDrawableTop(R.drawable.vol_add_normal, R.drawable.vol_add_selected, mRbVolAdd);
        setDrawableTop(R.drawable.vol_sub_normal, R.drawable.vol_sub_selected, mRbVolSub);
        setDrawableTop(R.drawable.tv_left_normal, R.drawable.tv_left_selected, mRbDirectionLeft);
        setDrawableTop(R.drawable.tv_up_normal, R.drawable.tv_up_selected, mRbDirectionUp);
        setDrawableTop(R.drawable.tv_right_normal, R.drawable.tv_right_selected, mRbDirectionRight);
        setDrawableTop(R.drawable.tv_down_normal, R.drawable.tv_down_selected, mRbDirectionDown);
        setDrawableTop(R.drawable.tv_ok_normal, R.drawable.tv_ok_selected, mRbDirectionOk);
        setDrawableTop(R.drawable.tv_zero_normal, R.drawable.tv_zero_selected, mRbNum0);
        setDrawableTop(R.drawable.tv_one_normal, R.drawable.tv_one_selected, mRbNum1);
        setDrawableTop(R.drawable.tv_two_normal, R.drawable.tv_two_selected, mRbNum2);
        setDrawableTop(R.drawable.tv_three_normal, R.drawable.tv_three_selected, mRbNum3);
        setDrawableTop(R.drawable.tv_four_normal, R.drawable.tv_four_selected, mRbNum4);
        setDrawableTop(R.drawable.tv_five_normal, R.drawable.tv_five_selected, mRbNum5);
        setDrawableTop(R.drawable.tv_six_normal, R.drawable.tv_six_selected, mRbNum6);
        setDrawableTop(R.drawable.tv_seven_normal, R.drawable.tv_seven_selected, mRbNum7);
        setDrawableTop(R.drawable.tv_eight_normal, R.drawable.tv_eight_selected, mRbNum8);
        setDrawableTop(R.drawable.tv_nine_normal, R.drawable.tv_nine_selected, mRbNum9);
        setDrawableTop(R.drawable.tv_standby_normal, R.drawable.tv_standby_selected, mRbRemoteSleep);
        setDrawableTop(R.drawable.tv_cancel_normal, R.drawable.tv_cancel_selected, mRbCancel);
        setDrawableTop(R.drawable.tv_back_normal, R.drawable.tv_back_selected, mRbRemoteRecall);
        setDrawableTop(R.drawable.tv_menu_normal, R.drawable.tv_menu_selected, mRbRemoteMeun);
        setDrawableTop(R.drawable.tv_menu_sprit_normal, R.drawable.tv_menu_sprit_selected, mRbNum10);
        setDrawableTop(R.drawable.tv_normal, R.drawable.tv_selected, mRbRemoteTv);
        setDrawableTop(R.drawable.tv_collect_normal, R.drawable.tv_collect_selected, mRbRemoteCollect);
        setDrawableTop(R.drawable.tv_track_normal, R.drawable.tv_track_selected, mRbVolTrack);
    }

    /**
     * Builds a state selector from the two drawables through DrawableUtils and sets it as the top
     * compound drawable. setCompoundDrawables draws with the drawable's own bounds, so the
     * explicit 54 dp square set here is what sizes every icon.
     */
    public void setDrawableTop(int drawableNormal, int drawableSelector, CompoundButton compoundButton) {
        Drawable drawableNormalDrawable = getResources().getDrawable(drawableNormal);
        Drawable drawableSelectorDrawable = getResources().getDrawable(drawableSelector);
        int size = (int) DpUtil.dp2px(this, 54.0F);
        StateListDrawable selector = DrawableUtils.createSelector(drawableNormalDrawable, drawableSelectorDrawable);
        selector.setBounds(0, 0, size, size);
        compoundButton.setCompoundDrawables(null, selector, null, null);
    }

    // Checks the button that matches the key of the edited bean
    private void updateViews() {
        // A null key makes the string switch throw NullPointerException, which the catch prints;
        // unknown keys reach default and leave every box unchecked.
        try {
            if (mTVModel != null) {
                // Clears first so that only the box of the stored key ends up checked.
                uncheckedAll();
                switch (mTVModel.getKey()) {
                    case "power":
                        mRbPowerOn.setChecked(true);
                        break;
                    case "poweroff":
                        mRbPowerOff.setChecked(true);
                        break;
                    case "ch-":
                        mRbProgramLast.setChecked(true);
                        break;
                    case "ch+":
                        mRbProgramNext.setChecked(true);
                        break;
                    case "mute":
                        mRbVolMute.setChecked(true);
                        break;
                    case "vol+":
                        mRbVolAdd.setChecked(true);
                        break;
                    case "vol-":
                        mRbVolSub.setChecked(true);
                        break;
                    case "left":
                        mRbDirectionLeft.setChecked(true);
                        break;
                    case "up":
                        mRbDirectionUp.setChecked(true);
                        break;
                    case "right":
                        mRbDirectionRight.setChecked(true);
                        break;
                    case "down":
                        mRbDirectionDown.setChecked(true);
                        break;
                    case "ok":
                        mRbDirectionOk.setChecked(true);
                        break;
                    case "0":
                        mRbNum0.setChecked(true);
                        break;
                    case "1":
                        mRbNum1.setChecked(true);
                        break;
                    case "2":
                        mRbNum2.setChecked(true);
                        break;
                    case "3":
                        mRbNum3.setChecked(true);
                        break;
                    case "4":
                        mRbNum4.setChecked(true);
                        break;
                    case "5":
                        mRbNum5.setChecked(true);
                        break;
                    case "6":
                        mRbNum6.setChecked(true);
                        break;
                    case "7":
                        mRbNum7.setChecked(true);
                        break;
                    case "8":
                        mRbNum8.setChecked(true);
                        break;
                    case "9":
                        mRbNum9.setChecked(true);
                        break;
                    case "sleep":
                        mRbRemoteSleep.setChecked(true);
                        break;
                    // "back" maps to the cancel button and "recall" to the recall button,
                    // mirroring indices 23 and 24 in getSelectFanBean.
                    case "back":
                        mRbCancel.setChecked(true);
                        break;
                    case "recall":
                        mRbRemoteRecall.setChecked(true);
                        break;
                    case "menu":
                        mRbRemoteMeun.setChecked(true);
                        break;
                    // "--/-" belongs to mRbNum10 and "audio_model" below to the TV button,
                    // matching indices 26 and 27.
                    case "--/-":
                        mRbNum10.setChecked(true);
                        break;
                    case "audio_model":
                        mRbRemoteTv.setChecked(true);
                        break;
                    case "favourite":
                        mRbRemoteCollect.setChecked(true);
                        break;
                    case "track":
                        mRbVolTrack.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes this screen when the add-IR-device success event is posted with this tag; the state
     * value is not read.
     */
    @Subscriber(tag = "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS")
    public void addSuccessFinishSelf(Integer state) {
        finish();
    }

    /**
     * The CheckBox fields below are bound in Oge_InitBind and then gathered into mCheckBoxes in
     * onCreate.
     */
    NavigationBar mNavBar;
    CheckBox mRbPowerOn;
    CheckBox mRbPowerOff;
    CheckBox mRbProgramLast;
    CheckBox mRbProgramNext;
    CheckBox mRbVolAdd;
    CheckBox mRbVolSub;
    CheckBox mRbDirectionLeft;
    CheckBox mRbDirectionUp;
    CheckBox mRbDirectionRight;
    CheckBox mRbDirectionDown;
    CheckBox mRbDirectionOk;
    CheckBox mRbNum0;
    CheckBox mRbNum1;
    CheckBox mRbNum2;
    CheckBox mRbNum3;
    CheckBox mRbNum4;
    CheckBox mRbNum5;
    CheckBox mRbNum6;
    CheckBox mRbNum7;
    CheckBox mRbNum8;
    CheckBox mRbNum9;
    CheckBox mRbRemoteSleep;
    CheckBox mRbCancel;
    CheckBox mRbRemoteRecall;
    CheckBox mRbRemoteMeun;
    CheckBox mRbRemoteTv;
    CheckBox mRbRemoteCollect;
    CheckBox mRbVolMute;
    CheckBox mRbVolTrack;
    CheckBox mRbNum10;

    /**
     * Fixed-order list of the thirty buttons; the position of each entry decides its key in
     * getSelectFanBean.
     */
    CheckBox[] mCheckBoxes;
}
