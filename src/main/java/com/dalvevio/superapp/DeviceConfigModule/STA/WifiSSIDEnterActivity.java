/*
 * Collects the home Wi‑Fi name and password for device provisioning, then picks the next screen by
 * checking whether the phone is on the device's own access point (APHelper.isApState), whether the
 * device only supports AP mode, and the config type. The config type and device type come from the
 * launching intent, and EventBus events can later change the config type or the SSID. A
 * connectivity receiver and each resume refill the name from the current connection and restore a
 * saved, AES‑encoded password. A scan popup lists nearby networks, minus those whose names match
 * device access points, with an AP‑mode entry always first. When the config type is 2, the
 * activity also acts as a UDP observer while resumed, so shared devices found on the LAN can be
 * added.
 */
package com.dalvevio.superapp.DeviceConfigModule.STA;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.ble.ConfigModel;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.APHelper;
import com.dalvevio.common.EspWifiAdminSimple;
import com.dalvevio.common.L;
import com.dalvevio.common.Network;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common.WifiUtils;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.DeviceConfigModule.DeviceApSearchNewActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.superapp.view.WifiSSIDPopupWindow;
import com.dalvevio.task.ConfigCallback;
import com.dalvevio.task.ConfigGetDevicePasswordTask;
import com.dalvevio.udp.TCPCenter;
import com.dalvevio.udp.UDPManager;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements the UDP observer so discovery packets and offline notices reach the base class's
 * shared-device handling; it is registered only between onResume and onPause, and only for config
 * type 2.
 */
public class WifiSSIDEnterActivity extends BaseConfigActivity implements UDPManager.UDPReceiverObserver {

    NavigationBar mNavBar;
    EditText mEtWifiName;
    EditText mEtWifiPwd;
    TextView mBtnWifipasswordShowword;
    Button mNextBtn;
    TextView mTvHomeWifi;
    TextView mBtnWifiList;
    RelativeLayout mRlSsid;
    TextView mTvHint3;
    TextView mTvAddShareDevice;

    private ConnectionChangeReceiver myReceiver;// network change receiver
    private boolean iswifishoweye = true;// whether the next toggle shows the password

    // wifi popupwindow
    private WifiSSIDPopupWindow popWindow;
    /**
     * Type 1 hides the Wi‑Fi list button and the third hint, and back simply finishes; any other
     * value shows them; 2 also enables UDP shared-device discovery. Read from the "configType"
     * extra, and replaced by EVENT_CHANGE_CONFIG_TYPE.
     */
    private int mConfigType = 1;

    /**
     * EventBus tag for changeSSID, whose payload is a ConfigModel whose SSID fills the name field.
     */
    public static final String EVENT_WIFI_SSID = "EVENT_WIFI_SSID";
    /**
     * EventBus tag for changeType, whose payload is the new int config type.
     */
    public static final String EVENT_CHANGE_CONFIG_TYPE = "EVENT_CHANGE_CONFIG_TYPE";
    private boolean mOnlyAp;// device must be configured in ap mode
    /**
     * Read as a Serializable extra and passed on unchanged to the next screens; its main type also
     * feeds showApDialog and ConfigModel.
     */
    private VirtualDeviceType mDeviceType;

