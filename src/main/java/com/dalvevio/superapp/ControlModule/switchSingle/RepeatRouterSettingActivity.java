/*
 * Lets the user point a repeater switch at an upstream Wi-Fi network, by typing an SSID or picking
 * one from a scan list, and then sends that SSID and password to the device. On each resume,
 * readParams loads the router SSID and password stored on the device into the shared model and the
 * text fields. The list button runs showPupWindow, which on newer Android may first ask for GPS;
 * doShow then scans and drops a popup under the SSID row, and the popup's item listener fills the
 * name field. The confirm button goes to save, either directly or through a no-password dialog,
 * and a true result closes the screen.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.WifiUtils;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.MyScanResult;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.superapp.view.WifiSSIDPopupWindow;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 支持手动输入wifi名字，列表选择wifi
 */
public class RepeatRouterSettingActivity extends BaseControlActivity {
    private static final String TAG = "RepeatRouterSettingActi";

    /**
     * Oge_InitBind fills all of these view fields, and it must run after setContentView; until
     * then each field is null.
     */
    NavigationBar mNavBar;
    EditText mEtWifiName;
    TextView mBtnWifiList;
    RelativeLayout mRlSsid;
    EditText mEtWifiPwd;
    TextView mBtnWifipasswordShowword;
    RelativeLayout mRlPwd;
    TextView mTvHelp;
    Button mNextBtn;
    TextView mTvHomeWifi;
    /**
     * When true, the next tap on the eye button reveals the password; switchPasswordShowType flips
     * it after each tap.
     */
    private boolean iswifishoweye = true;
    /**
     * This is the same object as mCommonDevice, cast once in onCreate, so setters called through
     * either reference change the same device model.
     */
    private OgeSwitchModel mOgeSwitchModel;
    /**
     * Holds the current SSID popup so doShow can dismiss an older one before showing a new one,
     * and so the item listener can read the list the popup holds.
     */
    private WifiSSIDPopupWindow popWindow;

