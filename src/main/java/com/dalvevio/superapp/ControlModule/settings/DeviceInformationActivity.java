/*
 * Shows a device's cached details, then replaces several of them with live values read from the
 * device. onCreate stores the service-bind callback, binds views, registers with EventBus and
 * paints the cached fields from mCommonDevice. When the service connects, startQueryParams reads
 * seven parameters and fills in the version, connection state, addresses, colour data and Wi-Fi
 * name. A timeout schedules another read after six seconds unless onDestroy has set mDestroyed;
 * onDestroy also clears pending handler posts. The seventh tap on the MAC address reveals the
 * hidden extra-detail section.
 */
package com.dalvevio.superapp.ControlModule.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class DeviceInformationActivity extends BaseControlActivity {


	public static final String TAG = "DeviceInformationActivity";
	/**
	 * 0x0105 is 261 in the query list; the first two bytes of its value form the version string.
	 */
	public static final int DEVICE_VERSION = 0x0105;
	/**
	 * 0xa04 is 2564 in the query list; a zero first byte is shown as unconnected, and any other
	 * value as connected.
	 */
	public static final int ON_LINE_STATE = 0xa04;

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
	TextView mTvDeviceServerAddress,mTvDeviceIp,mTvState,mTvFirmVersionData,mTvWifiSsid;
	/**
	 * Counts taps on the MAC address; onClick compares it against 5 before incrementing.
	 */
	int index;
	/**
	 * Set in onDestroy and checked by the timeout callback, so a closed screen stops scheduling
	 * retries.
	 */
	private volatile boolean mDestroyed;


	private void Oge_InitBind(){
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
		mTvState = (TextView) findViewById(R.id.tv_state);
		mTvFirmVersionData = (TextView) findViewById(R.id.tv_firm_version_data);
		mTvWifiSsid = (TextView) findViewById(R.id.tv_wifi_ssid);
	}

	private void Oge_InitOnClick(){
		mTvMacAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DeviceInformationActivity.this.onClick();
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback stored here starts the parameter read once the service reports it is
		// connected.
		initBindCallBack();
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setStatusBarTranslucent();
		setContentView(R.layout.activity_device_info);

		// Views are looked up only after the layout is inflated, otherwise findViewById returns
		// null.
		Oge_InitBind();
		Oge_InitOnClick();
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		EventBus.getDefault().register(this);
		initViews();
		initDeviceView();

	}


	private void initViews() {
		mNavBar.setText(R.string.DeviceInfoView_Title);

		mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
			@Override
			public void onNavBackClick() {
				finish();
			}
		});


	}

	private void initDeviceView(){
		// A Glide failure is caught so the text fields below are still filled.
		try{
			Glide.with(this).load(mCommonDevice.getDeviceIconUri()).into(mIvDevicePic);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Replaces the fixed title set in initViews with the device name.
		mNavBar.setText(mCommonDevice.getDeviceName());
		mTvDeviceName.setText(mCommonDevice.getDeviceName());
		mTvMacAddress.setText(mCommonDevice.getDeviceMAC().toUpperCase());
		if(TextUtils.isEmpty(mCommonDevice.getFirmwareVersion())) {
			mTvFirmVersion.setText("v"+mCommonDevice.getFirmwareVersion() == null?"":mCommonDevice.getFirmwareVersion());
		}
		// Main type is two decimal digits and sub type two hex digits, e.g. main 3 and sub 26 give
		// "03" + "1a" = "031a".
		mTvDeviceModel.setText(String.format("%02d",mCommonDevice.getDeviceMainType()) + String.format("%02x",mCommonDevice.getDeviceSubType()));
		mTvDid.setText("" + mCommonDevice.getDeviceID());
		mTvColorRatio.setText(Arrays.toString(mCommonDevice.getProductAttribute()));
	}

	private void initBindCallBack() {
		mServiceBindCallback = new ServiceBindCallback() {
			@Override
			public void onServiceConnected() {
				startQueryParams();
			}

			@Override
			public void onServiceDisconnected() {

			}
		};
	}

	public void startQueryParams(){
		List<Integer> paramList = Arrays.asList(261,2564,1025, 1793,268,275,1537);
		SeeTimeSmartSDK.readDeviceParams(mCommonDevice, paramList,  new DefaultResponseCallback(){
			@Override
			public void success(IRequest request, IResponse response) {
				try {
					Map<Integer,byte[]> map = (Map<Integer, byte[]>) response.getResult();
					byte[] versionBytes = map.get(DEVICE_VERSION);
					// E.g. bytes {2, 5} become "2.05", shown as "v2.05".
					String version = (int)versionBytes[0] + "." + String.format("%02d",versionBytes[1]);
					mTvFirmVersion.setText("v"+version);
					byte stateByte = map.get(ON_LINE_STATE)[0];

					mTvState.setText(stateByte == 0 ? getString(R.string.DeviceInfoView_Unconnected_Text) : getString(R.string.DeviceInfoView_Connected_Text));

					mCommonDevice.update(mCommonDevice.getId());

					byte[] ip = map.get(1025);
					// Key 1025 fills the server address and 1793 the device IP, both formatted
					// from raw bytes.
					mTvDeviceServerAddress.setText(ByteUtils.getIpString(ip));
					mTvDeviceIp.setText(ByteUtils.getIpString(map.get(1793)));
					mTvColorRatio.setText(Arrays.toString(map.get(268)));
					// Both strings decode the raw bytes with the platform default charset.
					mTvFirmVersionData.setText(new String(map.get(275)));
					mTvWifiSsid.setText(new String(map.get(1537)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void timeout(IRequest request) {
				if (mDestroyed) {
					return;
				}
				// Retries the whole read after 6000 ms on the activity's handler.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startQueryParams();
					}
				},6000);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		// Drops any queued retry so startQueryParams does not run after the screen is gone.
		handler.removeCallbacksAndMessages(null);
	}


	public void onClick() {

		// With index starting at 0, the check first passes on the seventh tap; later taps keep the
		// section visible.
		if(index > 5){
			mRlMore.setVisibility(View.VISIBLE);
		}
		index++;
	}

}
