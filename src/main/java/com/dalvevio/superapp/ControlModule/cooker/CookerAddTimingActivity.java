/*
 * Lets the user create or edit one timed heating entry for a cooker and send it to the device.
 * onCreate binds the views and calls init, which starts a new timing or loads the one passed in
 * the intent, then fills the hour and minute pickers, the on/off toggle and the recipe summary.
 * The toggle listeners and onNewIntent swap the shared mRecipeBean. save copies it into
 * mCookerTiming and then either returns the timing as an activity result for a virtual device or
 * sends it through SeeTimeSmartSDK.operateTimings. The delete button sends the same timing with
 * the delete operation, and a successful request closes the screen.
 */
package com.dalvevio.superapp.ControlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.simple.eventbus.EventBus;

public class CookerAddTimingActivity extends BaseControlActivity {

    /**
     * Request code used when onViewClicked2 opens the recipe selection screen.
     */
    public static final int REQUEST_CODE = 1000;
    NavigationBar mNavBar;
    TextView mTvClose;
    TextView mTvOpen;
    NumberPickerView mPickerHour;
    NumberPickerView mPickerMinute;
    Button mBtnDelete;
    TextView mTvRecipeName;
    TextView mTvTime;
    TextView mTvTemp;
    TextView mTvType;
    RelativeLayout mRlRecipe;
    LinearLayout mLlDetail;

    /**
     * 设备model
     */
    private OgeCookerModel mOgeCookerModel;

    /**
     * 预约model
     */
    private OgeCookerTiming mCookerTiming;
    /**
     * Recipe applied to the timing, or null while heating is off; save reads it and
     * initWithRecipeBean shows it.
     */
    private RecipeBean mRecipeBean;

    /**
     * Recipe set aside when the user turns heating off, so turning it back on restores that choice
     * instead of rebuilding one from the timing.
     */
    private RecipeBean mLastRecipeBean;
    /**
     * sdf1 and sdf2 turn a Date into 24-hour hour and minute strings, which are parsed back to
     * ints to position the pickers.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("HH",
            Locale.getDefault());
    SimpleDateFormat sdf2 = new SimpleDateFormat("mm",
            Locale.getDefault());
    /**
     * Shared add/edit callback built in init, so save can only run after init.
     */
    IResponseCallback callback;
    /**
     * Device taken from the intent extra; it supplies the device ID, the SDK target, the virtual
     * check and the off-mode heating values, while mOgeCookerModel from the base class only
     * decides the temperature unit.
     */
    private OgeCookerModel device;
    private boolean isAddTiming = true;

    /**
     * Must run after setContentView, otherwise the lookups find no views.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvOpen = (TextView) findViewById(R.id.tv_open);
        mTvClose = (TextView) findViewById(R.id.tv_close);
        mPickerHour = (NumberPickerView) findViewById(R.id.picker_hour);
        mPickerMinute = (NumberPickerView) findViewById(R.id.picker_minute);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mTvRecipeName = (TextView) findViewById(R.id.tv_recipe_name);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvTemp = (TextView) findViewById(R.id.tv_temp);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mRlRecipe = (RelativeLayout) findViewById(R.id.rl_recipe);
        mLlDetail = (LinearLayout) findViewById(R.id.ll_detail);
    }

    /**
     * Only the delete button and recipe row are wired here; the toggle and navigation listeners
     * are set in initViewWithTiming.
     */
    private void Oge_InitOnClick() {

        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
        mRlRecipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked2();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView or the window feature is
        // rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_cooker_add_timing);
        Oge_InitBind();
        Oge_InitOnClick();

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // Registration is paired with the unregister in onDestroy, which also runs on the early
        // finish below.
        EventBus.getDefault().register(this);
        // Without a base-class device the screen cannot work, so it reports the removal, finishes
        // and returns before the cast and init.
        if (mCommonDevice == null) {
            didReceiverDeviceDeleted(mCommonDevice);
            finish();
            return;
        }
        mOgeCookerModel = (OgeCookerModel) mCommonDevice;


        init();
    }

