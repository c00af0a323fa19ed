/*
 * Lets the user view and change a fish feeder's dry duration through hour and minute pickers. The
 * duration is held in seconds under device parameter 3075. On creation the pickers show the
 * duration cached in mFishDevice. When the service bind callback fires, 3075 is read from the
 * device, stored in the model and shown again, and a read timeout retries every 6 seconds. The
 * right-hand navigation button packs the picked hours and minutes back into seconds and writes
 * them; on success the model is updated and the screen closes.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.CommonModule.BaseFishControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class FishDrySettingActivity extends BaseFishControlActivity implements NavigationBar.OnNavBackListener {

    NavigationBar mNavBar;
    private static final String TAG = "FishDrySettingActivity";
    NumberPickerView mPickerHour;
    NumberPickerView mPickerMinute;
    LinearLayout mRlTime;

    RelativeLayout mRlPicker;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mPickerHour = (NumberPickerView) findViewById(R.id.picker_hour);
        mPickerMinute = (NumberPickerView) findViewById(R.id.picker_minute);
        mRlTime = (LinearLayout) findViewById(R.id.rl_time);
        mRlPicker = (RelativeLayout) findViewById(R.id.rl_picker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, as Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sets mServiceBindCallback, whose onServiceConnected starts the device read of the dry
        // duration.
        initBindCallBack();
        setContentView(R.layout.activity_dry_setting);
        Oge_InitBind();
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        EventBus.getDefault().register(this);
        initViews();
        // Shows the cached duration at once; startQueryTutkParams replaces it with the device
        // value when its read succeeds.
        refreshView(mFishDevice.getDryDurationTime());
    }

    private void initBindCallBack() {
        mServiceBindCallback = new BaseControlActivity.ServiceBindCallback() {
            @Override
            public void onServiceConnected() {
                startQueryTutkParams();
            }

            @Override
            public void onServiceDisconnected() {

            }
        };
    }


    private void initViews() {
        mNavBar.setOnNavBackListener(this);
        mNavBar.setBackgroundTranslate();
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Virtual devices get no write, so the tap does nothing for them.
                if (mFishDevice.isVirtualDevice())
                    return;
                saveParams();
            }
        });
    }

    /**
     * Splits seconds into whole hours and leftover minutes, dropping any leftover seconds. For
     * example, 5430 gives 5430 / 3600 = 1 hour and (5430 % 3600) / 60 = 1830 / 60 = 30 minutes.
     */
    private void refreshView(int durationTime) {
        int hours = durationTime / 3600;
        int minutes = (durationTime % 3600) / 60;
        mPickerHour.setPickedIndexRelativeToRaw(hours);
        mPickerMinute.setPickedIndexRelativeToRaw(minutes);
    }

    public void startQueryTutkParams() {
        // 3075: dry duration in seconds
        List<Integer> keys = Arrays.asList(3075);
        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, keys, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    // Any exception from this cast or from the byte conversion is caught and only
                    // printed, so the pickers keep what they showed.
                    Map<Integer, byte[]> data = (Map<Integer, byte[]>) response.getResult();
                    mFishDevice.setDryDurationTime(ByteUtils.bytesToInt(data.get(3075)));
                    mFishDevice.update();
                    refreshView(ByteUtils.bytesToInt(data.get(3075)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void timeout(IRequest request) {
                // On timeout the same read is issued again after 6000 ms, and again after each
                // further timeout, with no limit on attempts.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startQueryTutkParams();
                    }
                }, 6000);
            }


            @Override
            public void before(IRequest request) {
                showLoading();
            }

            @Override
            public void after(IRequest request) {
                closeLoading();
            }
        });
    }


    private void saveParams() {
        // Converts the pickers back to seconds; for example, 2 hours and 15 minutes give 2 * 3600
        // + 15 * 60 = 8100.
        final int value = mPickerHour.getValue() * 3600 + mPickerMinute.getValue() * 60;
        List<Integer> key = new ArrayList<Integer>();
        key.add(3075);
        List<byte[]> ways = new ArrayList<byte[]>();
        // Sent as a 4-byte integer built by ByteUtils.intToBytes.
        ways.add(ByteUtils.intToBytes(value, 4));
        SeeTimeSmartSDK.writeDeviceParams(mCommonDevice, key, ways, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                showLoading();
            }

            @Override
            public void after(IRequest request) {
                closeLoading();
            }

            @Override
            public void success(IRequest request, IResponse response) {
                // The cached duration changes only after the device accepts the write, so the
                // model stays as it was unless success runs.
                mFishDevice.setDryDurationTime(value);
                mFishDevice.update();
                finish();
                Toast.makeText(FishDrySettingActivity.this, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
            }
        });
    }




    @Override
    public void onNavBackClick() {
        finish();
    }
}
