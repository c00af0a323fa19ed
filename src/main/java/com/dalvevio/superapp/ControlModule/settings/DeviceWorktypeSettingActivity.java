/*
 * Lets the user view and change a device's working mode and its AP and Wi-Fi credentials. Once the
 * control service connects, it reads the current settings through SeeTimeSmartSDK, keeps one copy
 * as read from the device and a second, editable copy, and shows them in checkboxes and text
 * fields. Text watchers copy edits into the editable copy. The navigation bar's right button
 * checks byte lengths and opens a confirmation overlay; its OK button sends the new settings. A
 * dropdown filled from the last Wi-Fi scan fills the Wi-Fi name field. Helper methods reconnect
 * the phone on background threads and report the result through a Handler, which closes the
 * screen.
 */
package com.dalvevio.superapp.ControlModule.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.WifiUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.superapp.AppConfigModule.AppConfig;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.superapp.view.AbstractSpinerAdapter;
import com.dalvevio.superapp.view.NormalSpinerAdapter;
import com.dalvevio.superapp.view.SpinerPopWindow;
import com.dalvevio.uilib.NavigationBar;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * One onClick handles every view registered in setView, and onItemClick receives the row index
 * picked in the Wi-Fi dropdown.
 */
public class DeviceWorktypeSettingActivity extends BaseControlActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {
    /**
     * Message codes sent to handler by the background threads. FAIL1 and FAIL2 are handled the
     * same way.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL1 = 1;
    private static final int FAIL2 = 2;
    private String TAG = "SeniorActivity";
    private DeviceWorktypeSettingActivity activity = this;
    private CheckBox cb_workmodel_1;
    private CheckBox cb_workmodel_2;
    private CheckBox cb_workmodel_3;
    private AlertDialog dialog;
    /**
     * Mode being edited. The inline comments in refreshStyleGoneVisible mark 1 as AP and 2 as STA;
     * 3, 4 and any other value each have their own branch there.
     */
    private int workingStyle;
    private String apSsid = "";
    private String apPassword = "";
    private String wifiSsid = "";
    private String wifiPassword = "";
    /**
     * These five fields hold the values last read from the device, so afterReceviceWorkingStyle
     * can tell whether the user changed the mode or the Wi-Fi credentials.
     */
    private int workingStyleDevice;
    private String apSsidDevice = "";
    private String apPasswordDevice = "";
    private String wifiSsidDevice = "";
    private String wifiPasswordDevice = "";
    private EditText et_apname;
    private EditText et_appassword;
    private EditText et_wifiname;
    private EditText et_wifipassword;
    private RelativeLayout rl_dialog;
    private TextView tv_cancel;
    private TextView tv_ok;
    private RelativeLayout rl_apparameter;
    private RelativeLayout rl_wifiparameter;
    private RelativeLayout rl_apparameter_content;
    private RelativeLayout rl_wifiparameter_content;
    private RelativeLayout rl_apparameter_pane;
    private RelativeLayout rl_wifiparameter_pane;
    /**
     * Set together with the expand icons on every pass of refreshStyleGoneVisible.
     */
    private Boolean isapparametershow = true;
    private Boolean iswifiparametershow = true;
    private View view_spread1;
    private View view_spread2;
    private WifiUtils wifiAdmin;
    private ConnectivityManager connectivityManager;
    private boolean isHavebutton = true;
    private NavigationBar navigationBar;
    private TextView btn_appassword_showword;
    private TextView btn_wifipassword_showword;
    private RelativeLayout rl_workmodel_content1;
    private RelativeLayout rl_workmodel_content2;
    private RelativeLayout rl_workmodel_content3;
    private TextView btn_wifiname_showword;
    private WifiManager wifiManager;
    // wifi热点列表
    private List<ScanResult> wifiList;
    //adapter
    private AbstractSpinerAdapter mAdapter;
    //Popupwindow
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * True while the matching password is masked, so the next tap on its eye button reveals it.
     */
    private boolean isapshoweye = true;
    private boolean iswifishoweye = true;
    private boolean isRecevice = false;
    private boolean isReceviceRead = false;
    private volatile boolean isNeedBackToListActivity = true;
    private AlertDialog alertDialog;
    /**
     * Keeps the apWifiClock polling loop running. It is cleared on success, on timeout and in
     * onDestroy, and the loop stops at its next check.
     */
    boolean aptimeflag = false;
    /**
     * Created with the activity, so its messages run on that thread. Background threads post only
     * message codes, and the Toast and finish calls happen here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // A successful connection gives a short confirmation and closes the screen
                    // right away.
                    Toast.makeText(activity, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case FAIL1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Both failure codes leave the screen up for 2000 ms before closing it, and
                    // they show no message of their own.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2 * 1000);
                    break;
                case FAIL2:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2 * 1000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_senior_nomenukey);
        // setView attaches listeners to the views that initView looks up, so these two calls must
        // keep this order.
        initBindCallBack();
        initView();
        setView();
    }

    private void initBindCallBack() {
        // Assigns the inherited callback field. Each service connection triggers a fresh read of
        // the device's mode and credentials.
        mServiceBindCallback = new ServiceBindCallback() {
            @Override
            public void onServiceConnected() {
                SeeTimeSmartSDK.getDeviceWorkType(mCommonDevice, new DefaultResponseCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void success(IRequest request, IResponse response) {
                        // The result is read as a map keyed workingStyle, apSsid, apPassword,
                        // wifiSsid and wifiPassword. workingStyle is cast to Integer, and the
                        // other four to String.
                        Map<String, Object> data = (Map<String, Object>) response.getResult();
                        workingStyleDevice = (Integer) data.get("workingStyle");
                        apSsidDevice = (String) data.get("apSsid");
                        apPasswordDevice = (String) data.get("apPassword");
                        wifiSsidDevice = (String) data.get("wifiSsid");
                        wifiPasswordDevice = (String) data.get("wifiPassword");
                        // Copies the device values into the editable fields. Later edits change
                        // only this copy, and the device copy stays available for comparison.
                        workingStyle = workingStyleDevice;
                        apSsid = apSsidDevice;
                        apPassword = apPasswordDevice;
                        wifiSsid = wifiSsidDevice;
                        wifiPassword = wifiPasswordDevice;
                        // Hides the overlay, then writes the values into the UI. The setText calls
                        // fire the text watchers, which store the same strings back.
                        rl_dialog.setVisibility(View.GONE);
                        refreshWorkingStyle();
                    }
                });
            }

            @Override
            public void onServiceDisconnected() {

            }
        };
    }

    private void initView() {
        cb_workmodel_1 = (CheckBox) findViewById(R.id.cb_workmodel_1);
        cb_workmodel_2 = (CheckBox) findViewById(R.id.cb_workmodel_2);
        cb_workmodel_3 = (CheckBox) findViewById(R.id.cb_workmodel_3);
        rl_workmodel_content1 = (RelativeLayout) findViewById(R.id.rl_workmodel_content1);
        rl_workmodel_content2 = (RelativeLayout) findViewById(R.id.rl_workmodel_content2);
        rl_workmodel_content3 = (RelativeLayout) findViewById(R.id.rl_workmodel_content3);
        et_apname = (EditText) findViewById(R.id.et_apname);
        et_appassword = (EditText) findViewById(R.id.et_appassword);
        et_wifiname = (EditText) findViewById(R.id.et_wifiname);
        et_wifipassword = (EditText) findViewById(R.id.et_wifipassword);
        // The Wi-Fi password starts masked; the eye button toggles the masking.
        et_wifipassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        rl_dialog = (RelativeLayout) findViewById(R.id.rl_dialog);
        // The confirmation overlay stays hidden until the navigation bar's right button passes
        // validation.
        rl_dialog.setVisibility(View.GONE);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        view_spread1 = findViewById(R.id.view_spread1);
        view_spread2 = findViewById(R.id.view_spread2);
        rl_apparameter = (RelativeLayout) findViewById(R.id.rl_apparameter);
        rl_wifiparameter = (RelativeLayout) findViewById(R.id.rl_wifiparameter);
        rl_apparameter_content = (RelativeLayout) findViewById(R.id.rl_apparameter_content);
        rl_wifiparameter_content = (RelativeLayout) findViewById(R.id.rl_wifiparameter_content);
        rl_apparameter_pane = (RelativeLayout) findViewById(R.id.rl_ap_pane);
        rl_wifiparameter_pane = (RelativeLayout) findViewById(R.id.rl_wifi_pane);
        btn_appassword_showword = (TextView) findViewById(R.id.btn_appassword_showword);
        btn_wifipassword_showword = (TextView) findViewById(R.id.btn_wifipassword_showword);
        btn_wifiname_showword = (TextView) findViewById(R.id.btn_wifiname_showword);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // The shared WifiUtils instance used for SSID lookups and connect attempts. apWifiClock
        // replaces it on every poll.
        wifiAdmin = new WifiUtils(activity);
        wifiAdmin.init();
        // Used by isWifiConnected to read the Wi-Fi network state.
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        navigationBar = (NavigationBar) findViewById(R.id.nav_bar);
    }

    private void refreshTitle() {
    }

    @SuppressWarnings("deprecation")
    private void setView() {
        cb_workmodel_1.setOnClickListener(this);
        cb_workmodel_2.setOnClickListener(this);
        cb_workmodel_3.setOnClickListener(this);
        rl_workmodel_content1.setOnClickListener(this);
        rl_workmodel_content2.setOnClickListener(this);
        rl_workmodel_content3.setOnClickListener(this);
        rl_dialog.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        rl_apparameter.setOnClickListener(this);
        rl_wifiparameter.setOnClickListener(this);
        btn_appassword_showword.setOnClickListener(this);
        btn_wifipassword_showword.setOnClickListener(this);
        btn_wifiname_showword.setOnClickListener(this);
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lengths are measured in bytes after encoding with AppConfig.DEFAULT_CODE_TYPE,
                // not in characters. A character that encodes to several bytes counts several
                // times against the limits.
                byte[] tempap = null;
                byte[] tempwifiname = null;
                byte[] tempwifipsw = null;
                try {
                    tempap = et_appassword.getText().toString().trim()
                            .getBytes(AppConfig.DEFAULT_CODE_TYPE);
                    tempwifiname = et_wifiname.getText().toString().trim()
                            .getBytes(AppConfig.DEFAULT_CODE_TYPE);
                    tempwifipsw = et_wifipassword.getText().toString().trim()
                            .getBytes(AppConfig.DEFAULT_CODE_TYPE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Example: a trimmed AP password of 7 bytes is rejected, while an empty one or an
                // 8-byte one passes this check.
                if (tempap.length < 8 && tempap.length > 0) {
                    // AP password must be empty or at least 8 bytes
                    Toast.makeText(getApplicationContext(),
                            R.string.Work_Mode_Ap_Pwd_Too_Short, Toast.LENGTH_SHORT).show();
                    return;
                } else if (tempap.length > 32 || tempwifiname.length > 32
                        || tempwifipsw.length > 32) {
                    Toast.makeText(getApplicationContext(),
                            R.string.Work_Mode_Ap_Too_Long, Toast.LENGTH_SHORT).show();
                    return;
                } else if (workingStyle == 2 && TextUtils.isEmpty(wifiSsid)) {
                    Toast.makeText(getApplicationContext(),
                            R.string.Work_Mode_WiFi_Name_None, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passing validation only shows the overlay. Nothing is sent until the user taps
                // OK.
                rl_dialog.setVisibility(View.VISIBLE);
            }
        });
        addEditTextListener();
        refreshTitle();
        // Builds the dropdown of scanned networks that btn_wifiname_showword opens.
        wifiSet();
    }

    /**
     * Each watcher overwrites its field on every edit, so the OK handler sends the latest text.
     * Those strings are untrimmed, while the length checks used trimmed copies.
     */
    private void addEditTextListener() {
        et_appassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                apPassword = s.toString();
            }
        });
        et_wifiname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                wifiSsid = s.toString();

            }
        });
        et_wifipassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                wifiPassword = s.toString();
            }
        });
    }

    /**
     * Fills the dropdown from the system's most recent scan results.
     */
    private void wifiSet() {
        // 获得wifi列表
        wifiManager = (WifiManager) getApplication().getApplicationContext()
                .getSystemService(
                        Context.WIFI_SERVICE);
        // getScanResults returns the results the system already holds and does not start a scan,
        // so the list reflects whatever scan ran last.
        wifiList = wifiManager.getScanResults();
        mAdapter = new NormalSpinerAdapter(this);
        mAdapter.refreshData(wifiList, 0);
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(this);
    }

    /**
     * Redraws the mode controls, then writes all four values into their fields; the AP name field
     * has no watcher.
     */
    private void refreshWorkingStyle() {
        refreshStyleGoneVisible();
        et_apname.setText(apSsid);
        et_appassword.setText(apPassword);
        et_wifiname.setText(wifiSsid);
        et_wifipassword.setText(wifiPassword);
    }

    /**
     * Maps workingStyle to checkbox states, pane visibility and expand icons, so each checkbox
     * shows the mode rather than its own toggle. Selecting mode 2 while a value is 1, for example,
     * unchecks box 1, checks box 2 and swaps which pane is visible.
     */
    private void refreshStyleGoneVisible() {
        // Mode 1 shows only the AP pane and sets the AP expand icon to its after state.
        if (workingStyle == 1) {// ap
            cb_workmodel_1.setChecked(true);
            cb_workmodel_2.setChecked(false);
            cb_workmodel_3.setChecked(false);

            view_spread1.setBackgroundResource(R.drawable.icon_spreadafter);
            isapparametershow = false;
            view_spread2.setBackgroundResource(R.drawable.icon_spreadbefore);
            rl_apparameter_pane.setVisibility(View.VISIBLE);
            rl_wifiparameter_pane.setVisibility(View.GONE);
            iswifiparametershow = true;
        } else if (workingStyle == 2) {// sta
            cb_workmodel_1.setChecked(false);
            cb_workmodel_2.setChecked(true);
            cb_workmodel_3.setChecked(false);

            isapparametershow = true;
            view_spread1.setBackgroundResource(R.drawable.icon_spreadbefore);
            view_spread2.setBackgroundResource(R.drawable.icon_spreadafter);
            rl_apparameter_pane.setVisibility(View.GONE);
            rl_wifiparameter_pane.setVisibility(View.VISIBLE);
            iswifiparametershow = false;
        } else if (workingStyle == 3) {
            cb_workmodel_1.setChecked(false);
            cb_workmodel_2.setChecked(false);
            cb_workmodel_3.setChecked(true);

            rl_apparameter_pane.setVisibility(View.GONE);
            rl_wifiparameter_pane.setVisibility(View.VISIBLE);
            isapparametershow = false;
            iswifiparametershow = false;

        } else if (workingStyle == 4) {
            cb_workmodel_1.setChecked(true);
            cb_workmodel_2.setChecked(true);
            cb_workmodel_3.setChecked(true);

            view_spread1.setBackgroundResource(R.drawable.icon_spreadafter);
            isapparametershow = false;
            view_spread2.setBackgroundResource(R.drawable.icon_spreadafter);
            rl_apparameter_pane.setVisibility(View.GONE);
            rl_wifiparameter_pane.setVisibility(View.GONE);
            iswifiparametershow = false;
        } else {
            cb_workmodel_1.setChecked(false);
            cb_workmodel_2.setChecked(false);
            cb_workmodel_3.setChecked(false);

            rl_apparameter_pane.setVisibility(View.GONE);
            rl_wifiparameter_pane.setVisibility(View.GONE);
            view_spread1.setBackgroundResource(R.drawable.icon_spreadafter);
            isapparametershow = false;
            view_spread2.setBackgroundResource(R.drawable.icon_spreadbefore);
            iswifiparametershow = true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing aptimeflag stops a running apWifiClock loop at its next check, so it does not
        // post to the handler after the screen is gone.
        isRecevice = true;
        aptimeflag = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 单击事件监听器
     */
    @Override
    public void onClick(View v) {
        // Dispatches on view id; each checkbox and its surrounding row share one case.
        switch (v.getId()) {
            case R.id.tv_ok:
                // Sends the mode, AP password, Wi-Fi name and Wi-Fi password, but not the AP name.
                // An error only logs the code, and a timeout shows a toast. In both cases the
                // overlay stays visible for another attempt.
                SeeTimeSmartSDK.setDeviceWorkType(workingStyle, apPassword, wifiSsid, wifiPassword,
                        mCommonDevice, new DefaultResponseCallback() {
                            @Override
                            public void error(IRequest request, IResponse response) {
                                super.error(request, response);
                                Log.i(TAG, "" + response.getErrorCode());
                            }

                            @Override
                            public void timeout(IRequest request) {
                                super.timeout(request);
                                ToastUtils.show(R.string.Show_msg_op_timeout);

                            }

                            @Override
                            public void success(IRequest request, IResponse response) {
                                // On success the screen closes and the SDK singleton is told that
                                // this device was deleted.
                                finish();
                                SeeTimeSmartSDK.getInstance().notifyDeviceDeleted(DeviceWorktypeSettingActivity.this.mCommonDevice);
                            }
                        });
                break;
            // Tapping the overlay background dismisses it, as Cancel does.
            case R.id.rl_dialog:
                rl_dialog.setVisibility(View.GONE);
                break;
            case R.id.cb_workmodel_1:
            case R.id.rl_workmodel_content1:

                // The mode is set first; refreshStyleGoneVisible then rewrites all three boxes
                // from it.
                workingStyle = 1;
                refreshStyleGoneVisible();
                break;
            case R.id.cb_workmodel_2:
            case R.id.rl_workmodel_content2:
                workingStyle = 2;
                refreshStyleGoneVisible();
                break;
            case R.id.cb_workmodel_3:
            case R.id.rl_workmodel_content3:
                workingStyle = 3;
                refreshStyleGoneVisible();
                break;
            case R.id.tv_cancel:
                rl_dialog.setVisibility(View.GONE);
                break;
            // The icon and flag flip on every tap. The input type changes only when the trimmed
            // field text is non-empty.
            case R.id.btn_appassword_showword:
                if (isapshoweye) {
                    btn_appassword_showword.setBackgroundResource(R.drawable.icon_eye);
                    if (!"".equals(et_appassword.getText().toString().trim())) {
                        et_appassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                    }

                    isapshoweye = false;
                } else if (!isapshoweye) {
                    btn_appassword_showword.setBackgroundResource(R.drawable.icon_noeye);
                    if (!"".equals(et_appassword.getText().toString().trim())) {
                        et_appassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    isapshoweye = true;
                }
                break;
            case R.id.btn_wifipassword_showword:
                if (iswifishoweye) {
                    btn_wifipassword_showword.setBackgroundResource(R.drawable.icon_eye);
                    if (!"".equals(et_wifipassword.getText().toString().trim())) {
                        et_wifipassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    iswifishoweye = false;
                } else if (!iswifishoweye) {
                    btn_wifipassword_showword.setBackgroundResource(R.drawable.icon_noeye);
                    if (!"".equals(et_wifipassword.getText().toString().trim())) {
                        et_wifipassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    iswifishoweye = true;
                }
                break;
            case R.id.btn_wifiname_showword:
                // Opens the scanned-network list below the Wi-Fi name field.
                showSpinWindow();
                break;
            default:
                break;

        }
    }

    /**
     * Picks the network to reconnect to after a mode change by comparing the chosen mode with the
     * device's. Example: the device is in mode 2 and the user picked 1, so the phone connects with
     * apSsid and apPassword. Modes other than 1 to 3 do nothing.
     */
    private void afterReceviceWorkingStyle() {
        if (workingStyle == workingStyleDevice) {
            if (workingStyle == 1) {
                L.e(TAG, "工作模式一样  为ap模式 开始连接ap");
                connectRouteWifi(apSsid, apPassword);
            } else if (workingStyle == 2) {
                L.e(TAG, "工作模式一样  为sta模式 开始连接sta");
                connectRouteWifi(wifiSsid, wifiPassword);
            } else if (workingStyle == 3) {
                String wifiName = null;
                if (wifiAdmin.getSSID() != null) {
                    // Quotes around the SSID are stripped, and the platform placeholder "<unknown
                    // ssid>" is treated as an empty name.
                    wifiName = wifiAdmin.getSSID().replace("\"", "");
                    if (wifiName.equals("<unknown ssid>")) {
                        wifiName = "";
                    }
                }
                // In mode 3, if the current network's name contains either of these two fragments,
                // this counts as success without reconnecting. Otherwise unchanged Wi-Fi
                // credentials also count as success, and new ones trigger a connect.
                if (wifiName.contains("see-time light") || wifiName.contains("Wifi smart light")) {
                    handler.sendEmptyMessage(SUCCESS);
                } else {
                    if (wifiSsidDevice.equals(wifiSsid)
                            && wifiPasswordDevice.equals(wifiPassword)) {
                        handler.sendEmptyMessage(SUCCESS);
                    } else {
                        connectRouteWifi(wifiSsid, wifiPassword);
                    }
                }
            }
        } else {
            if (workingStyle == 1) {
                L.e(TAG, "工作模式不一样  设置为ap模式 开始连接ap wifi");
                connectRouteWifi(apSsid, apPassword);
            } else if (workingStyle == 2) {
                L.e(TAG, "工作模式不一样  为sta模式 开始连接sta wifi");
                connectRouteWifi(wifiSsid, wifiPassword);
            } else if (workingStyle == 3) {
                // Switching into mode 3 from another mode reports success without connecting.
                handler.sendEmptyMessage(SUCCESS);
            }
        }
    }

    /**
     * The parameters shadow the apSsid and apPassword fields, so for mode 2 they carry the Wi-Fi
     * name and password. The connect attempts run on one thread while the wait runs on another.
     */
    private void connectRouteWifi(final String apSsid, final String apPassword) {
        new Thread() {
            public void run() {
                // up to three connection attempts
                if (!"".equals(apPassword)) {
                    // A non-empty password selects WPA, and an empty one selects no encryption.
                    // The && chain stops at the first true result. Example: the first call fails
                    // and the second succeeds, so only two calls are made; three failures make
                    // three calls.
                    if (!wifiAdmin.connect(apSsid, apPassword, WifiUtils.WifiCipherType.WIFICIPHER_WPA)
                            && !wifiAdmin.connect(apSsid, apPassword, WifiUtils.WifiCipherType.WIFICIPHER_WPA)) {
                        wifiAdmin.connect(apSsid, apPassword, WifiUtils.WifiCipherType.WIFICIPHER_WPA);
                    }
                } else {
                    if (!wifiAdmin.connect(apSsid, apPassword, WifiUtils.WifiCipherType.WIFICIPHER_NOPASS)
                            && !wifiAdmin.connect(apSsid, apPassword, WifiUtils.WifiCipherType.WIFICIPHER_NOPASS)) {
                        wifiAdmin.connect(apSsid, apPassword, WifiUtils.WifiCipherType.WIFICIPHER_NOPASS);
                    }
                }
            }
        }.start();
        // Starts the wait at once, without waiting for the connect thread, so polling and
        // connecting overlap.
        apWifiClock(apSsid);
    }

    // 等待连接到指定wifi，最多30秒
    private void apWifiClock(final String wifiName) {
        new Thread() {
            public void run() {
                aptimeflag = true;
                int time = 0;
                while (aptimeflag) {
                    time++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A new WifiUtils is made for each read. It replaces the shared field, which
                    // the connect thread reads again at each attempt.
                    wifiAdmin = new WifiUtils(activity);
                    wifiAdmin.init();
                    String wifiName1 = wifiAdmin.getSSID().replace("\"", "");

                    // When either name is null, the comparison is skipped, but the poll still
                    // counts toward the limit.
                    if (wifiName == null || wifiName1 == null) {
                    } else {
                        if (wifiName.equals(wifiName1)) {
                            // A matching name is not enough; the Wi-Fi network must also report
                            // itself connected.
                            if (isWifiConnected()) {
                                handler.sendEmptyMessage(SUCCESS);
                                aptimeflag = false;
                                break;
                            }
                        }
                    }
                    // This check comes after the match test, so a match found on the 30th poll
                    // still reports SUCCESS.
                    if (time >= 30) {
                        handler.sendEmptyMessage(FAIL1);
                        aptimeflag = false;
                        break;
                    }
                }
            }

        }.start();
    }

    // wifi是否已连接
    public boolean isWifiConnected() {
        boolean isWiFi = false;
        // Reads the state of the Wi-Fi network type only, regardless of which network is the
        // active default.
        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo.isConnected()) {
            isWiFi = true;

        }
        return isWiFi;
    }

    private void showSpinWindow() {
        // Makes the popup as wide as the name field and anchors it directly below.
        mSpinerPopWindow.setWidth(et_wifiname.getWidth());
        mSpinerPopWindow.showAsDropDown(et_wifiname);
    }

    /**
     * Writes the chosen scan result's SSID into the name field, and the field's watcher then
     * copies it into wifiSsid.
     */
    private void setWifiName(int pos) {
        if (pos >= 0 && pos <= wifiList.size()) {
            ScanResult devinfor = wifiList.get(pos);
            String value = devinfor.SSID;
            et_wifiname.setText(value);
        }
    }

    @Override
    public void onItemClick(int pos) {
        setWifiName(pos);
    }

}
