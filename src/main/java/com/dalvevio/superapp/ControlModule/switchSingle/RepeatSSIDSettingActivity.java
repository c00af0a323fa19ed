/*
 * Lets the user edit the access point that a repeater switch broadcasts: its SSID, its password
 * and whether the SSID is hidden. On each resume, readParams reads the AP and router values from
 * the device into the shared model and the byte ssidHide, and updateUIByDevice then fills the
 * fields and toggle icons. Taps on the hidden button flip ssidHide. confirm validates the input,
 * asks for confirmation in a dialog and sends the model with setRepeaterSetting; a true result
 * closes the screen.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.RegexUtils;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomDialog;
import com.dalvevio.uilib.NavigationBar;

import java.util.Arrays;
import java.util.Map;

public class RepeatSSIDSettingActivity extends BaseControlActivity {
    private static final String TAG = "RepeatSSIDSettingActivi";
    NavigationBar mNavBar;
    EditText mEtWifiName;
    EditText mEtPwd;
    TextView mBtnWifipasswordShowword;
    TextView mBtnSsidHidden;
    TextView mBtnRoaming;
    Button mBtnConfirm;
    RelativeLayout mRlMask;
    /**
     * Hidden-SSID flag shared by readParams, the toggle and the save. It stays 0 until a read
     * succeeds, so a save before then sends 0.
     */
    private byte ssidHide;
    /**
     * When true, the next eye tap reveals the password.
     */
    private boolean iswifishoweye = true;
    /**
     * This is the same object as mCommonDevice, cast once in onCreate, so setters through either
     * reference change the same model.
     */
    private OgeSwitchModel mOgeSwitchModel;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mEtWifiName = (EditText) findViewById(R.id.et_wifi_name);
        mEtPwd = (EditText) findViewById(R.id.et_pwd);
        mBtnWifipasswordShowword = (TextView) findViewById(R.id.btn_wifipassword_showword);
        mBtnSsidHidden = (TextView) findViewById(R.id.btn_ssid_hidden);
        mBtnRoaming = (TextView) findViewById(R.id.btn_roaming);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mRlMask = (RelativeLayout) findViewById(R.id.rl_mask);
    }

    /**
     * All four buttons route to onViewClicked, but it has no case for btn_roaming, so tapping the
     * roaming button falls to default and changes nothing.
     */
    private void Oge_InitOnClick() {
        mBtnWifipasswordShowword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mBtnSsidHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mBtnRoaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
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
        setContentView(R.layout.activity_repeat_ssid_setting);
        Oge_InitBind();
        Oge_InitOnClick();
        // Throws ClassCastException unless the device given to this activity is an OgeSwitchModel.
        mOgeSwitchModel = (OgeSwitchModel) mCommonDevice;
        initViews();
    }

    private void initViews() {
        setNavBarBackListener(mNavBar);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume replaces any unsaved edits with the values stored on the
        // device.
        super.onResume();
        readParams();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_wifipassword_showword:
                switchPasswordShowType();
                break;
            case R.id.btn_ssid_hidden://ssid广播/隐藏模式
                // Flips between 0 and 1, so any non-zero value read from the device, for example
                // 2, becomes 0 on the first tap. The icon shows roaming_on only for 1.
                ssidHide = ssidHide == (byte) 0 ? (byte) 1 : (byte) 0;
                mBtnSsidHidden.setBackgroundResource(ssidHide == (byte) 1 ? R.drawable.roaming_on : R.drawable.roaming_off);
                break;
            case R.id.btn_confirm:
                confirm();
                break;
            default:
                break;
        }
    }

    /**
     * Rules, in order: the SSID may hold no Chinese characters and must be 1 to 32 characters
     * after trimming. Because && binds tighter than ||, the password is rejected when it has 1 to
     * 7 characters or more than 32, and an empty password passes: "" is accepted and "abc" is
     * refused.
     */
    private void confirm() {
        String ssid = mEtWifiName.getText().toString().trim();
        String roam_pwd = mEtPwd.getText().toString().trim();
        if (RegexUtils.isContainChinese(ssid)) {
            Toast.makeText(activity, R.string.WiFiChooseView_not_support_chinese, Toast.LENGTH_SHORT).show();
            return;
        }
        if (ssid.length() == 0 || ssid.length() > 32) {
            Toast.makeText(activity, R.string.Wifi_Setting_Name_Too_Long, Toast.LENGTH_SHORT).show();
            return;
        }
        if (roam_pwd.length() != 0 && roam_pwd.length() < 8 || roam_pwd.length() > 32) {
            Toast.makeText(activity, R.string.Work_Mode_Ap_Pwd_Too_Short, Toast.LENGTH_SHORT).show();
            return;
        }
        // Nothing is sent until the positive button is pressed; dismissing the dialog leaves the
        // device unchanged.
        final CustomDialog dialog = new CustomDialog(RepeatSSIDSettingActivity.this);
        dialog.setMessage(getString(R.string.Relay_Switch_wifiSetting_HiddenTip));
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read again inside the dialog, so edits made while it is open are
                // saved. The dialog shows itself when it is built.
                mCommonDevice.setDeviceApSsid(mEtWifiName.getText().toString().trim());
                mCommonDevice.setDeviceApPwd(mEtPwd.getText().toString().trim());
                ((OgeSwitchModel) mCommonDevice).setHideSsid(ssidHide);
                // before shows the progress layer and after closes it, whatever the outcome. true
                // finishes the screen, false shows an error toast and null shows nothing.
                SeeTimeSmartSDK.setRepeaterSetting((OgeSwitchModel) mCommonDevice, new DefaultResponseCallback() {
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
        });
    }

    /**
     * readParams calls this inside its try block, where a null AP SSID or password makes trim
     * throw and skips the rest of the update. The hidden and roaming icons show the on state only
     * when the value equals 1.
     */
    public void updateUIByDevice() {
        mEtWifiName.setText(mOgeSwitchModel.getDeviceApSsid().trim());
        mEtPwd.setText(mOgeSwitchModel.getDeviceApPwd().trim());
        mBtnSsidHidden.setBackgroundResource(mOgeSwitchModel.getHideSsid() == 1 ? R.drawable.roaming_on : R.drawable.roaming_off);
        mBtnRoaming.setBackgroundResource(mOgeSwitchModel.getRoaming() == 1 ? R.drawable.roaming_on : R.drawable.roaming_off);

        // When roaming is 1, the mask becomes visible with a click listener that does nothing, so
        // taps land on the mask instead of the controls under it. Otherwise the mask is hidden and
        // its listener removed.
        if (mOgeSwitchModel.getRoaming() == 1) {
            mRlMask.setVisibility(View.VISIBLE);
            mRlMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 漫游开启时拦截遮罩下控件的点击
                }
            });
        } else {
            mRlMask.setVisibility(View.GONE);
            mRlMask.setOnClickListener(null);
        }

    }

    /**
     * Reveals the password when the flag is true and masks it when false, then flips the flag and
     * moves the cursor to the end of the text.
     */
    private void switchPasswordShowType() {
        mBtnWifipasswordShowword.setBackgroundResource(iswifishoweye ? R.drawable.icon_eye_open_1 : R.drawable.icon_eye_closed);
        mEtPwd.setInputType(iswifishoweye ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        iswifishoweye = !iswifishoweye;
        try {
            mEtPwd.setSelection(mEtPwd.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads five keys: 2049 and 2050 become the AP SSID and the trimmed AP password, 1537 and 1539
     * the router SSID and the trimmed router password, and the first byte of 2053 the hidden flag.
     */
    public void readParams() {
        Integer[] keys = {1537, 1539, 2049, 2050, 2053};
        SeeTimeSmartSDK.readDeviceParams(mCommonDevice, Arrays.asList(keys),
                new DefaultResponseCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void success(IRequest request, IResponse response) {
                        // The steps run in order, so a missing key, or an empty array under 2053,
                        // throws at that point: values set earlier stay on the model, but ssidHide
                        // and the fields are not updated. update is still called afterwards.
                        try {
                            Map<Integer, byte[]> values = (Map<Integer, byte[]>) response.getResult();
                            for (Map.Entry<Integer, byte[]> entry : values.entrySet()) {
                                L.i(TAG, "Key=" + Integer.toHexString(entry.getKey()) + " value=" + Arrays.toString(entry.getValue()));
                            }

                            String deviceApSsid = new String(values.get(2049), AppConstant.DEFAULT_CODE_TYPE);
                            String deviceApPwd = new String(values.get(2050), AppConstant.DEFAULT_CODE_TYPE);
                            mOgeSwitchModel.setDeviceApSsid(deviceApSsid);
                            mOgeSwitchModel.setDeviceApPwd(deviceApPwd.trim());

                            String routerSsid = new String(values.get(1537), AppConstant.DEFAULT_CODE_TYPE);
                            String routerPwd = new String(values.get(1539), AppConstant.DEFAULT_CODE_TYPE);
                            mOgeSwitchModel.setRouterSsid(routerSsid);
                            mOgeSwitchModel.setRouterPwd(routerPwd.trim());

                            ssidHide = values.get(2053)[0];
                            mOgeSwitchModel.setHideSsid(ssidHide);

                            updateUIByDevice();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mCommonDevice.update(mCommonDevice.getId());
                    }
                }
        );
    }
}