    /**
     * Looks up each view in the inflated layout; it must run after setContentView or every lookup
     * returns null.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mEtWifiName = (EditText) findViewById(R.id.et_wifi_name);
        mBtnWifiList = (TextView) findViewById(R.id.btn_wifi_list);
        mRlSsid = (RelativeLayout) findViewById(R.id.rl_ssid);
        mEtWifiPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        mBtnWifipasswordShowword = (TextView) findViewById(R.id.btn_wifipassword_showword);
        mRlPwd = (RelativeLayout) findViewById(R.id.rl_pwd);
        mTvHelp = (TextView) findViewById(R.id.tv_help);
        mNextBtn = (Button) findViewById(R.id.next_btn);
        mTvHomeWifi = (TextView) findViewById(R.id.tv_home_wifi);
    }

    /**
     * The list and confirm buttons share onViewClicked(View), which dispatches on the view id,
     * while the eye button calls the no-argument overload that only toggles password visibility.
     */
    private void Oge_InitOnClick() {
        mBtnWifiList.setOnClickListener(new View.OnClickListener() {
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
        mBtnWifipasswordShowword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_repeat_router_setting);
        Oge_InitBind();
        Oge_InitOnClick();
        // The cast throws ClassCastException unless the device handed to this activity is an
        // OgeSwitchModel.
        mOgeSwitchModel = (OgeSwitchModel) mCommonDevice;
        initViews();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from the location settings screen or any other
        // activity reloads the router values from the device and replaces whatever is typed in the
        // fields.
        super.onResume();
        // 获取设备信息
        readParams();
    }

    private void initViews() {
        // getStringExtra returns null when the intent has no WIFI_NAME extra; trim then throws and
        // the catch leaves the field empty. A successful readParams in onResume can later
        // overwrite this value.
        String wifiName = getIntent().getStringExtra("WIFI_NAME");
        try {
            mEtWifiName.setText(wifiName.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mNavBar.setText(getString(R.string.Relay_Switch_Row3_title));
        // 隐藏帮助
        mTvHelp.setVisibility(View.GONE);
        mBtnWifiList.setVisibility(View.VISIBLE);
        mEtWifiName.setHint(R.string.WiFiChooseView_WiFi_Placeholder);
        mTvHomeWifi.setText(R.string.WiFiChooseView_WiFi_SectionTitle);
        mNextBtn.setText(R.string.Confirm_Btn);
        setNavBarBackListener(mNavBar);
    }

    //is the Gps open?
    private boolean initGPS() {
        // Returns true only when the GPS provider is on. When it is off, it shows a dialog and
        // returns false: Sure opens the system location settings, and Cancel dismisses the dialog
        // and runs doShow anyway. Any exception, such as a null LocationManager, also gives false.
        try {
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            // 判断GPS模块是否开启，如果没有则开启
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(R.string.WiFiChooseView_gps_hint);
                dialog.setPositiveButton(R.string.Sure_Btn, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // 设置完成后返回到原来的界面
                        startActivityForResult(intent, 0);
                    }
                });
                dialog.setNeutralButton(R.string.MsgView_SheetCancel_Action, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        doShow();
                    }
                });
                dialog.show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On API level 23 and above, the scan list appears only after the GPS check passes or the user
     * cancels the GPS dialog; on older levels it appears at once.
     */
    public void showPupWindow() {
        if (Build.VERSION.SDK_INT > 22) {
            if (initGPS()) {
                doShow();
            } else {
                Log.e(TAG, "-------没打开gps--------");
            }
        } else {
            doShow();
        }
    }

    /**
     * Scans for networks, wraps each SSID in a MyScanResult with its flag set to false, and sizes
     * the popup from the height and width of the SSID row. Any exception is printed and no popup
     * appears.
     */
    private void doShow() {
        try {
            WifiUtils wifiUtils = new WifiUtils(activity);
            wifiUtils.initWithScan();
            List<ScanResult> wifiList = wifiUtils.getWifiList();
            List<MyScanResult> mWifiScanList = new ArrayList<>();
            for (int i = 0; i < wifiList.size(); i++) {
                mWifiScanList.add(new MyScanResult(wifiList.get(i).SSID, false));
            }
            int height;
            // Visible height in rows, each as tall as mRlSsid: 12 networks give 8 rows, 6 networks
            // give 6 rows, and 3 networks give 4 rows.
            if (wifiList.size() > 8) {
                height = mRlSsid.getHeight() * 8;
            } else if (wifiList.size() > 4 && wifiList.size() < 8) {
                height = (mRlSsid.getHeight()) * wifiList.size();
            } else {
                height = mRlSsid.getHeight() * 4; // 4 设置列表的可见高
            }
            int width = mRlSsid.getWidth();
            // Dismissing the earlier popup before replacing the reference keeps two lists from
            // stacking when the list button is tapped again.
            if (popWindow != null) {
                popWindow.dismiss();
            }
            popWindow = new WifiSSIDPopupWindow(activity, mRlSsid, mWifiScanList, width, height);
            popWindow.setListener(listener);
            // 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
            if (Build.VERSION.SDK_INT < 19) {
                // Below API 19, the popup is also made focusable and is shown with the
                // one-argument showAsDropDown. The else branch uses the gravity overload,
                // available from API 19, to anchor it at the left and top of the SSID row.
                popWindow.setOutsideTouchable(true);
                popWindow.setFocusable(true);
                popWindow.showAsDropDown(mRlSsid);
            } else {
                popWindow.setOutsideTouchable(true);
                popWindow.showAsDropDown(mRlSsid, 0, 0, Gravity.LEFT | Gravity.TOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles a tap in the SSID popup: the position indexes into the popup's list, and the chosen
     * SSID, trimmed, replaces the name field. A null SSID makes trim throw; the exception is
     * caught and the field stays unchanged.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position 就是选中的位置
            popWindow.dismiss();
            MyScanResult myScanResult = (MyScanResult) popWindow.getList().get(position);
            try {
                mEtWifiName.setText(myScanResult.SSID.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only the list and confirm buttons reach this method. An empty trimmed password asks for
     * confirmation first; any other password goes straight to save.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_wifi_list:
                showPupWindow();
                break;
            case R.id.next_btn:
                if (mEtWifiPwd.getText().toString().trim().length() == 0) {//未设置密码
                    dialogWifiNoPassword();// 设置wifi密码时，如果发现WiFi没有密码，则弹窗提示
                } else {
                    save();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the SSID the same way save does, then builds a dialog whose positive button repeats
     * the password check from onViewClicked.
     */
    private void dialogContinue() {
        if (mEtWifiName.getText().toString().trim().length() == 0 || mEtWifiName.getText().length() > 32) {
            Toast.makeText(activity, R.string.Wifi_Setting_Name_Too_Long, Toast.LENGTH_SHORT).show();
            return;
        }
        // Nothing in this class calls this method; the dialog it builds shows itself when built.
        final CustomDialog dialogContinue = new CustomDialog(this);
        dialogContinue.setHintMessageVisible(false);
        dialogContinue.setMessage(getString(R.string.WiFiChooseView_NoWiFiPwd_Tip));
        dialogContinue.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogContinue.dismisss();
                if (mEtWifiPwd.getText().toString().trim().length() == 0) {//未设置密码
                    dialogWifiNoPassword();// 设置wifi密码时，如果发现WiFi没有密码，则弹窗提示
                } else {
                    save();
                }
            }
        });
    }

    /**
     * Confirming dismisses the dialog and calls save, so the router is set with an empty password
     * string; if the user leaves the dialog, nothing is sent.
     */
    private void dialogWifiNoPassword() {
        final CustomDialog dialogNopassword = new CustomDialog(this);
        dialogNopassword.setHintMessageVisible(false);
        dialogNopassword.setMessage(getString(R.string.WiFiChooseView_NoWiFiPwd_Tip));
        dialogNopassword.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNopassword.dismisss();
                save();
            }
        });
    }

    /**
     * The empty check runs on the trimmed name but the 32 limit runs on the raw text, so " abc "
     * passes while 33 characters that include spaces fail. Both values are trimmed before they are
     * stored on the device model and sent.
     */
    private void save() {
        if (mEtWifiName.getText().toString().trim().length() == 0 || mEtWifiName.getText().length() > 32) {
            Toast.makeText(activity, R.string.Wifi_Setting_Name_Too_Long, Toast.LENGTH_SHORT).show();
            return;
        }
        mCommonDevice.setRouterSsid(mEtWifiName.getText().toString().trim());
        mCommonDevice.setRouterPwd(mEtWifiPwd.getText().toString().trim());
        // before shows the progress layer and after closes it, whatever the outcome. A true result
        // closes the screen and then calls notifyDeviceDeleted for the device; false shows an
        // error toast; a null result shows nothing.
        SeeTimeSmartSDK.setRepeaterRouterSetting((OgeSwitchModel) mCommonDevice, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                Boolean result = (Boolean) response.getResult();
                if (result != null) {
                    if (result) {
                        finish();
                        SeeTimeSmartSDK.getInstance().notifyDeviceDeleted(mCommonDevice);
                    } else {
                        ToastUtils.show(activity, R.string.Show_msg_op_error);
                    }
                }
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
                closeProgressLayer();
            }
        });
    }