    /**
     * Must run after setContentView and before Oge_InitOnClick, since the listeners are attached
     * to these fields.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mEtWifiName = (EditText) findViewById(R.id.et_wifi_name);
        mEtWifiPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        mBtnWifipasswordShowword = (TextView) findViewById(R.id.btn_wifipassword_showword);
        mNextBtn = (Button) findViewById(R.id.next_btn);
        mTvHomeWifi = (TextView) findViewById(R.id.tv_home_wifi);
        mBtnWifiList = (TextView) findViewById(R.id.btn_wifi_list);
        mRlSsid = (RelativeLayout) findViewById(R.id.rl_ssid);
        mTvHint3 = (TextView) findViewById(R.id.tv_hint3);
        mTvAddShareDevice = (TextView) findViewById(R.id.tv_add_share_device);
    }

    /**
     * All four listeners forward to onViewClicked, which dispatches on the view id, so adding a
     * button means adding both a listener here and a case there.
     */
    private void Oge_InitOnClick() {
        mTvAddShareDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mBtnWifiList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mBtnWifipasswordShowword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_config_enter_wifi_ssid);
        Oge_InitBind();
        Oge_InitOnClick();
        // Registration lets changeType and changeSSID receive events posted with their tags.
        EventBus.getDefault().register(this);
        // Extras are read before init() because updateUi and the shared-device setup inside init
        // both branch on mConfigType.
        mConfigType = getIntent().getIntExtra("configType", 1);
        mOnlyAp = getIntent().getBooleanExtra("onlyAp", false);
        mDeviceType = (VirtualDeviceType) getIntent().getSerializableExtra("VirtualDeviceType");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // false lets a saved password for the current SSID be restored each time the page comes
        // back, e.g. after returning from Wi‑Fi settings.
        initEditTexts(false);
        // The observer is added here and removed in onPause, so UDP data is handled only while the
        // page is visible.
        if (mConfigType == 2) {
            UDPManager.getInstance().addObserver(this);// listen for 0x0002 data
        }

        L.e("BaseConfigActivity", "-----------onResume------------" + mConfigType);
        // Refreshes the labels in case the config type changed while the page was in the
        // background.
        updateUi();
        if (!Network.isWifiConnected(this)) {
            Toast.makeText(this, R.string.WiFiChooseView_NotConnectWiFi_Tip, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mConfigType == 2) {
            UDPManager.getInstance().removeObserver(this);// stop listening while hidden
        }
    }

    /**
     * One-time setup. The receiver registered here is paired with the unregister in onDestroy.
     */
    private void init() {
        registerReceiver();
        initWifiName();
        updateUi();
        mNavBar.setRightVisibility(View.GONE);
        // This right-side action skips doNext's length checks: on the device AP it forwards the
        // trimmed fields straight to the AP search screen and closes this page; otherwise it asks
        // the user to join the AP, and any exception, for example from a null device type, is only
        // logged.
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (APHelper.isApState()) {// already connected to the device's ap
                    Intent toNextIntent = new Intent(activity, DeviceApSearchNewActivity.class);
                    toNextIntent.putExtra("ssid", mEtWifiName.getText().toString().trim());
                    toNextIntent.putExtra("pwd", mEtWifiPwd.getText().toString().trim());
                    toNextIntent.putExtra("onlyAp", mOnlyAp);
                    startActivity(toNextIntent);
                    finish();
                } else {// not in ap state, ask the user to connect to the ap first
                    try {
                        showApDialog(mDeviceType.getMainType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {

            @Override
            public void onNavBackClick() {
                // Matches onBackPressed: plain finish for type 1 or AP-only flows, otherwise the
                // close-page broadcast is sent instead.
                if (mConfigType == 1 || mOnlyAp) {
                    finish();
                } else {
                    sendClosePageBroadcast();
                }

            }
        });
        // Only type 2 tracks shared devices. removeDevice hides the add button only once
        // mDeviceModels is empty, and foundDevice shows it again.
        if (mConfigType == 2) {
            setDeviceSharedObersvable(new DeviceSharedObersvable() {

                @Override
                public void removeDevice() {
                    if (mDeviceModels.size() == 0) {
                        mTvAddShareDevice.setVisibility(View.GONE);
                    }
                }

                @Override
                public void foundDevice() {
                    mTvAddShareDevice.setVisibility(View.VISIBLE);
                }
            });
        }
        // Runtime permissions exist from API 23. The result comes back through
        // onRequestPermissionsResult under the same request code.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // location permission is needed to scan wifi networks
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_FINE_LOCATION);
        }
    }

    @Override
    public void onBackPressed() {
        // For config types other than 1 in a non-AP-only flow, the close-page broadcast is sent
        // and this page also finishes itself.
        if (mConfigType != 1 && !mOnlyAp) {
            sendClosePageBroadcast();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_wifi_list:
                showPupWindow();
                break;
            case R.id.btn_wifipassword_showword:
                // Show password vs hidden
                switchPasswordShowType();
                break;
            case R.id.next_btn:
                doNext();
                break;
            case R.id.tv_add_share_device:
                // Hidden before the request starts, so it cannot be tapped again while the
                // password task runs unless foundDevice shows it again.
                mTvAddShareDevice.setVisibility(View.GONE);
                addShareDevice();
                break;
        }
    }