    private void init() {


        device = (OgeCookerModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");

        mCookerTiming = (OgeCookerTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        // No timing extra means add mode: the new timing is enabled with period 0 and cooker type
        // 3, belongs to the signed-in user, and has no delete button; device must be present here
        // because its ID is read.
        if (null == mCookerTiming) {
            mNavBar
                    .setText(getString(R.string.AddTimerView_Title));

            mCookerTiming = new OgeCookerTiming();
            mCookerTiming.setEnabled(1);
            mCookerTiming.setPeriod(0);
            mCookerTiming.setDeviceId(device.getDeviceID());
            mCookerTiming.setLastModifyUser(SeeTimeSmartSDK.getInstance().getUid());
            mCookerTiming.setCookerType(3);
            mBtnDelete.setVisibility(View.GONE);
        } else {
            mNavBar
                    .setText(getString(R.string.EditTimerView_Title));

            mBtnDelete.setVisibility(View.VISIBLE);
            isAddTiming = false;
        }

        initViewWithTiming(mCookerTiming);
        // A successful request closes the screen, a timeout shows a toast, and after always closes
        // the progress layer; errors fall through to the default handling.
        callback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                finish();
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                ToastUtils.show(R.string.Show_msg_op_timeout);
            }

            @Override
            public void after(IRequest request) {
                closeProgressLayer();
            }
        };


        // cooker type 0 means heating is off, so there is no recipe
        if (mCookerTiming.getCookerType() == 0) {
            mRecipeBean = null;
        } else {
            // Any non-zero type rebuilds the recipe from the timing's stored fields.
            resetRecipeBean();
        }
        initWithRecipeBean();
    }

    /**
     * The timing stores temperature at ten times the shown value, so 1800 becomes 180 here, and
     * save multiplies by 10 again.
     */
    private void resetRecipeBean() {
        mRecipeBean = new RecipeBean();
        mRecipeBean.setCookerRecipeName(mCookerTiming.getTimingName());
        mRecipeBean.setDuration(mCookerTiming.getHeatingDurationTime());
        mRecipeBean.setTemperature(mCookerTiming.getHeatingTemperature() / 10);
        mRecipeBean.setCookType(mCookerTiming.getCookerType());
    }


