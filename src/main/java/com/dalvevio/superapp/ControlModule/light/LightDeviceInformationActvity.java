/*
 * Shows a light's stored details from the model passed in the intent extra "OgeCommonDeviceModel".
 * On every resume it asks the device for three live parameters and overwrites the firmware, server
 * address and IP rows from the reply. onCreate binds the views and click handling, loads the model
 * in initViews, and only then fills the rows in initDeviceView, so that order must hold. The reply
 * path runs through responseFromDevice0x0e02, which also saves the new firmware version back into
 * the model. A hidden "more" panel appears only after repeated taps on the MAC address row.
 */
package com.dalvevio.superapp.ControlModule.light;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import java.util.Arrays;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class LightDeviceInformationActvity extends  BaseControlActivity{
    public final static String TAG = LightDeviceInformationActvity.class.getSimpleName();
    public static final int REQUEST_CODE = 1999;

    NavigationBar mNavBar;
    ImageView mIvDevicePic;
    TextView mTvDeviceName;
    TextView mTvMacAddress;
    TextView mTvFirmVersion;
    TextView mTvDid;
    TextView mTvColorRatio;
    TextView mTvDeviceModel;
    LinearLayout mRlMore;
    TextView mTvDeviceServerAddress;
    TextView mTvDeviceIp;
    private OgeLightModel device;
    /**
     * Counts taps on the MAC address row; it starts at 0 and is never reset while the screen
     * lives.
     */
    int index;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mIvDevicePic = (ImageView) findViewById(R.id.iv_device_pic);
        mTvDeviceName = (TextView) findViewById(R.id.tv_device_name);
        mTvMacAddress = (TextView) findViewById(R.id.tv_mac_address);
        mTvFirmVersion = (TextView) findViewById(R.id.tv_firm_version);
        mTvDid = (TextView) findViewById(R.id.tv_did);
        mTvColorRatio = (TextView) findViewById(R.id.tv_color_ratio);
        mTvDeviceModel = (TextView) findViewById(R.id.tv_device_model);
        mRlMore = (LinearLayout) findViewById(R.id.rl_more);
        mTvDeviceServerAddress = (TextView) findViewById(R.id.tv_device_server_address);
        mTvDeviceIp = (TextView) findViewById(R.id.tv_device_ip);
    }

    private void Oge_InitOnClick() {
        mTvMacAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightDeviceInformationActvity.this.onClick();
            }
        });
    }

    public void onClick() {
        // The check runs before the increment, so taps one to six only count up. The seventh tap,
        // with index at 6, shows the panel, and later taps keep it visible.
        if(index>5){
            mRlMore.setVisibility(View.VISIBLE);
        }
        index++;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_device_info);
        Oge_InitBind();
        Oge_InitOnClick();
        EventBus.getDefault().register(this);
        initViews();
        initDeviceView();
    }

    private void initViews() {
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        // The key must match the one the caller stores the model under; LightSettingActivity uses
        // the same "OgeCommonDeviceModel" string.
        device = (OgeLightModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        if (device == null) {
            finish();
        }

    }

    private void initDeviceView() {
        Glide.with(this).load(device.getDeviceIconUri()).error(R.drawable.loading_fail_icon).into(mIvDevicePic);
        mTvDeviceName.setText(device.getDeviceName());
        mTvMacAddress.setText(device.getDeviceMAC().toUpperCase());
        if (TextUtils.isEmpty(device.getFirmwareVersion())) {
            mTvFirmVersion.setText("v" + device.getFirmwareVersion() == null ? "" : device.getFirmwareVersion());
        }
        mNavBar.setText(device.getDeviceName());
        mTvColorRatio.setText(device.getColorRatioAttr() + ":" + device.getWhiteRatioAttr());
        //设备型号
        mTvDeviceModel.setText(String.format("%02d", device.getDeviceMainType()) + String.format("%02d", device.getDeviceSubType()));
        mTvDid.setText(device.getDeviceID() + "");
    }


    /**
     * Receives the map from the onResume read callback, keyed by parameter id with raw bytes as
     * values. Id 0x105 carries two version bytes, and 0x401 and 0x701 carry addresses that
     * ByteUtils.getIpString renders as text.
     */
    public void responseFromDevice0x0e02(Map<Integer, byte[]> data) {

        // A missing key or a short array throws here and is swallowed. Rows set before the failure
        // keep their new text, and later rows keep their old text.
        try {
            byte mainVersion = data.get(0x105)[0];
            byte ciVersion = data.get(0x105)[1];
            mTvDeviceServerAddress.setText(ByteUtils.getIpString(data.get(0x401)));
            mTvDeviceIp.setText(ByteUtils.getIpString(data.get(0x701)));
            // The minor part is padded to two digits, so bytes 2 and 5 give "2.05", which is shown
            // as "v2.05".
            String version = mainVersion + "." + String.format("%02d", ciVersion);
            L.e(TAG, "responseFromDevice0x0e02: " + version);
            mTvFirmVersion.setText("v" + version);
            device.setFirmwareVersion(version);
            // Persists the refreshed version so the next opening of this screen shows it from the
            // stored model.
            device.update(device.getId());
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These three ids match the keys responseFromDevice0x0e02 reads; adding a row means adding
        // its id here and a read there.
        Integer[] params = new Integer[]{0x0105, 0x0401, 0x0701};
        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, Arrays.asList(params), new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                Map<Integer, byte[]> result = (Map<Integer, byte[]>) response.getResult();
                responseFromDevice0x0e02(result);
            }
        });
        // Also posts the Integer 1 on this EventBus tag, so subscribers to the tag run each time
        // the screen resumes.
        EventBus.getDefault().post(new Integer(1), "event_tag_send_data_0x0E02_0x0105");
    }
}
