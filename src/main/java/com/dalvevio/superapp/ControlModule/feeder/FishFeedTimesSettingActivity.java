/*
 * Edits the maximum number of feedings per day, device parameter 3076, through a text field. The
 * field first shows the value cached in mFishDevice. When the service bind callback fires, the
 * value is read from the device, stored in the model and shown again, with a retry every 6 seconds
 * on timeout. The right-hand navigation button parses the text, accepts only 1 to 255 and writes
 * it as a single byte. Success updates the model, and the screen closes in the request's after
 * callback.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class FishFeedTimesSettingActivity extends BaseFishControlActivity implements NavigationBar.OnNavBackListener {

    NavigationBar mNavBar;
    EditText mEtDeviceName;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mEtDeviceName = (EditText) findViewById(R.id.et_device_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBindCallBack();
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feed_times_setting);
        Oge_InitBind();
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        EventBus.getDefault().register(this);
        // initData and initViews both fill the field from the model; a later successful device
        // read overwrites it.
        initData();
        initViews();
    }

    private void initBindCallBack() {
        mServiceBindCallback = new BaseControlActivity.ServiceBindCallback() {
            @Override
            public void onServiceConnected() {
                startQueryParams();
            }

            @Override
            public void onServiceDisconnected() {

            }
        };
    }


    private void initViews() {
        mEtDeviceName.setText("" + mFishDevice.getMaxFeedCountDay());
        mNavBar.setOnNavBackListener(this);
        mNavBar.setBackgroundTranslate();
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A blank or non-numeric entry throws NumberFormatException here and gets the
                    // generic Feed_Count_Number message from the catch.
                    int text = Integer.parseInt(mEtDeviceName.getText().toString());
                    // The upper limit matches the single byte the value is sent in; zero and
                    // negative counts are refused by the next check.
                    if (text > 255) {
                        Toast.makeText(activity, R.string.Feed_Count_Number_Maximum, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (text <= 0) {
                        Toast.makeText(activity, R.string.Feed_Count_Number_Zero, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    saveParams(text);
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.Feed_Count_Number, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        mEtDeviceName.setText("" + mFishDevice.getMaxFeedCountDay());
    }

    public void startQueryParams() {
        // 3076: maximum feed count per day
        List<Integer> keys = new ArrayList<Integer>();
        keys.add(3076);
        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, keys, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    Map<Integer, byte[]> data = (Map<Integer, byte[]>) response.getResult();
                    // The device bytes are turned into an int by ByteUtils.bytesToInt. Any
                    // exception is only printed, so the field keeps the cached value.
                    mFishDevice.setMaxFeedCountDay(ByteUtils.bytesToInt(data.get(3076)));
                    mFishDevice.update();
                    initData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void timeout(IRequest request) {
                // A timeout re-issues the read after 6000 ms, repeating with no limit while the
                // activity lives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startQueryParams();
                    }
                }, 6000);
            }
        });
    }


    private void saveParams(final int count) {
        // Virtual devices skip the write, so nothing is sent and the screen stays open.
        if (mFishDevice.isVirtualDevice())
            return;
        List<Integer> key = new ArrayList<Integer>();
        key.add(3076);
        List<byte[]> ways = new ArrayList<byte[]>();
        // The cast keeps the low 8 bits, so values up to 255 keep their bit pattern; for example,
        // 200 becomes the signed byte -56.
        ways.add(new byte[]{(byte) count});
        SeeTimeSmartSDK.writeDeviceParams(mCommonDevice, key, ways, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                Toast.makeText(FishFeedTimesSettingActivity.this, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                // The model changes only after the device accepts the write.
                mFishDevice.setMaxFeedCountDay(count);
                mFishDevice.update();
            }

            @Override
            public void before(IRequest request) {
                showLoading();
            }

            @Override
            public void after(IRequest request) {
                closeLoading();
                // finish sits in after rather than success, so the screen closes when the request
                // ends, right after the loading indicator is removed.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any retry runnable posted by the timeout handler, so no read is re-issued after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNavBackClick() {
        finish();
    }
}
