/*
 * Drives the on-screen phase of adding a device through its access point. A 60-second countdown
 * animates a round progress bar while the activity, registered as a UDP observer, screens incoming
 * broadcast packets and reacts to them. A discovery packet starts an admin-password initialisation
 * task, a status packet from an unconfigured device starts a password-fetch task, and a status
 * packet from an already configured device is checked against local records. When isToSTA is set,
 * an automatic hotspot initialisation task also starts at creation. Every task's callback ends in
 * configSuccess, which registers the device and closes the page, or in configFailure, which shows
 * the failure panel.
 */
package com.dalvevio.superapp.DeviceConfigModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.parser.DataParser0x0001;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.task.APAutoInitialDeviceTask;
import com.dalvevio.task.ConfigCallback;
import com.dalvevio.task.ConfigGetDevicePasswordTask;
import com.dalvevio.task.ConfigInitialDeviceTask;
import com.dalvevio.task.TimezonSyncTask;
import com.dalvevio.udp.TCPCenter;
import com.dalvevio.udp.UDPManager;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class DeviceApSearchNewActivity extends BaseCompatActivity
		implements UDPManager.UDPReceiverObserver {
	private static final String TAG = "DeviceApSearchNewActivity";
	NavigationBar mNavBar;
	RoundProgressBar mRoundProgressBar1;
	TextView mTvSearchHint;
	LinearLayout mLlFailure;
	RelativeLayout mLlConfigFail;
	Button mBtnCancel;
	TextView mTvEmpty3;
	RelativeLayout mRlState3;
	TextView mTvFail5;
	private boolean isToSTA;
	private CountDownTimer mCountDownTimer;
	/**
	 * Countdown length in milliseconds. With the 600 ms tick in startConfig it gives about 60000 /
	 * 600 = 100 ticks, so index climbs to roughly 100 as the progress value.
	 */
	private int totalTime = 60 * 1000;
	/**
	 * Tick counter used as the progress bar value; recycleResource and configFailure reset it to
	 * 0.
	 */
	private int index = 0;
	private Handler mHandler = new Handler();
	/**
	 * Kept apart from the handler cleared in recycleResource, so the failure-panel update that
	 * configFailure posts survives the recycleResource call that comes just before it.
	 */
	private Handler successHandler = new Handler();

	private APAutoInitialDeviceTask mInitialDeviceTask;// 自动连接热点的初始化
	private ConfigInitialDeviceTask mSTAInitAdminPasswordTask;
	private VirtualDeviceType mVirtualDeviceType;// 设备类型
	private String wifiName;
	private String wifiPwd;
	private ConfigGetDevicePasswordTask task;
	private List<OgeCommonDeviceModel> deviceList = new ArrayList<>();
	/**
	 * Set once configFailure runs. dealUDPData checks it before posting another failure for later
	 * status packets, and volatile makes the write visible to the packet-handling path.
	 */
	private volatile boolean failed = false;

	/**
	 * From the onlyAp extra; when true, configSuccess posts the device ID under the
	 * repeat-AP-config tag instead of posting the Wi-Fi name.
	 */
	private boolean mOnlyAp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTranslucent();
		 setContentView(R.layout.activity_device_search_ap_new);
		Oge_InitBind();
		Oge_InitOnClick();

		wifiName = getIntent().getStringExtra("ssid");
		wifiPwd = getIntent().getStringExtra("pwd");
		isToSTA = getIntent().getBooleanExtra("isToSTA", false);
		mOnlyAp = getIntent().getBooleanExtra("onlyAp", false);
		mVirtualDeviceType = (VirtualDeviceType) getIntent()
				.getSerializableExtra("VirtualDeviceType");
		// With no device type passed in, a default allowing both AP and WIFI configuration is
		// used, so isOnlySupportAp always has a type to inspect here and in configFailure.
		if (mVirtualDeviceType == null) {
			mVirtualDeviceType = new VirtualDeviceType();
			mVirtualDeviceType.setDevConfigWay("AP,WIFI");
		}

		if (isOnlySupportAp(mVirtualDeviceType)) {
			mTvFail5.setVisibility(View.GONE);
		}
		try {
			setNavBarBackListener(mNavBar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered before startConfig so packets that arrive once the countdown begins reach
		// dealUDPData; onDestroy removes it again.
		UDPManager.getInstance().addObserver(this);
		startConfig();
		// Only the STA path starts the automatic hotspot initialisation with the Wi-Fi
		// credentials; otherwise progress depends on UDP packets alone.
		if (isToSTA) {
			startAutoAPInitial();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the current user's devices on each resume: device IDs linked to the uid are
		// looked up, and their models replace the previous list contents.
		int[] byUidArray = OgeDeviceOfUser.findDIdsAllByUid(SeeTimeSmartSDK.getInstance().getUid());

		deviceList.clear();
		deviceList.addAll(OgeCommonDeviceModel.findByDids(byUidArray));
	}

	private void Oge_InitBind() {
		mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
		mRoundProgressBar1 = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
		mTvSearchHint = (TextView) findViewById(R.id.tv_search_hint);
		mLlFailure = (LinearLayout) findViewById(R.id.ll_failure);
		mLlConfigFail = (RelativeLayout) findViewById(R.id.ll_config_fail);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mTvEmpty3 = (TextView) findViewById(R.id.tv_empty_3);
		mRlState3 = (RelativeLayout) findViewById(R.id.rl_state_3);
		mTvFail5 = (TextView) findViewById(R.id.tv_fail_5);
	}

	private void Oge_InitOnClick() {
		mBtnCancel.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						DeviceApSearchNewActivity.this.onClick(view);
					}
				});
	}

	/**
	 * 开始自动连接指定设备指定的WIFI
	 */
	private void startAutoAPInitial() {
		mInitialDeviceTask = new APAutoInitialDeviceTask(this);
		// This callback matches the one in startSetAdminPassword: save if new, replace the SDK
		// copy, drop the TCP connection, notify listeners, close through configSuccess, then
		// report router location on the SDK executor. On failure it stops the task and shows the
		// failure panel.
		mInitialDeviceTask.setConfigSucCallback(new ConfigCallback() {
			@Override
			public void success(final OgeCommonDeviceModel deviceModel) {
				L.e(TAG,
						"初始化---success=" + (OgeCommonDeviceModel.findByDid(deviceModel.getDeviceID()) == null
								? deviceModel.save()
								: false) + " id=" + deviceModel.getId() + "did=" + deviceModel.getDeviceID());
				SeeTimeSmartSDK.getInstance().removeOgeCommonDeviceModel(deviceModel);
				SeeTimeSmartSDK.getInstance().addDeviceModel(deviceModel);
				TCPCenter.getInstance().removeConnection(deviceModel.getDeviceID());

				SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
				configSuccess(deviceModel);
				mInitialDeviceTask.stopTask();
				SeeTimeSmartSDK.getInstance().getExecutorService().execute(new Runnable() {
					@Override
					public void run() {
						SeeTimeSmartSDK.reportRouterLocation();
					}
				});
			}

			@Override
			public void failed() {
				mInitialDeviceTask.stopTask();
				configFailure();
			}
		});
		mInitialDeviceTask.setAdminPassword(wifiName, wifiPwd);
	}

	/**
	 * 开始配置倒计时
	 */
	public void startConfig() {
		// 开始倒数计时
		mCountDownTimer = new CountDownTimer(totalTime, 600) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Each 600 ms tick bumps index and posts it to the progress bar; over the full
				// timer it reaches about 100.
				index++;
				mHandler.post(new Runnable() {
					@Override
					public void run() {

						mRoundProgressBar1.setProgress(index);
					}
				});
			}

			@Override
			public void onFinish() {
				// When the whole countdown runs out without success, the failure panel replaces
				// the progress view and the cancel button is hidden; no task is stopped here.
				mLlConfigFail.setVisibility(View.VISIBLE);
				mTvSearchHint.setVisibility(View.GONE);
				mRoundProgressBar1.setVisibility(View.GONE);
				mBtnCancel.setVisibility(View.GONE);
			}
		}.start();
	}

	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_cancel) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Unregisters first so no further packets start tasks, then cancels the countdown so
		// onFinish cannot touch the views, and finally stops tasks through recycleResource.
		UDPManager.getInstance().removeObserver(this);
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}

		recycleResource();
		L.e("DeviceApSearchNewActivity", "----------------onDestroy----------------");
	}

	/**
	 * Synchronized like startSetAdminPassword. A discovery packet hands the device to the
	 * admin-password task in AP mode, and the call does nothing if a task is already running.
	 */
	public synchronized void dealFindDevice(OgeCommonDeviceModel model) {
		startSetAdminPassword(model, ConfigInitialDeviceTask.TYPE_AP);
	}

	private void dealUDPData(byte[] data) {
		// Packets shorter than 96 bytes are dropped because index 95 is read below.
		if (data == null || data.length < 96) {
			return;
		}
		// A valid packet has the marker bytes FE F0 at offsets 0-1 and F0 FE at offsets 38-39. For
		// example, a packet that starts FE F0 but has 00 at offset 38 is ignored.
		if (!(data[0] == (byte) 0xFE && data[1] == (byte) 0xF0 && data[38] == (byte) 0xF0
				&& data[39] == (byte) 0xFE)) {
			// 判断是否是属于合法包
			return;
		}
		// A value of 2 in byte 95 marks a broadcast that, per the log text, is not from AP mode,
		// so it is skipped.
		if ((data[95] & 0xff) == 2) {
			AppLogSkip:
			{
				L.i(TAG, "不是的ap的广播------------temp[95]=" + data[95]);
			}
			return;
		}
		ProtocolHeader protocolHeader = new ProtocolHeader();
		int packageContentLen = ByteUtils.getPackageContentLen(data);
		// The declared content length must fit within the received packet before a buffer of that
		// size is allocated for unpacking.
		if (packageContentLen < 0 || packageContentLen > data.length) {
			return;
		}
		byte[] content = new byte[packageContentLen];
		// Native unpacking fills the header and the content buffer; any nonzero return rejects the
		// packet.
		int result = NativeApis.disassemblyPackage(data, protocolHeader, content);
		if (result != 0) {
			L.e(TAG, "解包不合法 失败---" );
			return;
		}

		// Business code 1 is the AP network-entry multicast that starts admin-password
		// initialisation; every other code is handled as a status multicast.
		if (protocolHeader.getBusinessCode() == 1) {
			L.i(TAG, "AP设备入网多播----------" + ByteUtils.get16FromBytes(data));
			DataParser0x0001 dataParser0x0001 = new DataParser0x0001();

			OgeCommonDeviceModel model = dataParser0x0001.parse(protocolHeader, content);
			dealFindDevice(model);
		} else {
			L.i(TAG, "AP设备状态多播----------" + ByteUtils.get16FromBytes(data));
			DataParser0x0001 dataParser0x0001 = new DataParser0x0001();
			OgeCommonDeviceModel model = dataParser0x0001.parse(protocolHeader, content);
			if (model == null) {
				L.e(TAG, "-----------------配置解析的设备为null------------");
				return;
			}
			// Safety rank 0 means the device is not configured yet. On the STA path that counts as
			// failure and is posted only while failed is still false; otherwise the device's
			// normal password is fetched.
			if (model.getSafetyRank() == 0) {
				// 未配置
				if (isToSTA) {
					if (!failed) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								configFailure();
							}
						});
					}
					return;
				}

				startGetNormalPassword(model);
			} else {
				// 已经配置
				// 判断是否本地存在
				OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
						protocolHeader.getIdFromRelationId(), SeeTimeSmartSDK.getInstance().getUid());
				// A configured device with no relation to the current user cannot be added here,
				// so a hint is shown and configuration fails.
				if (deviceOfUser == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtils.show(activity,
									getString(R.string.WiFiChooseView_never_config_hint));
							configFailure();
						}
					});
					return;
				} else {
					OgeCommonDeviceModel commonDeviceModel = OgeCommonDeviceModel
							.findByDid(deviceOfUser.getDeviceId());
					// The relation exists but the device record does not, so the leftover relation
					// is deleted before failing.
					if (commonDeviceModel == null) {
						// 本地没有设备，删除设备关系
						L.i(TAG, "准备删除----------device phone 429---------------");
						deviceOfUser.delete();
						if (!failed) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show(activity,
											getString(R.string.WiFiChooseView_never_config_hint));
									configFailure();
								}
							});
						}
						return;
					}
					// Bytes 40 and 41 of the packet carry the device's reset version, which
					// ByteUtils combines into one int.
					int resetVersionTemp = ByteUtils
							.bytesToInt(new byte[] { data[40], data[41] });
					// A local reset version lower than the device's means the device was factory
					// reset after it was stored, e.g. local 3 against packet 4. Both local records
					// are then removed and the page reports failure.
					if (commonDeviceModel.getResetVersion() < resetVersionTemp) {
						// 本地的恢复出厂版本号比设备上的低，说明恢复出厂了；本地的是旧的设备信息，需要删除
						L.i(TAG, "准备删除----------device phone 441---------------");
						deviceOfUser.delete();
						commonDeviceModel.delete();
						if (!failed) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show(activity,
											getString(R.string.WiFiChooseView_never_config_hint));
									configFailure();
								}
							});
						}
						return;
					}

					// The device is known locally and its reset version is current, so the search
					// page simply closes.
					finish();

				}

			}
		}

	}

	/**
	 * 配置成功
	 *
	 * @param deviceModel
	 */
	public void configSuccess(final OgeCommonDeviceModel deviceModel) {
		// Cleanup, the success broadcast and finish run before the dialog event, all inside one
		// try, so an exception there still lets the timezone sync below start.
		try {
			recycleResource();
			sendClosePageBroadcast();
			finish();
			// At most one dialog event is posted: the repeat-AP dialog with the device ID when
			// onlyAp is set, otherwise the AP-config dialog with the SSID if one was chosen, and
			// none when the SSID is empty.
			if (mOnlyAp) {
				EventBus.getDefault().post(deviceModel.getDeviceID(),
						"TAG_SHOW_REPEAT_AP_CONFIG_DIALOG");
			} else if (!TextUtils.isEmpty(wifiName)) {// 如果有选WiFi的话，就认为是初始化成功，需要弹出提示
				EventBus.getDefault().post(wifiName,
						"TAG_SHOW_AP_CONFIG_DIALOG");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Timezone checking runs on its own thread while the page is finishing; its exceptions are
		// only printed.
		new Thread() {
			@Override
			public void run() {
				try {
					// 设置时区
					TimezonSyncTask timezonSyncTask = new TimezonSyncTask();
					timezonSyncTask.checkTimezone(deviceModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	protected void sendClosePageBroadcast() {
		// 发送配置成功广播
		Intent intent = new Intent();
		intent.setAction("com.dalvevio.superapp.DeviceConfigModule.STA.SUCCESS");
		sendBroadcast(intent);

	}

	/**
	 * 配置失败
	 */
	private void configFailure() {
		// Tasks stop and progress resets before the failure UI is posted. isOnlySupportAp decides
		// whether the cancel button disappears or becomes a retry button.
		recycleResource();
		successHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isOnlySupportAp(mVirtualDeviceType)) {
					mBtnCancel.setVisibility(View.GONE);
				} else {
					// 如果不是只支持AP配置的设备，成更换按钮文案
					mBtnCancel.setText(R.string.APConfigFaile_Retry_Text);
				}
				mLlConfigFail.setVisibility(View.VISIBLE);
				mRoundProgressBar1.setVisibility(View.GONE);
				mTvSearchHint.setVisibility(View.GONE);
			}
		});

		index = 0;
		failed = true;

	}

	public void recycleResource() {
		// Can be called repeatedly: each task is stopped only if it was created, and pending posts
		// on handler are dropped, which also discards queued failure toasts from dealUDPData.
		if (mInitialDeviceTask != null) {
			mInitialDeviceTask.stopTask();
		}
		if (mSTAInitAdminPasswordTask != null) {
			mSTAInitAdminPasswordTask.stopTask();
		}

		mRoundProgressBar1.setProgress(0);
		index = 0;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);

		}
	}

	public void startGetNormalPassword(OgeCommonDeviceModel model) {
		// Ignores the request while an earlier password fetch is still running, so repeated status
		// packets start only one task.
		if (task != null && task.isRunning()) {
			return;
		}
		task = new ConfigGetDevicePasswordTask(new ConfigCallback() {
			@Override
			public void success(OgeCommonDeviceModel deviceModel) {
				if (deviceModel != null) {
					// The model is saved only when no record with its device ID exists. Then the
					// SDK's cached copy is replaced and any TCP connection for that ID is dropped
					// before configSuccess.
					if(OgeCommonDeviceModel.findByDid(deviceModel.getDeviceID())==null) {

						boolean result = deviceModel.save();
						L.e(TAG, "startGetNormalPassword save success=" + result);
					}
				}
				SeeTimeSmartSDK.getInstance().removeOgeCommonDeviceModel(deviceModel);
				SeeTimeSmartSDK.getInstance().addDeviceModel(deviceModel);
				TCPCenter.getInstance().removeConnection(deviceModel.getDeviceID());

				configSuccess(deviceModel);
			}

			@Override
			public void failed() {
				configFailure();
			}
		});
		task.setDeviceModel(model);
		task.getNormalPassword();

	}

	/**
	 * 配置
	 *
	 * @param model
	 */

	public synchronized void startSetAdminPassword(OgeCommonDeviceModel model, int type) {

		// While an initialisation task is running, further discovery packets do nothing until it
		// ends or is stopped.
		if (mSTAInitAdminPasswordTask != null && mSTAInitAdminPasswordTask.isRunning()) {
			return;
		}

		mSTAInitAdminPasswordTask = new ConfigInitialDeviceTask(activity);
		ConfigCallback configCallback = new ConfigCallback() {
			@Override
			public void success(final OgeCommonDeviceModel deviceModel) {
				// The log expression also performs the save, inserting the model only when its
				// device ID is not yet stored; it prints false when the record already existed.
				L.e(TAG,
						"初始化---success=" + (OgeCommonDeviceModel.findByDid(deviceModel.getDeviceID()) == null
								? deviceModel.save()
								: false) + " id=" + deviceModel.getId() + "did=" + deviceModel.getDeviceID());
				SeeTimeSmartSDK.getInstance().removeOgeCommonDeviceModel(deviceModel);
				SeeTimeSmartSDK.getInstance().addDeviceModel(deviceModel);
				TCPCenter.getInstance().removeConnection(deviceModel.getDeviceID());

				// Listeners are notified after registration, then configSuccess closes the page
				// before the task is stopped.
				SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
				configSuccess(deviceModel);
				mSTAInitAdminPasswordTask.stopTask();
				// 定位上报
				SeeTimeSmartSDK.getInstance().getExecutorService().execute(new Runnable() {
					@Override
					public void run() {
						SeeTimeSmartSDK.reportRouterLocation();
					}
				});
			}

			@Override
			public void failed() {
				mSTAInitAdminPasswordTask.stopTask();
				configFailure();
			}
		};

		mSTAInitAdminPasswordTask.setConfigSucCallback(configCallback);
		mSTAInitAdminPasswordTask.setAdminPassword(model, wifiName, wifiPwd, type);
	}

	@Override
	public void receiver(byte[] data, String fromIpAddress) {
		dealUDPData(data);
	}

	@Override
	public boolean notifyAllTime() {
		return true;
	}

	/**
	 * Offline notices are ignored; only packet data drives this page.
	 */
	@Override
	public void localOffLine(int deviceId) {

	}

	@Override
	public int filterDeviceType() {
		return 0;
	}

}