    /**
     * Uses only the first entry of mDeviceModels. On success the device is stored locally if its
     * ID is not yet known, the SDK entry is replaced, the device's TCP connection is dropped and
     * the page closes. On failure nothing runs and the button stays hidden.
     */
    private void addShareDevice() {
        if (!mDeviceModels.isEmpty()) {
            ConfigGetDevicePasswordTask task = new ConfigGetDevicePasswordTask();
            task.setConfigSucCallback(new ConfigCallback() {
                @Override
                public void success(OgeCommonDeviceModel baseCommonDeviceModel) {
                    // findByDid returns null for an unknown ID, so only new devices are saved and
                    // an existing record is left unchanged.
                    if (OgeCommonDeviceModel.findByDid(baseCommonDeviceModel.getDeviceID()) == null) {
                        // save it if not stored yet
                        boolean isSave = baseCommonDeviceModel.save();
                        L.e("BaseConfigActivity", "startGetNormalPassword save success=" + isSave);
                    }
                    // Remove before add so the SDK ends up holding exactly one entry for this
                    // device, built from the fresh model.
                    SeeTimeSmartSDK.getInstance().removeOgeCommonDeviceModel(baseCommonDeviceModel);
                    SeeTimeSmartSDK.getInstance().addDeviceModel(baseCommonDeviceModel);
                    try {
                        // Wrapped so a failure to drop the connection still lets finish() run.
                        TCPCenter.getInstance().removeConnection(baseCommonDeviceModel.getDeviceID());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    finish();

                }

                @Override
                public void failed() {
                }
            });
            task.setDeviceModel(mDeviceModels.get(0));
            task.getNormalPassword();
        } else {
            mTvAddShareDevice.setVisibility(View.GONE);
        }
    }

    // receives network connectivity changes
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mWifi.isConnected()) {
                    initEditTexts(true);
                } else {
                    mEtWifiName.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fills the wifi name with the connected ssid and restores a saved password.
     */
    private void initEditTexts(boolean isChange) {
        mEtWifiPwd.setEnabled(true);
        mEtWifiPwd.setTypeface(Typeface.DEFAULT);
        mEtWifiPwd.setHint(getString(R.string.WiFiChooseView_Pwd_Placeholder));
        // Recreated on every call, so this field always reflects the current connection;
        // gotoRecoveryActivity reads it too.
        espWifiAdminSimple = new EspWifiAdminSimple(this);
        String ssid = espWifiAdminSimple.getWifiConnectedSsid();
        if (ssid == null) {
            mEtWifiName.setHint(R.string.WiFiChooseView_WiFi_Placeholder);
        } else {
            if (APHelper.isApState()) {
                mEtWifiName.setHint(R.string.WiFiChooseView_WiFi_Placeholder);
                mEtWifiName.setText("");
            } else {
                mEtWifiName.setHint(R.string.WiFiChooseView_WiFi_Placeholder);
                mEtWifiName.setText(ssid);
            }
        }
        String result = mEtWifiName.getText().toString().trim();
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty((String) SPUtils.get(WifiSSIDEnterActivity.this, "wifi_pwd" + result, "")) && !isChange) {
            String pwd = (String) SPUtils.get(WifiSSIDEnterActivity.this, "wifi_pwd" + result, "");
            if (TextUtils.isEmpty(pwd)) {
                mEtWifiPwd.setText("");
            } else {
                mEtWifiPwd.setText(AESPaddingUtils.decode(pwd));
            }
        }
    }

    /**
     * The receiver instance is kept in myReceiver so onDestroy can unregister the same object.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);

        myReceiver = new ConnectionChangeReceiver();
        registerReceiver(myReceiver, intentFilter);
    }

    /**
     * When Wi‑Fi is off, dialogWifinNull offers to open the system Wi‑Fi settings.
     */
    private void initWifiName() {
        mEtWifiName.setText(espWifiAdminSimple.getWifiConnectedSsid());
        if (wifiIsOpen()) {
            mEtWifiName.setText(espWifiAdminSimple.getWifiConnectedSsid());
        } else {
            dialogWifinNull();
        }
    }