    private void initViewWithTiming(final OgeCookerTiming ogeCookerTiming) {

        // An execute time under 1000 ms counts as unset, so the pickers show the current clock: at
        // 14:07 the hour index is 14 and the minute index is 7.
        if (ogeCookerTiming.getExecuteTime() < 1000L) {
            Date date = new Date();
            int startHour = Integer.parseInt(sdf1.format(date));
            int startMinute = Integer.parseInt(sdf2.format(date));
            mPickerHour.setPickedIndexRelativeToRaw(startHour);
            mPickerMinute.setPickedIndexRelativeToRaw(startMinute);
        } else {
            Date sunriseDate = ogeCookerTiming.getExecuteTimeDate();
            int startHour = Integer.parseInt(sdf1.format(sunriseDate));
            int startMinute = Integer.parseInt(sdf2.format(sunriseDate));
            mPickerHour.setPickedIndexRelativeToRaw(startHour);
            mPickerMinute.setPickedIndexRelativeToRaw(startMinute);
        }

        // The toggle is derived from the cooker type, where any non-zero type means heating on.
        mTvOpen.setSelected(ogeCookerTiming.getCookerType() != 0);
        mTvClose.setSelected(!mTvOpen.isSelected());
        mTvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlRecipe.setVisibility(View.VISIBLE);
                mTvClose.setSelected(false);
                mTvOpen.setSelected(true);
                // Type 2 only marks heating as on; save replaces it with the recipe's cook type.
                // The stashed recipe is preferred, and a recipe is rebuilt from the timing only
                // when none exists.
                ogeCookerTiming.setCookerType(2);
                if (mLastRecipeBean != null) {
                    mRecipeBean = mLastRecipeBean;
                }
                if (mRecipeBean == null) {
                    resetRecipeBean();
                }
            }
        });
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlRecipe.setVisibility(View.GONE);
                mTvOpen.setSelected(false);
                mTvClose.setSelected(true);
                // Turning off sets type 0 and stashes the recipe so it can be restored later.
                ogeCookerTiming.setCookerType(0);
                mLastRecipeBean = mRecipeBean;
                mRecipeBean = null;
            }
        });
        // The initial recipe row visibility follows the toggle state computed above.
        mRlRecipe.setVisibility(mTvOpen.isSelected() ? View.VISIBLE : View.GONE);
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
    }


    private void save() {
        // With heating on, save needs a recipe whose temperature is non-zero; otherwise it shows a
        // toast and keeps the screen open.
        if (mCookerTiming.getCookerType() != 0) {
            if (mRecipeBean == null || mRecipeBean.getTemperature() == 0) {
                ToastUtils.show("请选择菜谱");
                return;
            }
            // The recipe is copied into the timing, scaling temperature back up, so 180 is stored
            // as 1800.
            mCookerTiming.setHeatingTemperature(mRecipeBean.getTemperature() * 10);
            mCookerTiming.setHeatingDurationTime(mRecipeBean.getDuration());
            mCookerTiming.setTimingName(mRecipeBean.getCookerRecipeName());
            mCookerTiming.setCookerType(mRecipeBean.getCookType());
        } else {
            // With heating off, the device's current heating values are copied without any
            // scaling.
            mCookerTiming.setHeatingDurationTime(device.getHeatingDurationTime());
            mCookerTiming.setHeatingTemperature(device.getHeatingTemperature());
        }

        // The execute time is always rebuilt from the picker values, so the picked time replaces
        // any stored one.
        mCookerTiming.setExecuteTime(OgeCommonTiming.timeToDate(
                mPickerHour.getValue(), mPickerMinute.getValue()));

        // A virtual device gets the edited timing back through the activity result, and
        // operateTimings below is skipped.
        if (device.isVirtualDevice()) {
            Intent intent = getIntent();
            intent.putExtra("OgeCommonTiming", mCookerTiming);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // operation 0 adds a new timing, 2 rewrites an existing one
        if (mCookerTiming.getSerial() == -1) {
            // A serial of -1 marks a timing the device does not yet hold.
            SeeTimeSmartSDK.operateTimings(device,
                    0, mCookerTiming, callback);
        } else {
            SeeTimeSmartSDK.operateTimings(device,
                    2, mCookerTiming, callback);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Sends the delete operation for the loaded timing, shows a toast for error, timeout or
     * success, and closes only on success; in add mode the button is hidden.
     */
    public void onViewClicked() {
        // operation 1 deletes the timing
        SeeTimeSmartSDK.operateTimings(device, 1, mCookerTiming, new DefaultResponseCallback() {

            @Override
            public void before(IRequest request) {
                super.before(request);

            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                Toast.makeText(activity, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                Toast.makeText(activity, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                Toast.makeText(activity, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
            }
        });
    }

    public void onViewClicked2() {
        // Passes the base-class device and the current timing, so the selection screen sees the
        // timing as edited so far.
        Intent intent = new Intent(this, CookerRecipeSelectActivity.class);
        intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
        intent.putExtra("OgeCookerTiming", mCookerTiming);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the recipe with its RecipeBean extra and refreshes the labels; an
        // intent without that extra clears the recipe and the labels.
        mRecipeBean = (RecipeBean) intent.getSerializableExtra("RecipeBean");
        initWithRecipeBean();
    }

    private void initWithRecipeBean() {
        // A null recipe blanks all four labels.
        if (mRecipeBean == null) {
            mTvRecipeName.setText("");
            mTvTime.setText("");
            mTvTemp.setText("");
            mTvType.setText("");
        } else {
            mTvRecipeName.setText(mRecipeBean.getCookerRecipeName());
            mTvTime.setText(mRecipeBean.getDuration() + "分钟");
            // display type 1 is Celsius, otherwise Fahrenheit
            if (mOgeCookerModel.getTemperatureDisplayType() == 1) {
                mTvTemp.setText(mRecipeBean.getTemperature() + "°C");
            } else {
                // C2F converts the Celsius value before it is shown with an F suffix.
                mTvTemp.setText(OgeCookerModel.C2F(mRecipeBean.getTemperature()) + "F");
            }

            mTvType.setText(OgeCookerModel.getCookeTypeText(this, mRecipeBean.getCookType()));
            // The detail row becomes INVISIBLE, keeping its space, when temperature or duration is
            // zero, so an incomplete recipe shows only its name and type.
            int visible = (mRecipeBean.getTemperature() == 0 || mRecipeBean.getDuration() == 0) ? 1 : 0;
            mLlDetail.setVisibility(visible != 0 ? View.INVISIBLE : View.VISIBLE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == -1) {
            RecipeBean recipeBean = (RecipeBean) data.getSerializableExtra("RecipeBean");
        }
    }
}
