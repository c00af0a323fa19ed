/*
 * Lets the user pick a cook mode, a heating duration and a temperature for the cooker. The result
 * is either sent straight to the device or, for business type 2, packed into a recipe and handed
 * to the timing-add screen. onCreate reads the intent extras before init and initCookTypeViews,
 * because both of them, and the picker setup inside init, branch on mBusinessType, mEditCook and
 * the held mOgeCookerModel. When editing, initTempPickview fills the pickers from that model for
 * business type 1 and from mOgeCookerTiming otherwise. onViewClicked stores the chosen mode in the
 * model and redraws the rows; the start button either sends SeeTimeSmartSDK.setHeatingStatus or
 * builds a RecipeBean.
 */
package com.dalvevio.superapp.ControlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

/**
 * 自定义/编辑菜谱
 */
public class CookerCustomActivity extends BaseCookerControlActivity {

    /**
     * Boolean intent extra keys. CUSTOM_COOK marks a custom cook, which gets recipe id 0 and the
     * custom title. EDIT_COOK makes the pickers start from the stored duration and temperature.
     */
    public static final String CUSTOM_COOK = "CustomCook";
    public static final String EDIT_COOK = "EditCook";

    NavigationBar mNavBar;
    RelativeLayout mRlMode1, mRlMode2, mRlMode3;
    NumberPickerView mPickerLeft, mPickerRight, mPickerHour2, mPickerMinute2;
    Button mBtnStart;
    TextView mTvSetting;
    RelativeLayout mRlMask;
    /**
     * Cook type codes used below are 3 for normal heating, 1 for constant temperature and 2 for
     * appointment. mTempType 1 means Celsius display and any other value means Fahrenheit.
     * mBusinessType defaults to 1; the value 2 routes the start button to the timing flow instead
     * of the device.
     */
    private int mCookerType = 3, mTempType, mBusinessType = 1;
    private boolean mCustomCook, mEditCook;
    /**
     * Timing passed in by the caller. It is read only when editing with a business type other than
     * 1, and it may be null, in which case the pickers keep their defaults.
     */
    private OgeCookerTiming mOgeCookerTiming;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRlMode1 = (RelativeLayout) findViewById(R.id.rl_mode_1);
        mRlMode2 = (RelativeLayout) findViewById(R.id.rl_mode_2);
        mRlMode3 = (RelativeLayout) findViewById(R.id.rl_mode_3);
        mPickerLeft = (NumberPickerView) findViewById(R.id.picker_left);
        mPickerRight = (NumberPickerView) findViewById(R.id.picker_right);
        mPickerHour2 = (NumberPickerView) findViewById(R.id.picker_hour_2);
        mPickerMinute2 = (NumberPickerView) findViewById(R.id.picker_minute_2);
        mBtnStart = (Button) findViewById(R.id.btn_start);
        mTvSetting = (TextView) findViewById(R.id.tv_setting);
        mRlMask = (RelativeLayout) findViewById(R.id.rl_mask);
    }

    /**
     * All four clickable views share onViewClicked, which switches on the view id.
     */
    private void Oge_InitOnClick(){
        mRlMode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mRlMode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mRlMode3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_cooker_custom);
        Oge_InitBind();
        Oge_InitOnClick();
        // These extras must be read before init and initCookTypeViews, because both of them and
        // the picker setup branch on these values.
        mBusinessType = getIntent().getIntExtra("BS_TYPE", 1);
        mOgeCookerTiming = (OgeCookerTiming) getIntent().getSerializableExtra("OgeCookerTiming");
        mEditCook = getIntent().getBooleanExtra(EDIT_COOK, false);
        init();
        initCookTypeViews();
    }

    private void init() {
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        // The right nav icon opens the advanced settings screen with the current cooker model; the
        // icon is hidden below for business type 2.
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CookerCustomActivity.this, CookerSeniorActivity.class);
                i.putExtra("OgeCommonDeviceModel", mOgeCookerModel);
                startActivity(i);
            }
        });
        // mCustomCook and mTempType are set before initTempPickview, because the picker layout
        // depends on the temperature unit.
        mCustomCook = getIntent().getBooleanExtra(CUSTOM_COOK, false);
        mTempType = mOgeCookerModel.getTemperatureDisplayType();
        initTempPickview();
        if (mCustomCook) {
            mNavBar.setText(R.string.Cooker_Heat_None_Custom_Use);
        } else {
            mNavBar.setText(R.string.Cooker_Task_Edit);
        }

        // When both extras are set, edit mode wins over the custom title.
        if (mEditCook)
            mNavBar.setText(R.string.Cooker_Task_Edit);

        if (mBusinessType == 2) {
            mNavBar.setRightVisibility(View.GONE);
        }


    }

    /**
     * Sets the hour picker to 0-23, the minute picker to 0-59, and the temperature pickers for the
     * current unit. The stored duration is in minutes, so 135 becomes hour 2 and minute 15, and 45
     * becomes hour 0 and minute 45.
     */
    private void initTempPickview() {
        mPickerHour2.setMaxValue(23);
        mPickerHour2.setMinValue(0);
        mPickerMinute2.setMaxValue(59);
        mPickerMinute2.setMinValue(0);

        if (mEditCook) {
            if (mBusinessType == 1) {
                mPickerHour2.setValue(mOgeCookerModel.getHeatingDurationTime() / 60);
                if (mOgeCookerModel.getHeatingDurationTime() >= 60) {
                    mPickerMinute2.setValue(mOgeCookerModel.getHeatingDurationTime() % 60);
                } else {
                    mPickerMinute2.setValue(mOgeCookerModel.getHeatingDurationTime());
                }
            } else {
                if (mOgeCookerTiming != null) {
                    mPickerHour2.setValue(mOgeCookerTiming.getHeatingDurationTime() / 60);
                    if (mOgeCookerTiming.getHeatingDurationTime() >= 60) {
                        mPickerMinute2.setValue(mOgeCookerTiming.getHeatingDurationTime() % 60);
                    } else {
                        mPickerMinute2.setValue(mOgeCookerTiming.getHeatingDurationTime());
                    }
                }
            }


        }
        // Temperatures are stored in tenths of a degree Celsius, so 655 gives a left picker of 65
        // and a right picker of 5, which is 65.5°C. When not editing, the default is 55.0.
        int value = 0;
        if (mTempType == 1) {
            mTvSetting.setText(getString(R.string.Cooker_Task_Edit_Temp_Title) + "(℃)");

            mPickerRight.setVisibility(View.VISIBLE);
            // The 96 labels cover whole degrees 5 to 100, matching min 5 and max 100; concat pads
            // single digits, so 5 shows as 05.
            String[] texts = new String[96];
            for (int i = 0; i < 96; i++) {
                texts[i] = concat(i + 5);
            }
            value = 55;
            if (mEditCook) {
                if (mBusinessType == 1) {
                    value = mOgeCookerModel.getHeatingTemperature() / 10;
                } else {
                    if (mOgeCookerTiming != null)
                        value = mOgeCookerTiming.getHeatingTemperature() / 10;
                }
            }
            mPickerLeft.setDisplayedValuesAndPickedIndex(texts, 0, true);
            mPickerLeft.setMinValue(5);
            mPickerLeft.setMaxValue(100);
            mPickerLeft.setValue(value);
            mPickerLeft.setHintText(".");


            value = 0;
            if (mEditCook) {
                if (mBusinessType == 1) {
                    value = mOgeCookerModel.getHeatingTemperature() % 10;
                } else {
                    if (mOgeCookerTiming != null) {
                        value = mOgeCookerTiming.getHeatingTemperature() % 10;
                    }
                }
            }
            String[] texts1 = new String[10];
            for (int i = 0; i < 10; i++) {
                texts1[i] = i + "";
            }
            mPickerRight.setDisplayedValuesAndPickedIndex(texts1, 0, true);
            mPickerRight.setMinValue(0);
            mPickerRight.setMaxValue(9);
            mPickerRight.setValue(value);
            mPickerRight.setHintText("°C");
            // At 100 the decimal is forced to 0 and locked, which caps the setting at 100.0°C;
            // scrolling back below 100 unlocks it.
            mPickerLeft.setOnScrollListener(new NumberPickerView.OnScrollListener() {
                @Override
                public void onScrollStateChange(NumberPickerView picker, int scrollState) {
                    if (picker.getValue() == 100) {
                        mPickerRight.setValue(0);
                        mPickerRight.disable();
                    } else {
                        mPickerRight.setEnable();
                    }
                }
            });

        } else {
            mTvSetting.setText(getString(R.string.Cooker_Task_Edit_Temp_Title) + "(℉)");
            // Fahrenheit uses whole degrees only, so the decimal picker is hidden and its value is
            // not used on save.
            mPickerRight.setVisibility(View.GONE);
            // The 173 labels cover 40 to 212 °F. Stored tenths are first cut to whole Celsius
            // degrees and then passed to C2F, so the tenth is dropped: 655 becomes C2F(65).
            String[] texts = new String[173];
            for (int i = 0; i < 173; i++) {
                texts[i] = concat(i + 40);
            }
            mPickerLeft.setHintText("");
            value = OgeCookerModel.C2F(55);
            if (mEditCook) {
                if (mBusinessType == 1) {
                    value = OgeCookerModel.C2F(mOgeCookerModel.getHeatingTemperature() / 10);
                } else {
                    if (mOgeCookerTiming != null)
                        value = OgeCookerModel.C2F(mOgeCookerTiming.getHeatingTemperature() / 10);
                }
            }
            mPickerLeft.setDisplayedValuesAndPickedIndex(texts, 0, true);
            mPickerLeft.setMinValue(40);
            mPickerLeft.setMaxValue(212);
            mPickerLeft.setValue(value);
        }

    }


    /**
     * Returns the number with a leading zero below 10, so 7 becomes 07 and 12 stays 12.
     */
    private String concat(int i) {
        return (i < 10 ? ("0" + i) : (i + "")) + "";
    }

    /**
     * Redraws the three mode rows from the model's cook type, so the model is what decides the
     * selection: all rows are cleared, then one is selected and shows its check icon. A cook type
     * other than 1, 2 or 3 leaves every row unselected and the mask as it was.
     */
    private void initCookTypeViews() {
        mRlMode1.setSelected(false);
        mRlMode2.setSelected(false);
        mRlMode3.setSelected(false);
        mRlMode1.findViewById(R.id.iv).setVisibility(View.GONE);
        mRlMode2.findViewById(R.id.iv).setVisibility(View.GONE);
        mRlMode3.findViewById(R.id.iv).setVisibility(View.GONE);
        mCookerType = mOgeCookerModel.getCookType();
        if (mCookerType == 3) {
            mRlMode1.setSelected(true);
            mRlMode1.findViewById(R.id.iv).setVisibility(View.VISIBLE);

            // The mask is hidden again because an earlier switch to mode 2 may have shown it.
            mRlMask.setVisibility(View.GONE);
        } else if (mCookerType == 1) {
            mRlMode2.setSelected(true);
            mRlMode2.findViewById(R.id.iv).setVisibility(View.VISIBLE);
            mRlMask.setVisibility(View.GONE);

        } else if (mCookerType == 2) {
            // 预约模式不支持修改，遮罩拦截点击
            mRlMode3.setSelected(true);
            mRlMode3.findViewById(R.id.iv).setVisibility(View.VISIBLE);
            mRlMask.setVisibility(View.VISIBLE);
            mRlMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    /**
     * Mode rows write the choice into the model before redrawing, because initCookTypeViews reads
     * it back from there.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_mode_1:
                // 普通加热
                mCookerType = 3;
                mOgeCookerModel.setCookType(mCookerType);
                initCookTypeViews();
                break;
            case R.id.rl_mode_2:
                // 恒温加热
                mCookerType = 1;
                mOgeCookerModel.setCookType(mCookerType);
                initCookTypeViews();
                break;
            case R.id.rl_mode_3:
                // 预约模式
                mCookerType = 2;
                mOgeCookerModel.setCookType(mCookerType);
                initCookTypeViews();
                break;

            case R.id.btn_start:
                // 开始烹饪
                if (mBusinessType != 2) {
                    startCook();
                } else {
                    // For business type 2 the settings go into a RecipeBean for the timing screen
                    // instead of a device command. Duration is in minutes, so 2 h 15 min gives
                    // 135.
                    RecipeBean bean = new RecipeBean();
                    bean.setDuration(mPickerHour2.getValue() * 60 + mPickerMinute2.getValue());
                    if (mTempType == 1) {
                        // Unlike startCook, the bean temperature is in whole degrees Celsius: 65
                        // and 5 give (int) 65.5, which is 65.
                        bean.setTemperature((int) (mPickerLeft.getValue() + (double) mPickerRight.getValue() * 0.1));
                    } else {
                        bean.setTemperature((int) OgeCookerModel.F2C(mPickerLeft.getValue()));
                    }
                    bean.setCookType(mCookerType);
                    bean.setCookerRecipeID(0);
                    bean.setCookerRecipeName(getString(R.string.Cooker_Heat_None_Custom_Use));
                    // A zero duration or zero temperature is rejected with a toast for every mode
                    // except appointment (2).
                    if (bean.getDuration() == 0 && mCookerType != 2) {
                        ToastUtils.show(R.string.Cooker_Task_Time_Tip);
                        return;
                    }
                    if (bean.getTemperature() == 0 && mCookerType != 2) {
                        ToastUtils.show(R.string.Cooker_Task_Temp_Tip);
                        return;
                    }
                    startTimingAdd(bean);
                }
                break;
        }
    }

    /**
     * Builds the heating command from the pickers on the model returned by copy(). mOgeCookerModel
     * receives the device's reported values only in doSuccess.
     */
    private void startCook() {
        OgeCookerModel durationModel = mOgeCookerModel.copy();
        durationModel.setHeatingStatus(1);
        if (mCookerType == 2) {
            // 预约模式 保温开
            durationModel.setKeepWarmStatus(1);
        } else if (mCookerType == 1) {
            // 恒温模式 保温关
            durationModel.setKeepWarmStatus(0);
        } else if (mCookerType == 3) {
            // 普通模式 保温开
            durationModel.setKeepWarmStatus(1);
        }
        // The temperature is stored in tenths: 65 and 5 give (65 + 0.5) * 10 = 655. A Fahrenheit
        // value is converted with F2C first and then multiplied by 10.
        if (mTempType == 1) {
            durationModel.setHeatingTemperature((int) ((mPickerLeft.getValue() + (double) mPickerRight.getValue() * 0.1) * 10));
        } else {
            durationModel.setHeatingTemperature((int) (OgeCookerModel.F2C(mPickerLeft.getValue()) * 10));
        }
        durationModel.setCookType(mCookerType);
        durationModel.setHeatingDurationTime(mPickerHour2.getValue() * 60 + mPickerMinute2.getValue());
        if (mCustomCook) {
            durationModel.setHeatingRecipeId(0);
        } else {
            durationModel.setHeatingRecipeId(mOgeCookerModel.getHeatingRecipeId());
        }
        // Validation runs after the model is built but before the request, so a rejected start
        // sends nothing.
        if (durationModel.getHeatingDurationTime() == 0 && mCookerType != 2) {
            ToastUtils.show(R.string.Cooker_Task_Time_Tip);
            return;
        }
        if (durationModel.getHeatingTemperature() == 0 && mCookerType != 2) {
            ToastUtils.show(R.string.Cooker_Task_Temp_Tip);
            return;
        }
        // 修改烹饪
        SeeTimeSmartSDK.setHeatingStatus(durationModel, new IResponseCallback() {
            @Override
            public void timeout(IRequest request) {

            }

            @Override
            public void before(IRequest request) {

            }

            @Override
            public void after(IRequest request) {
                // The progress layer is closed here for any outcome; only success leaves the
                // screen.
                closeProgressLayer();
            }

            @Override
            public void success(IRequest request, IResponse response) {
                if (response.getResult() != null) {
                    doSuccess((OgeCookerModel) response.getResult());
                }
            }

            @Override
            public void error(IRequest request, IResponse response) {

            }
        });
    }

    /**
     * Passes the bean and the device on and finishes this screen, so going back from the timing
     * screen does not return here.
     */
    private void startTimingAdd(RecipeBean bean) {
        Intent i = new Intent(CookerCustomActivity.this, CookerAddTimingActivity.class);
        i.putExtra("RecipeBean", bean);
        i.putExtra("OgeCommonDeviceModel", mCommonDevice);
        startActivity(i);
        finish();
    }

    /**
     * Copies the device's reported parameters into the held model, then finishes and opens the
     * control screen with SET_COOK_SUCCESS set.
     */
    private void doSuccess(OgeCookerModel target) {
        mOgeCookerModel.copyTargetParams(target);
        finish();
        Intent i = new Intent(CookerCustomActivity.this, CookerControlActivity.class);
        i.putExtra("SET_COOK_SUCCESS", true);
        startActivity(i);
    }

    @Override
    public void didReceiveDeviceWorkStateChange(OgeCommonDeviceModel deviceModel) {

    }

    @Override
    protected void refreshWorkPanelStatus() {

    }
}