    /**
     * Both fields are limited to 32 characters, counted on the untrimmed text. An empty name is
     * rejected only when off the device AP; on the AP an empty name passes. A password that is
     * empty or all spaces asks for confirmation before continuing; any other password goes
     * straight on. Example: a 33-character name shows the name-too-long toast and stops.
     */
    private void doNext() {
        if (APHelper.isApState()) {
            if (mEtWifiName.getText().length() > 32) {
                Toast.makeText(activity, R.string.Wifi_Setting_Name_Too_Long, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (mEtWifiName.getText().toString().trim().length() == 0
                    || mEtWifiName.getText().length() > 32) {
                Toast.makeText(activity, R.string.Wifi_Setting_Name_Too_Long, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (mEtWifiPwd.getText().length() > 32) {
            // password too long
            Toast.makeText(activity, R.string.Work_Mode_Ap_Too_Long, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mEtWifiPwd.getText().toString().trim().length() == 0) {
            dialogWifiNoPassword();
        } else {
            gotoRecoveryActivity();
        }

    }

    /**
     * The positive button dismisses the dialog and opens the system Wi‑Fi settings.
     */
    private void dialogWifinNull() {
        final CustomDialog dialogWifi = new CustomDialog(this);
        dialogWifi.setMessage(getString(R.string.WiFiChooseView_no_wifi_to_connect));
        dialogWifi.setPositiveButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogWifi.dismisss();
                gotoWifiConnectActivity();
            }

        });

    }

    /**
     * Confirms an open network. Only the positive button continues to gotoRecoveryActivity, with
     * an empty password.
     */
    private void dialogWifiNoPassword() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setHintMessageVisible(false);
        dialog.setMessage(getString(R.string.WiFiChooseView_NoWiFiPwd_Tip));
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismisss();
                gotoRecoveryActivity();
            }
        });
    }

    /**
     * For AP-only devices: on the AP, go to AP search with toSTA true; otherwise prompt to join
     * the AP. For other devices: with a connected SSID and on the AP, go to AP search; otherwise
     * go to RecoveryDeviceActivity with a ConfigModel of the trimmed name, password and main type.
     * If reading the main type throws, 0 is used instead.
     */
    private void gotoRecoveryActivity() {
        // Used only as a null check below. The values sent onward always come from the text
        // fields.
        String ssid = espWifiAdminSimple.getWifiConnectedSsid();
        if (mOnlyAp) {
            if (APHelper.isApState()) {
                goAPConfigActivity(activity, mEtWifiName.getText().toString().trim(),
                        mEtWifiPwd.getText().toString().trim(), true);
            } else {
                showApDialog(mDeviceType.getMainType());
            }
        } else {
            if (ssid != null && APHelper.isApState()) {
                goAPConfigActivity(activity, mEtWifiName.getText().toString().trim(),
                        mEtWifiPwd.getText().toString().trim(), true);
            } else {
                Intent toRecoveryIntent = new Intent(this, RecoveryDeviceActivity.class);
                ConfigModel configModel;
                try {
                    configModel = new ConfigModel(mEtWifiName.getText().toString().trim(),
                            mEtWifiPwd.getText().toString().trim(), mDeviceType.getMainType());
                } catch (Exception e) {
                    e.printStackTrace();
                    configModel = new ConfigModel(mEtWifiName.getText().toString().trim(),
                            mEtWifiPwd.getText().toString().trim(), 0);
                }
                toRecoveryIntent.putExtra("VirtualDeviceType", mDeviceType);
                toRecoveryIntent.putExtra("ConfigModel", configModel);
                // Passing the current config type lets the next screen follow the same flow,
                // including any change made by EVENT_CHANGE_CONFIG_TYPE.
                toRecoveryIntent.putExtra("configType", mConfigType);
                startActivity(toRecoveryIntent);
            }
        }
    }


    /**
     * Closes this page after starting AP search. toSTA is true when credentials come from the
     * form, and false from the popup's AP entry, which sends empty strings.
     */
    private void goAPConfigActivity(Activity activity, String ssid, String pwd, boolean toSTA) {
        Intent toNextIntent = new Intent(activity, DeviceApSearchNewActivity.class);
        toNextIntent.putExtra("ssid", ssid);
        toNextIntent.putExtra("pwd", pwd);
        toNextIntent.putExtra("isToSTA", toSTA);
        toNextIntent.putExtra("onlyAp", mOnlyAp);
        toNextIntent.putExtra("VirtualDeviceType", mDeviceType);
        startActivity(toNextIntent);
        finish();
    }

    /**
     * Opens the system wifi settings.
     */
    @Override
    protected void gotoWifiConnectActivity() {
        Intent intent;
        if (android.os.Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        } else {
            intent = new Intent();
            intent.setClassName("com.android.settings",
                    "com.android.settings.WirelessSettings");
        }
        startActivity(intent);
    }

    /**
     * When iswifishoweye is true, the password becomes visible with the open-eye icon; otherwise
     * it is masked. The flag then flips for the next tap. The typeface is reset because password
     * input types switch EditText to monospace, and the caret is moved back to the end after the
     * type change.
     */
    private void switchPasswordShowType() {
        mEtWifiPwd.setTypeface(Typeface.DEFAULT);
        mBtnWifipasswordShowword.setBackgroundResource(iswifishoweye ? R.drawable.icon_eye_open_1
                : R.drawable.icon_eye_closed);
        mEtWifiPwd.setInputType(iswifishoweye ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        iswifishoweye = !iswifishoweye;
        try {
            mEtWifiPwd.setSelection(mEtWifiPwd.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Unregisters the network receiver when the page is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    /**
     * Refreshes labels only. Adding or removing the UDP observer waits for the next onResume or
     * onPause.
     */
    @Subscriber(tag = EVENT_CHANGE_CONFIG_TYPE)
    public void changeType(int configType) {
        mConfigType = configType;
        updateUi();
    }

    /**
     * An empty SSID is ignored so the current name stays, and a null payload ends in the logged
     * exception.
     */
    @Subscriber(tag = EVENT_WIFI_SSID)
    public void changeSSID(ConfigModel configModel) {
        try {
            if (!TextUtils.isEmpty(configModel.getSsid())) {
                mEtWifiName.setText(configModel.getSsid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches set the same title and top text. They differ only in the name hint and in
     * whether the list button and third hint are shown.
     */
    private void updateUi() {
        if (mConfigType == 1) {
            mNavBar.setText(getString(R.string.Jianrong_config_choose_home_wifi));
            mEtWifiName.setHint("Wi-Fi");
            mTvHomeWifi.setText(R.string.WiFiChooseView_Top_Text3);
            mBtnWifiList.setVisibility(View.GONE);
            mTvHint3.setVisibility(View.GONE);
        } else {
            mNavBar.setText(getString(R.string.Jianrong_config_choose_home_wifi));
            mEtWifiName.setHint(R.string.WiFiChooseView_WiFi_Placeholder);
            mTvHomeWifi.setText(R.string.WiFiChooseView_Top_Text3);
            mBtnWifiList.setVisibility(View.VISIBLE);
            mTvHint3.setVisibility(View.VISIBLE);
        }
    }

    // ###########################################################################
    // popupwindow
    // ###########################################################################

    private boolean initGPS() {
        try {
            LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return true;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(WifiSSIDEnterActivity.this);
                builder.setMessage(R.string.WiFiChooseView_gps_hint);
                builder.setPositiveButton(R.string.Sure_Btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // open the location settings so the user can enable GPS
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                });
                builder.setNeutralButton(R.string.MsgView_SheetCancel_Action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        WifiSSIDEnterActivity.this.doShow();
                    }
                });
                builder.show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Above API 22 the list is gated on GPS being enabled through initGPS. Older versions show it
     * directly.
     */
    public void showPupWindow() {
        if (Build.VERSION.SDK_INT > 22) {
            if (initGPS()) {
                doShow();
            } else {
                Log.e("BaseConfigActivity", "-------\u6ca1\u6253\u5f00gps--------");
            }
        } else {
            doShow();
        }
    }

    /**
     * Entry 0 is always the AP-mode item, flagged true; scan results follow in scan order,
     * skipping empty SSIDs and names containing the listed device AP fragments. Any exception is
     * logged, and then no popup appears.
     */
    private void doShow() {
        try {
            WifiUtils mWifiUtils = new WifiUtils(activity);
            mWifiUtils.initWithScan();
            List<ScanResult> list = mWifiUtils.getWifiList();
            List<MyScanResult> mlist = new ArrayList<>();
            mlist.add(new MyScanResult(getString(R.string.APTipView_Title_Btn), true));
            // skip the devices' own access points
            for (int i = 0; i < list.size(); i++) {
                if (!TextUtils.isEmpty(list.get(i).SSID)
                        && !list.get(i).SSID.contains("see-time light")
                        && !list.get(i).SSID.contains("STPlug")
                        && !list.get(i).SSID.contains("FishFeed")
                        && !list.get(i).SSID.contains("STlight")
                        && !list.get(i).SSID.contains("STPlugRe")
                        && !list.get(i).SSID.contains("TAPlug")
                        && !list.get(i).SSID.contains("TAswitch")
                        && !list.get(i).SSID.contains("TAFan")
                        && !list.get(i).SSID.contains("SPLC")) {
                    mlist.add(new MyScanResult(list.get(i).SSID, false));
                }
            }

            // Row count comes from the raw scan list, not the filtered one: more than 8 results
            // gives 8 rows, 5 to 8 gives one row per result, and 4 or fewer gives 4 rows. Example:
            // 6 results with a 120 px row gives 720 px.
            int popupHeight = 0;
            if (list.size() > 8) {
                popupHeight = mRlSsid.getHeight() * 8;
            } else if (list.size() > 4 && list.size() <= 8) {
                popupHeight = mRlSsid.getHeight() * list.size();
            } else {
                popupHeight = mRlSsid.getHeight() * 4;
            }
            int popupWidth = mRlSsid.getWidth();

            // An open popup is dismissed first, so only one window is attached to mRlSsid.
            if (popWindow != null) {
                popWindow.dismiss();
            }
            popWindow = new WifiSSIDPopupWindow(activity, mRlSsid, mlist, popupWidth, popupHeight);
            popWindow.setListener(listener);
            // The gravity overload of showAsDropDown exists from API 19, so older releases use the
            // plain anchor form and are also made focusable.
            if (Build.VERSION.SDK_INT < 19) {
                popWindow.setOutsideTouchable(true);
                popWindow.setFocusable(true);
                popWindow.showAsDropDown(mRlSsid);
            } else {
                popWindow.setOutsideTouchable(true);
                popWindow.showAsDropDown(mRlSsid, 0, 0, Gravity.TOP | Gravity.LEFT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are looked up by position in popWindow.getList(), so positions rely on the AP item
     * staying at index 0. Choosing a network fills only the name; the password field is left
     * untouched.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            popWindow.dismiss();
            // The AP item works only when already on the device AP, sending empty credentials with
            // toSTA false; otherwise a tip toast is shown.
            if (position == 0) {// ap
                if (APHelper.isApState()) { // connected to the device's ap
                    goAPConfigActivity(activity, "", "", false);
                } else {
                    ToastUtils.show(getString(R.string.WiFiChooseView_NotDeviceWiFi_Tip));
                }
            } else {
                MyScanResult myScanResult = (MyScanResult) popWindow.getList().get(position);
                mEtWifiName.setText(myScanResult.SSID);
            }
        }

    };

    @Override
    public void receiver(byte[] info, String hostIP) {
        dealUDPData0x0002(info, hostIP);
    }

    @Override
    public void localOffLine(int deviceId) {
        removePublicDevice(OgeCommonDeviceModel.findByDid(deviceId));
    }

    /**
     * Fixed answers required by the UDP observer interface: 0 for the device-type filter and true
     * for notifyAllTime.
     */
    @Override
    public int filterDeviceType() {
        return 0;
    }


    @Override
    public boolean notifyAllTime() {
        return true;
    }

    /**
     * Request code used by the location permission request in init, and matched below.
     */
    private final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only the location request from init reaches this case. Whatever the outcome, the
            // method returns without further action.
            case MY_PERMISSIONS_REQUEST_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                return;
            }
        }
    }
}
