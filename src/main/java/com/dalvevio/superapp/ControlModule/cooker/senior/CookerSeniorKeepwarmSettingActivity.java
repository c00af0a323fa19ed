/*
 * Lets the user set the cooker's keep-warm temperature with number pickers and writes it to the
 * device as parameter 3073. onCreate reads the display unit from the model and fills the pickers
 * from a default value. Then readKeepWarmTemp asks the device for the current value and refills
 * them when it arrives. The value is in tenths of a Celsius degree in both directions. The nav
 * bar's right button turns the picked values back into that form, and changeTempKeep writes it,
 * updating the model and closing the screen only on success.
 */
package com.dalvevio.superapp.ControlModule.cooker.senior;

import android.os.Bundle;
import android.view.View;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.util.Arrays;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class CookerSeniorKeepwarmSettingActivity extends BaseControlActivity {

    NavigationBar mNavBar;
    NumberPickerView mPickerLeft;
    NumberPickerView mPickerRight;
    //保温温度
    private int mKeepWarmTemp = 0x190;
    private OgeCookerModel mOgeCookerModel;
    /**
     * Copied from the model once in onCreate; 1 shows Celsius with a tenths picker, any other
     * value shows whole Fahrenheit degrees.
     */
    private int mTempType;


    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mPickerLeft = (NumberPickerView) findViewById(R.id.picker_left);
        mPickerRight = (NumberPickerView) findViewById(R.id.picker_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_cooker_keep_change);
        Oge_InitBind();
        EventBus.getDefault().register(this);
        if (mCommonDevice == null) {
            didReceiverDeviceDeleted(mCommonDevice);
            finish();
            return;
        }
        mOgeCookerModel = (OgeCookerModel) mCommonDevice;
        mTempType = mOgeCookerModel.getTemperatureDisplayType();
        setNavBarBackListener(mNavBar);
        initViews();
        readKeepWarmTemp();
    }

    private void initViews() {


        initTempPickview(mKeepWarmTemp);
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double temp;
                if (mTempType == 1) {
                    // Celsius combines both pickers, e.g. 65 and 5 give 65 + 0.5 = 65.5, which
                    // times 10 is 655.
                    temp = mPickerLeft.getValue() + mPickerRight.getValue() * 0.1;
                } else {
                    // Fahrenheit has no tenths picker, so the left value alone goes through F2C
                    // before being scaled by 10.
                    temp = OgeCookerModel.F2C(mPickerLeft.getValue());
                }
                /**
                 * 设置保温温度
                 */
                int tempTemp = (int) (10 * temp);
                changeTempKeep(tempTemp);


            }
        });
    }

    /**
     * 初始化温度选择器
     */
    private void initTempPickview(int temp) {


        // A value outside 0 to 1000 tenths falls back to 600, so a bad device reading still gives
        // a valid picker position.
        if (temp > 1000 || temp < 0) {
            temp = 600;
        }
        //摄氏度
        if (mTempType == 1) {
            //摄氏度时显示右边的小数位
            mPickerRight.setVisibility(View.VISIBLE);
            //设置左边的选择
            String vlues[] = new String[96];
            // 96 labels cover 5 through 100, matching the min and max set below.
            for (int i = 0; i < 96; i++) {
                vlues[i] = concat(i + 5);
            }
            // The whole degrees go to the left picker and the tenths to the right, e.g. 655 gives
            // 65 and 5.
            int element = temp / 10;

            mPickerLeft.setDisplayedValuesAndPickedIndex(vlues, 0, true);
            mPickerLeft.setMaxValue(100);
            mPickerLeft.setMinValue(5);
            mPickerLeft.setValue(element);
            mPickerLeft.setHintText(".");
            temp = temp % 10;
            //设置右边的小数位
            String vlues1[] = new String[10];
            for (int i = 0; i < 10; i++) {
                vlues1[i] = i + "";
            }
            mPickerRight.setDisplayedValuesAndPickedIndex(vlues1, 0, true);
            mPickerRight.setMinValue(0);
            mPickerRight.setMaxValue(9);
            mPickerRight.setValue(temp);
            mPickerRight.setHintText("°C");


        } else {
            mPickerRight.setVisibility(View.GONE);
            //设置左边的选择
            String vlues[] = new String[173];
            // 173 labels cover 40 through 212 °F, matching the min and max set below.
            for (int i = 0; i < 173; i++) {
                vlues[i] = concat(i + 40);
            }
            mPickerLeft.setHintText("°F");
            //先将摄氏度转为华氏度
            temp = OgeCookerModel.C2F(temp / 10);
            mPickerLeft.setDisplayedValuesAndPickedIndex(vlues, 0, true);
            mPickerLeft.setMinValue(40);
            mPickerLeft.setMaxValue(212);
            mPickerLeft.setValue(temp);

        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Pads single digits with a leading zero for the picker labels, e.g. 5 becomes "05".
     */
    private String concat(int i) {
        String temp = i < 10 ? "0" + i : i + "";
        return temp;
    }


    /**
     * 获取保温温度
     */
    private void readKeepWarmTemp() {
        Integer ids[] = {3073};
        SeeTimeSmartSDK.readDeviceParams(
                mCommonDevice,
                Arrays.asList(ids),
                new DefaultResponseCallback() {
                    @Override
                    public void success(IRequest req, IResponse resp) {
                        // The result maps each requested parameter id to its raw bytes; only 3073
                        // is asked for.
                        Map<Integer, byte[]> parms = (Map<Integer, byte[]>) resp.getResult();
                        byte[] keepTempbytes = parms.get(3073);

                        int bytesToInt = ByteUtils.bytesToInt(keepTempbytes);
                        // Rebuilds both pickers from the device value, replacing the default shown
                        // by initViews.
                        initTempPickview(bytesToInt);

                    }
                });

    }

    /**
     * 更换保温温度
     */
    private void changeTempKeep(int temp) {

        // The temperature is sent as 2 bytes; the model keeps the same tenths value, and the
        // screen closes only after the write succeeds.
        SeeTimeSmartSDK.writeSingleParams(mCommonDevice, 3073, ByteUtils.intToBytes(temp, 2), new DefaultResponseCallback() {
            @Override
            public void success(IRequest req, IResponse resp) {
                mOgeCookerModel.setKeepWarmTemperature(temp);
                finish();

            }
        });
    }


}
