/*
 * Scans for BLE devices, lets the user pick one, connects to it, and pushes Wi-Fi credentials plus
 * two freshly generated passwords to it, then records the paired device. Control is driven by
 * EventBus: scan results fill the list, and a click starts the connection and a 40 s timeout. Step
 * code 5 waits for the MTU change and then runs startConfig. The result event then leads to
 * success, to a follow-up password request (0x00A7), or to failure. The two passwords,
 * mOgeCommonDeviceModel and isConfiging are shared between these handlers. Success, failure and
 * the intercept event all clear the callbacks of both handler and mHandler before leaving.
 */
package com.dalvevio.superapp.DeviceConfigModule.BLE;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.EventBusObject;
import com.dalvevio.api.SeeTimeBLESDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.api.listener.OgeSmartConfigListener;
import com.dalvevio.ble.ConfigModel;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.PasswordGenerator;
import com.dalvevio.data.assembly.CommonDeviceDatagramFactory;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.superapp.DeviceConfigModule.STA.BaseConfigActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.ConfigSuccessActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.task.ConfigGetDevicePasswordTask;
import com.dalvevio.udp.TCPCenter;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 搜索蓝牙设备
 */

public class SearchBluetoothDeviceActivity extends BaseConfigActivity {


    /**
     * Default adapter; init finishes the activity when it is null, which happens on hardware
     * without Bluetooth.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Backed by the same mDevices list, so adding to mDevices and calling notifyDataSetChanged is
     * enough to show a new row.
     */
    private CommonAdapter<BluetoothDevice> mBluetoothDeviceCommonAdapter;
    public static final String TAG = "SearchBluetoothDeviceAc";
    /**
     * Request code matched in onActivityResult to start scanning once the user has enabled
     * Bluetooth.
     */
    private int REQUEST_ENABLE_BT = 1000;
    /**
     * Regenerated (8 characters) on every startConfig and sent in the 0x00A9 datagram; saveModel
     * stores it AES-encoded, so it must be set before a success result arrives.
     */
    private String mAdminPwd;
    private String mNormalPwd;
    /**
     * Carries only the 40000 ms connection timeout; the other delayed write goes through handler,
     * and both are cleared together.
     */
    private Handler mHandler;
    /**
     * Set only by a TAG_BLE_READPARAMS_RESULT event with a non-null model; the password-result
     * path fills and reports this object.
     */
    private OgeCommonDeviceModel mOgeCommonDeviceModel;
    /**
     * Taken from the clicked device and copied onto the model in configSuccess.
     */
    private String mBLEName;//蓝牙名称
    /**
     * Defaults to 3 when the intent has no extra; 3 keeps alwaysMesh false and skips
     * ConfigSuccessActivity, while any other value does the opposite.
     */
    private int mConfigType;
    /**
     * Supplies the SSID and Wi-Fi password for the 0x00A9 datagram and is handed to the SDK before
     * each connect.
     */
    private ConfigModel mConfigModel;
    /**
     * Scan results without duplicates; BluetoothDevice equality compares addresses, so a device
     * seen twice is listed once.
     */
    private List<BluetoothDevice> mDevices = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    /**
     * Guards startConfig against a second run; reset only by configFailure and configSuccess.
     */
    private AtomicBoolean isConfiging = new AtomicBoolean(false);//是否正在配置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_search_bluetooth_device);
        // Views must be bound first, because the click setup and init both use them.
        Oge_InitBind();
        Oge_InitOnClick();
        // Registered before init starts a scan, so early scan events are not lost.
        EventBus.getDefault().register(this);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Created before initViews, whose click listener posts the timeout on it.
        mHandler = new Handler();
        init();
        initViews();
        startAnimation();
    }

    NavigationBar mNavBar;
    ImageView mIvLoading;
    RelativeLayout mRlTop;
    RecyclerView mRvDevice;
    TextView mTvRefresh;
    TextView mTvState;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mRvDevice = (RecyclerView) findViewById(R.id.rv_device);
        mTvRefresh = (TextView) findViewById(R.id.tv_refresh);
        mTvState = (TextView) findViewById(R.id.tv_state);
    }

    private void Oge_InitOnClick() {
        // The refresh button only becomes visible after a step event with code 1.
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
    }

    private void initViews() {
        mBluetoothDeviceCommonAdapter = new CommonAdapter<BluetoothDevice>(this, R.layout.list_item_ble_device, mDevices) {
            @Override
            protected void convert(ViewHolder holder, BluetoothDevice bluetoothDevice, int position) {
                // Devices that report no name are shown by their address instead.
                if (TextUtils.isEmpty(bluetoothDevice.getName())) {
                    holder.setText(R.id.tv_name, bluetoothDevice.getAddress());
                } else {
                    holder.setText(R.id.tv_name, bluetoothDevice.getName());
                }
            }
        };
        mRvDevice.setLayoutManager(new LinearLayoutManager(this));
        mRvDevice.setAdapter(mBluetoothDeviceCommonAdapter);

        mBluetoothDeviceCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes mDevices directly, which works because the adapter renders
                // that same list.
                final BluetoothDevice bluetoothDevice = mDevices.get(position);
                mBLEName = bluetoothDevice.getName();
                EventBus.getDefault().post(mConfigType, "TAG_BLE_CONFIG_TYPE");
                // The config model is given to the SDK before connecting, so the connection uses
                // the current Wi-Fi settings.
                SeeTimeBLESDK.getInstance().setConfigModel(mConfigModel);
                SeeTimeBLESDK.getInstance().connectDevice(bluetoothDevice);
                mProgressDialog = new ProgressDialog(SearchBluetoothDeviceActivity.this);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage("正在进行连接,请稍候");
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                //设置超时
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        configFailure();
                    }
                }, 40000);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });

    }

    private void init() {
        mConfigModel = (ConfigModel) getIntent().getSerializableExtra("ConfigModel");
        mConfigType = getIntent().getIntExtra("configType", 3);
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });

        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "ble not support", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // When Bluetooth is off, scanning starts only in onActivityResult and only on RESULT_OK;
        // if the user declines, no scan runs and the loading animation keeps turning.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BT);
        } else {
            // A running scan is stopped before a new one is started.
            SeeTimeBLESDK.getInstance().stopScan();
            SeeTimeBLESDK.getInstance().startScan(true);
        }
    }


    private void startAnimation() {
        //加载动画
        Animation rotate_loading = AnimationUtils.loadAnimation(this, R.anim.rotate_loading2);
        mIvLoading.setVisibility(View.VISIBLE);
        mIvLoading.startAnimation(rotate_loading);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            SeeTimeBLESDK.getInstance().stopScan();
            SeeTimeBLESDK.getInstance().startScan(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "BLE_CONFIG_SCAN_DEVICE")
    public void onEventReceiveScanDevice(BluetoothDevice bluetoothDevice) {
        if (!mDevices.contains(bluetoothDevice)) {
            mDevices.add(bluetoothDevice);
            mBluetoothDeviceCommonAdapter.notifyDataSetChanged();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "TAG_BLE_CONFIG_SCAN_DEVICE_STEP")
    public void onEventReceiveScanStop(Integer obj) {
        // Auto-unboxing of the tag's Integer. Only code 1 changes the UI and only code 5 starts
        // configuration; codes 2 to 4 are just logged.
        int errorCode = obj;
        /**
         * 1.已停止扫描
         * 2.已停止扫描
         * 3.连接失败
         * 4.连接断开
         * 5.连接GATT断开
         */
        if (errorCode == 1) {
            mIvLoading.clearAnimation();
            mIvLoading.setVisibility(View.GONE);
            mTvRefresh.setVisibility(View.VISIBLE);
            L.v(TAG, "已停止扫描");
        } else if (errorCode == 2) {
            L.v(TAG, "已停止扫描");
        } else if (errorCode == 3) {
            L.v(TAG, "连接失败");
        } else if (errorCode == 4) {
            L.v(TAG, "连接断开");
        } else if (errorCode == 5) {
            L.v(TAG, "连接GATT断开");
            // Runs on the SDK executor because it sleeps. It polls up to 20 times at 500 ms, about
            // 10 s, and calls startConfig either way, whether or not the MTU flag turned true.
            SeeTimeSmartSDK.getInstance().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    // Any exception from the polling or from startConfig is printed here and
                    // configuration does not start.
                    try{
                        //等待MTU设置完成后开始配网
                        final int timeOut = 20;
                        for (int i = 0; i < timeOut; i++) {
                            if (SeeTimeBLESDK.getInstance().getBLEService().getMtuChanged().get()) {
                                break;
                            }
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        startConfig();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * 开始蓝牙配置步骤
     */
    public void startConfig() {
        // Returns early while a configuration is already running, for example if step code 5
        // arrives twice.
        if (isConfiging.get()) {
            L.e(TAG, "----当前已处于蓝牙配置状态----,不能重复开始");
            return;
        }
        isConfiging.set(true);
        boolean alwaysMesh = false;
        // alwaysMesh is true for every config type except 3.
        if (mConfigType != 3) {
            alwaysMesh = true;
        }

        SeeTimeBLESDK.getInstance().readCharacteristics();
        //随机生成8位管理员密码和普通用户密码
        mAdminPwd = PasswordGenerator.doGenerate(8);
        mNormalPwd = PasswordGenerator.doGenerate(8);
        L.i(TAG, "----开始蓝牙配置---");
        // Packs both passwords, the SSID, the Wi-Fi password and the mesh flag into one 0x00A9
        // datagram.
        final byte[] data2 = CommonDeviceDatagramFactory.build0x00A9(mAdminPwd, mNormalPwd, mConfigModel.getSsid(), mConfigModel.getPassword(), alwaysMesh);
        // The write is delayed 1500 ms after readCharacteristics; because it is posted on handler,
        // ending the flow earlier cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SeeTimeBLESDK.getInstance().writeCharacteristics(data2);
            }
        }, 1500);
    }

    /**
     * 接收配置结果
     *
     * @param eventBusObject
     */
    @Subscriber(tag = "TAG_BLE_CONFIG_RESULT")
    public void onEventConfigResult(EventBusObject eventBusObject) {
        try {
            // Logging sits in its own try, so a null event only prints the NullPointerException
            // and then returns at the null check below.
            L.i(TAG, "onEventConfigResult 收到事件=" + eventBusObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (eventBusObject == null) {
            return;
        }
        // 0x00 means success with the device model as data, 0x1B asks for the password follow-up,
        // and 0x1A fails; any other code is ignored, leaving the 40 s timeout to decide.
        if (eventBusObject.getErrorCode() == 0x00) {
            //配置结果设备信息
            OgeCommonDeviceModel OgeCommonDeviceModel = (OgeCommonDeviceModel) eventBusObject.getData();
            // Saved before configSuccess, while mAdminPwd and mNormalPwd still hold the values
            // sent to the device.
            saveModel(OgeCommonDeviceModel);
            configSuccess(OgeCommonDeviceModel);
        } else if (eventBusObject.getErrorCode() == 0x1B) {
            startGetNormalPassword();
        } else if (eventBusObject.getErrorCode() == 0x1A) {
            configFailure();
        }
    }

    @Subscriber(tag = "TAG_BLE_CONFIG_GET_PASSWORD_RESULT")
    public void onEventConfigGetPasswordResult(EventBusObject eventBusObject) {
        try {
            L.i(TAG, "onEventConfigGetPasswordResult 收到事件=" + eventBusObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (eventBusObject == null) {
            return;
        }
        if (eventBusObject.getErrorCode() == 0x00) {
            try {
                // The payload is raw bytes parsed into mOgeCommonDeviceModel. A parse error or any
                // non-zero code ends in configFailure.
                BytesIO bytesIO = new BytesIO((byte[]) (byte[]) eventBusObject.getData());
                ConfigGetDevicePasswordTask.dealResponseDataFromDevice0x00A7(bytesIO, mOgeCommonDeviceModel);
                configSuccess(mOgeCommonDeviceModel);
            } catch (Exception e) {
                e.printStackTrace();
                configFailure();
            }
        } else {
            configFailure();
        }
    }

    @Subscriber(tag = "TAG_BLE_READPARAMS_RESULT")
    public void onEventReadParams(OgeCommonDeviceModel obj) {
        OgeCommonDeviceModel ogeCommonDeviceModel = (OgeCommonDeviceModel) obj;
        try {
            L.i(TAG, "onEventReadParams 收到事件=" + ogeCommonDeviceModel.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A later event replaces an earlier model; null models are ignored.
        if (ogeCommonDeviceModel != null) {
            L.i(TAG, "读取到的参数组成的设备==" + ogeCommonDeviceModel.toString());
            mOgeCommonDeviceModel = ogeCommonDeviceModel;
        }
    }

    /**
     * 用于中途退出
     */
    @Subscriber(tag = "TAG_BLE_CONFIG_INTERCEPT")
    public void onEventReadParams(int obj) {
        int type = obj;
        if (type == 8) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // Both handlers are cleared so neither the delayed write nor the timeout fires after
            // leaving.
            handler.removeCallbacksAndMessages(null);
            mHandler.removeCallbacksAndMessages(null);
            Intent intent = new Intent(this, ConfigBluetoothFailedActivity.class);
            // The config type is passed under the key TAG.
            intent.putExtra(TAG, mConfigType);
            startActivity(intent);
            finish();
        }
    }


    /**
     * 配置失败
     */
    private void configFailure() {
        // Cleans up (callbacks, busy flag, dialog, GATT connection) before leaving, so a retry
        // starts from scratch.
        Toast.makeText(this, "配置失败", Toast.LENGTH_SHORT).show();
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        if (mOgeCommonDeviceModel != null) {
            // Blanks the BLE name on the model held from the read-params event.
            mOgeCommonDeviceModel.setBLEName("");
        }
        isConfiging.set(false);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        SeeTimeBLESDK.getInstance().disconnectGATTService();
        SearchBluetoothDeviceActivity.this.finish();
        startActivity(new Intent(SearchBluetoothDeviceActivity.this, BluetoothConfigFailureActivity.class));
    }

    /**
     * 开始获取普通用户密码
     */
    private void startGetNormalPassword() {
        // Sends the 0x00A7 request; the device's reply is handled by
        // onEventConfigGetPasswordResult.
        byte[] data = CommonDeviceDatagramFactory.build0x00A7();
        SeeTimeBLESDK.getInstance().writeCharacteristics(data);
    }

    /**
     * 保存到数据库
     *
     * @param mesh
     */
    private void saveModel(OgeCommonDeviceModel mesh) {
        // Both passwords are stored AES-encoded, and the model row is matched by deviceID.
        mesh.setDeviceManagerPsw(AESPaddingUtils.encode(mAdminPwd));
        mesh.setDevicePsw(AESPaddingUtils.encode(mNormalPwd));
        mesh.saveOrUpdate("deviceID=" + mesh.getDeviceID());

        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
                mesh.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
        // An existing user-device record is deleted and the same object is saved again below; if
        // none exists, a new one is built.
        if (deviceOfUser == null) {
            deviceOfUser = new OgeDeviceOfUser();
        } else {
            deviceOfUser.delete();
        }
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        L.i(TAG, "DID=" + mesh.getDeviceID() + " UID=" + uid);
        // The UID is read from the SDK again here; it is the same value logged above.
        deviceOfUser.setUserId(SeeTimeSmartSDK.getInstance().getUid());
        deviceOfUser.setDeviceId(mesh.getDeviceID());
        deviceOfUser.setUserType(1);
        deviceOfUser.setPasswrod(AESPaddingUtils.encode(mAdminPwd));
        deviceOfUser.setPasswordNomal(AESPaddingUtils.encode(mNormalPwd));
        deviceOfUser.setAuthCode(mesh.getDeviceAuthCode());
        deviceOfUser.setDeleted(false);
        deviceOfUser.setReportType(1);
        deviceOfUser.setDeletedUpload(false);
        // Both upload flags start false for a newly paired record.
        deviceOfUser.setUpload(false);
        // Matched by device and user id, so repeated pairing of one device for one user keeps a
        // single row.
        deviceOfUser.saveOrUpdate("deviceId=? and userId=?", "" + mesh.getDeviceID(), "" + uid);
    }

    /**
     * 配置成功
     *
     * @param OgeCommonDeviceModel
     */
    private void configSuccess(OgeCommonDeviceModel OgeCommonDeviceModel) {
        // The whole body is in one try; an exception is only printed and the activity stays open.
        try {
            Toast.makeText(SearchBluetoothDeviceActivity.this, "配置成功", Toast.LENGTH_SHORT).show();
            handler.removeCallbacksAndMessages(null);
            mHandler.removeCallbacksAndMessages(null);
            isConfiging.set(false);
            mProgressDialog.dismiss();
            OgeCommonDeviceModel.setOnLineState(2);
            OgeCommonDeviceModel.setBleOnLine(true);
            OgeCommonDeviceModel.setBLEName(mBLEName);
            //添加device，移除wifi模组的连接
            SeeTimeSmartSDK.getInstance().removeOgeCommonDeviceModel(OgeCommonDeviceModel);
            SeeTimeSmartSDK.getInstance().addDeviceModel(OgeCommonDeviceModel);
            TCPCenter.getInstance().removeConnection(OgeCommonDeviceModel.getDeviceID());
            SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
            // The listener is notified only if one is registered.
            if (getConfigListener() != null) {
                getConfigListener().didConfigSuccessWithDevice(OgeCommonDeviceModel);
            }
            // Router location is reported on the executor, off the UI thread.
            SeeTimeSmartSDK.getInstance().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    SeeTimeSmartSDK.reportRouterLocation();
                }
            });
            EventBus.getDefault().post(OgeCommonDeviceModel, "TAG_BLE_STATE_SEARCH_CONNECT_SUCCESS");
            Intent intent = new Intent();
            intent.setAction("com.dalvevio.superapp.DeviceConfigModule.STA.SUCCESS");
            sendBroadcast(intent);
            // For type 3 the activity just finishes; for any other type the success screen gets
            // the model and mDeviceType.
            if (mConfigType != 3) {
                Intent intent2 = new Intent(this, ConfigSuccessActivity.class);
                intent2.putExtra("OgeCommonDeviceModel", OgeCommonDeviceModel);
                intent2.putExtra("VirtualDeviceType", mDeviceType);
                startActivity(intent2);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the listener registered under this name, or null when none is registered.
     */
    public OgeSmartConfigListener getConfigListener() {
        return (OgeSmartConfigListener) SeeTimeSmartSDK.getInstance().getCommonListener("OgeSmartConfigListener");
    }


    /**
     * Rescans without stopScan and without clearing mDevices, so devices already listed stay and
     * are not added twice.
     */
    public void onViewClicked() {
        startAnimation();
        mTvRefresh.setVisibility(View.GONE);
        SeeTimeBLESDK.getInstance().startScan(true);
    }
}