    public void onViewClicked() {
        switchPasswordShowType();
    }

    /**
     * When iswifishoweye is true, the password becomes visible and the open-eye icon is set; the
     * flag then flips so the next tap masks it again. Setting the selection to the text length
     * puts the cursor at the end after the input type changes.
     */
    private void switchPasswordShowType() {
        mBtnWifipasswordShowword.setBackgroundResource(iswifishoweye ? R.drawable.icon_eye_open_1 : R.drawable.icon_eye_closed);
        mEtWifiPwd.setInputType(iswifishoweye ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        iswifishoweye = !iswifishoweye;
        try {
            mEtWifiPwd.setSelection(mEtWifiPwd.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads four parameter keys from the device. Only the values for 1537 and 1539 reach the model
     * and the fields, as the router SSID and the trimmed router password; the values for 2308 and
     * 2309 are decoded only so their lengths can be logged.
     */
    public void readParams() {
        Integer[] keys = {2308, 2309, 1537, 1539};
        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, Arrays.asList(keys),
                new DefaultResponseCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void success(IRequest request, IResponse response) {
                        // A missing key gives a null array, so new String throws and the catch
                        // skips the UI update; a null result map ends the same way in the logging
                        // loop. mCommonDevice.update still runs afterwards in every case.
                        try {
                            Map<Integer, byte[]> values = (Map<Integer, byte[]>) response.getResult();
                            for (Map.Entry<Integer, byte[]> entry : values.entrySet()) {
                                L.i(TAG, "Key=" + Integer.toHexString(entry.getKey()) + " value=" + Arrays.toString(entry.getValue()));
                            }
                            String adminPwd = new String(values.get(2308), AppConstant.DEFAULT_CODE_TYPE);
                            String normalPwd = new String(values.get(2309), AppConstant.DEFAULT_CODE_TYPE);
                            L.e(TAG, "adminPwd length=" + adminPwd.length() + "normalPwd length=" + normalPwd.length());

                            String routerSsid = new String(values.get(1537), AppConstant.DEFAULT_CODE_TYPE);
                            String routerPwd = new String(values.get(1539), AppConstant.DEFAULT_CODE_TYPE);

                            mOgeSwitchModel.setRouterSsid(routerSsid);
                            mOgeSwitchModel.setRouterPwd(routerPwd.trim());
                            updateUIByDevice();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mCommonDevice.update(mCommonDevice.getId());
                    }
                }
        );
    }

    /**
     * readParams calls this after filling the model; it writes the router SSID and password into
     * the two text fields.
     */
    private void updateUIByDevice() {
        mEtWifiName.setText(mOgeSwitchModel.getRouterSsid());
        mEtWifiPwd.setText(mOgeSwitchModel.getRouterPwd());
    }
}
