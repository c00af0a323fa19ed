/*
 * Serves as the shared base for the app's screens, combining lifecycle setup with UI and
 * validation helpers that subclasses call. onCreate applies the stored language, creates the
 * main-thread Handler and vibrator, and registers a logout receiver and a Bluetooth state
 * receiver; onDestroy clears queued handler work and unregisters both. All progress-dialog helpers
 * share the single mProgressDialog slot, and each show variant closes the previous dialog first,
 * so at most one is held. Other helpers check input lengths in encoded bytes, map air-conditioner
 * and scene codes to drawables, read device configuration ways from a text field, and set
 * status-bar appearance per Android version.
 */
package com.dalvevio.superapp.CommonModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeBLESDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.NetworkUtil;
import com.dalvevio.common.RegexUtils;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.AppConfigModule.AppConfig;
import com.dalvevio.superapp.QMUI.QMUIDisplayHelper;
import com.dalvevio.superapp.QMUI.QMUIStatusBarHelper;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.accontrol.ACState;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simple.eventbus.EventBus;

/**
 * Activity基类
 */
public class BaseCompatActivity extends AutoLayoutActivity {
    /**
     * Selectors for the type argument of checkParams; any other value makes it return false.
     */
    public static final int TYPE_USERNAME = 0;
    public static final int TYPE_PWD = 1;
    public static final int TYPE_CODE = 2;
    public static int COUNTRY_CODE = 86;
    public static String LOG_TAG = "";

    protected static String logFilePath;
    private static final String TAG = "BaseCompatActivity";
    /**
     * Set to this in onCreate so posted runnables and helpers can use the activity as a Context.
     */
    protected Activity activity;
    /**
     * True between onResume and onPause, so subclasses can tell whether the screen is in front.
     */
    protected boolean mVisiable;
    protected Vibrator vibrator;
    /**
     * The one progress dialog this activity holds. Show methods replace it, and closeProgressLayer
     * cancels it and sets the field back to null.
     */
    protected ProgressDialog mProgressDialog;
    protected LoadingDialogFragment mDialogFragment;
    protected Gson mGson = new Gson();
    /**
     * Created in onCreate on the thread running it, which is the main thread for an activity, so
     * posted runnables run there. onDestroy removes all of its pending callbacks.
     */
    protected Handler handler;

    /**
     * Labels for device configuration ways; isOnlySupportAp and isSupportBlueTooth match the same
     * spellings as literal text.
     */
    public static final String WIFI = "WIFI";
    public static final String AP = "AP";
    public static final String BLUETOOTH = "BLUETOOTH";
    /**
     * Replaced in disconnectBluetooth with the SDK's device list, whose entries then have their
     * BLE fields cleared.
     */
    private List<OgeCommonDeviceModel> mDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = BaseCompatActivity.this;

        // The language is applied before the handler, receivers and any views a subclass inflates
        // after super.onCreate, so later resource lookups use the chosen locale.
        switchLanguage();
        handler = new Handler();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Both receivers are registered here and unregistered in onDestroy. Unregistering a
        // receiver that was never registered throws IllegalArgumentException, so the two places
        // must stay paired.
        registerMyReceiver();
        IntentFilter filter = new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateChangeReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume passes this activity to the SDK singleton, so the screen resumed most
        // recently is the last one it was given.
        SeeTimeSmartSDK.getInstance().setActivity(this);
        mVisiable = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVisiable = false;
    }

    /**
     * 蓝牙广播
     */
    private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Integer.MIN_VALUE is a default that matches no case, so an intent without the extra
            // falls to default and does nothing.
            final int state = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
            switch (state) {
                case BluetoothAdapter.STATE_ON: // 蓝牙已开启
                    L.i(TAG, "STATE_ON 手机蓝牙开启");
                    // When Bluetooth comes on, the SDK restarts BLE service binding and scanning.
                    SeeTimeBLESDK.getInstance().startBindServiceAndScan();
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:// 蓝牙正在开启
                    break;
                case BluetoothAdapter.STATE_OFF: // 蓝牙已关闭
                    L.i(TAG, "STATE_OFF 手机蓝牙关闭");
                    // When Bluetooth goes off, the GATT link is dropped and every known device is
                    // marked offline for BLE.
                    disconnectBluetooth();
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:// 蓝牙正在关闭
                    L.i(TAG, "STATE_TURNING_OFF 手机蓝牙正在关闭");
                default:
                    break;
            }
        }
    };
    /**
     * Posting through handler lets callers on any thread request the spinner; the dialog is built
     * when the main loop runs the runnable. Both arguments are non-null, so the hold-on text
     * becomes the dialog message.
     */
    public void showLoading() {
        handler.post(new Runnable() {
            public void run() {
                showProgressLayer("", activity.getString(R.string.Show_msg_hold_on));
            }
        });
    }
    /**
     * Posted like showLoading, so a close requested right after a show runs after it, in queue
     * order.
     */
    public void closeLoading() {
        handler.post(new Runnable() {
            public void run() {
                closeProgressLayer();
            }
        });
    }

    /**
     * Does nothing when no dialog is held. Otherwise it cancels the dialog, which fires any cancel
     * listener set on it, and clears the slot so repeated calls do nothing.
     */
    public void closeProgressLayer() {
        try {
            if (mProgressDialog == null)
                return;
            mProgressDialog.cancel();
            mProgressDialog = null;} catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void disconnectBluetooth() { // 关闭GATT服务
        SeeTimeBLESDK.getInstance().disconnectGATTService();
        // Posts the value 6 through EventBus under this string tag; subscribers registered for
        // that tag receive it.
        EventBus.getDefault().post(6,
                "TAG_BLE_CONFIG_SCAN_DEVICE_STEP");
        mDevices = SeeTimeSmartSDK.getInstance().getDeviceModels();
        // A null or empty list skips the loop.
        if (mDevices != null && mDevices.size() > 0) {
            for (int i = 0; i < mDevices.size(); i++) {
                mDevices.get(i).setBLEName("");
                mDevices.get(i).setBleOnLine(false);
            }
        }
    }


    /**
     * Turns Wi-Fi on if it is off, then returns the current connection's IPv4 address in the
     * packed int form that WifiInfo reports.
     */
    protected int getIpInt() {
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        return wifiinfo.getIpAddress();
    }

    public ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    /**
     * Replacing the held dialog this way does not close the previous one.
     */
    public void setProgressDialog(ProgressDialog mProgressDialog) {
        this.mProgressDialog = mProgressDialog;
    }

    /**
     * The message is set only when both title and content are non-null; title is never displayed.
     * The dialog can be cancelled with back.
     */
    public void showProgressLayer(String title, String content) {
        closeProgressLayer();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (title != null && content != null)
            mProgressDialog.setMessage(content);

        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Needs only the content to set the message. The listener runs when the user cancels the
     * dialog and also when closeProgressLayer later cancels it.
     */
    public void showLoadingProgressLayer(String contentSrringRes,
                                         DialogInterface.OnCancelListener cancel) {
        closeProgressLayer();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (contentSrringRes != null)
            mProgressDialog.setMessage(contentSrringRes);
        mProgressDialog.setOnCancelListener(cancel);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Delegates with cancelable set to true.
     */
    public void showProgressLayer(int contentSrringRes) {
        showProgressLayer(contentSrringRes, true);
    }

    /**
     * A resource id of 0 means no message. The boolean only sets whether the back key can cancel
     * the dialog.
     */
    public void showProgressLayer(int contentSrringRes, boolean withXmppClient) {
        closeProgressLayer();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (contentSrringRes != 0)
            mProgressDialog.setMessage(getString(contentSrringRes));

        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(withXmppClient);
        mProgressDialog.show();
    }

    /**
     * Id 0 is ignored up front. An id that does not resolve is caught inside the runnable, so a
     * bad id only prints a stack trace.
     */
    public void showToast(final int contentResId) {
        if (contentResId == 0) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                try {
                    Toast.makeText(activity, contentResId, Toast.LENGTH_SHORT).show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Back cannot cancel this dialog; its negative button closes it through the dialog's own
     * button handling, with an empty click callback. A non-null listener is attached as the cancel
     * listener, so closeProgressLayer's cancel triggers it.
     */
    public void showProgressLayer(String string,
                                  DialogInterface.OnCancelListener listener) {
        closeProgressLayer();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (string != null)
            mProgressDialog.setMessage(string);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.MsgView_SheetCancel_Action),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int j) {
                    }
                });

        if (listener != null)
            mProgressDialog.setOnCancelListener(listener);

        mProgressDialog.show();
    }

    /**
     * Any dialog stored here is dismissed and cleared in onDestroy.
     */
    protected AlertDialog debugDialog;

    @Override
    protected void onDestroy() {
        if (debugDialog != null) {
            debugDialog.dismiss();
            debugDialog = null;
        }
        // Dropping all callbacks stops posted loading, closing or toast runnables from touching
        // the activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(mLogoutReceiver);
        unregisterReceiver(stateChangeReceiver);
        super.onDestroy();
    }

    /**
     * Looks up a resource id by type and name in this package at runtime, e.g.
     * getResource("drawable", "icon_fan_1"). getIdentifier returns 0 when nothing matches.
     */
    public int getResource(String type, String name) {
        Resources res = getResources();
        return res.getIdentifier(name, type, getPackageName());
    }

    /**
     * Hides the keyboard attached to the given view's window. Any exception, including one from a
     * null view, is caught and printed.
     */
    public void closeInputMethod(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the decor view's window token, so no focused view has to be passed in.
     */
    public void closeInputMethodNoTarget() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(), 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into memory in 1000-byte chunks. Returns null when the file is missing
     * or a read fails.
     */
    protected byte[] getBytes(File f) {
        byte[] result = null;
        try {
            FileInputStream inputStream = new FileInputStream(f);
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream(1000); // 创建指定大小的缓冲区
            int ch;
            byte imgdata[] = new byte[1000];

            // read returns how many bytes it filled, so only ch bytes are copied from the buffer;
            // -1 marks end of file.
            while ((ch = inputStream.read(imgdata)) != -1) {
                bytestream.write(imgdata, 0, ch);
            }
            inputStream.close();// 关闭流
            bytestream.close();// 关闭流

            result = bytestream.toByteArray(); // 字节数组
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Finishes this activity on any broadcast of the logout action. Each live instance registers
     * its own receiver, so all open base activities close together.
     */
    public class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            L.e(LOG_TAG, "-------------收到登录广播------------");
            BaseCompatActivity.this.finish();
        }

    }

    protected LogoutReceiver mLogoutReceiver;

    /**
     * Above API level 10 it uses the public Wi-Fi settings action; older versions open the
     * settings app's wireless screen by class name.
     */
    protected void gotoWifiConnectActivity() {
        Intent wifiSettingsIntent;
        if (android.os.Build.VERSION.SDK_INT > 10) {
            wifiSettingsIntent = new Intent(
                    android.provider.Settings.ACTION_WIFI_SETTINGS);

        } else {
            wifiSettingsIntent = new Intent();
            wifiSettingsIntent.setClassName("com.android.settings",
                    "com.android.settings.WirelessSettings");
        }
        startActivity(wifiSettingsIntent);
    }

    /**
     * True while the Wi-Fi network is connected or still connecting, not only once it is fully up.
     */
    protected boolean wifiIsOpen() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = networkInfo.getState();
        return NetworkInfo.State.CONNECTED == wifiState
                || NetworkInfo.State.CONNECTING == wifiState;
    }

    /**
     * Pads a single character with a leading zero, e.g. "7" becomes "07" while "12" is returned as
     * is. Other lengths pass through unchanged.
     */
    protected String concat(String s) {
        if (s.length() == 1) {
            return "0" + s;
        } else {
            return s;
        }

    }

    /**
     * Back on the navigation bar hides the keyboard before finishing, so the input method does not
     * linger over the previous screen.
     */
    protected void setNavBarBackListener(NavigationBar navigationBar) {
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {

            @Override
            public void onNavBackClick() {
                closeInputMethodNoTarget();
                BaseCompatActivity.this.finish();
            }
        });
    }

    /**
     * Copies state from src into dest only when dest.equals(src). Otherwise it returns without
     * changing anything.
     */
    protected void copyDeviceOfFind(OgeCommonDeviceModel dest, OgeCommonDeviceModel src) {
        if (!dest.equals(src)) {
            return;
        }
        // Only dest's type is tested; src is cast to the same light-model type.
        if (dest instanceof OgeLightModel) {
            OgeLightModel deviceDestMode = (OgeLightModel) dest;
            OgeLightModel deviceSrcMode = (OgeLightModel) src;
            deviceDestMode.setSwitchState(deviceSrcMode.isSwitchState());
            deviceDestMode.setRGBWT(deviceSrcMode.getRGBWT());
            deviceDestMode.setDeviceName(deviceSrcMode.getDeviceName());
            deviceDestMode.setSpecialWay(deviceSrcMode.getSpecialWay());

        } else if (dest instanceof OgeFeedFishModel) {

        } else if (dest instanceof OgeSwitchModel) {

        }
        // These common fields are copied for every model type, after any type-specific ones.
        dest.setOnLineState(src.getOnLineState());
        dest.setDeviceIp(src.getDeviceIp());
        dest.setResetVersion(src.getResetVersion());
        dest.setProductAttribute(src.getProductAttribute());
        dest.setFirmwareVersion(src.getFirmwareVersion());
        dest.setWifiPower(src.getWifiPower());
    }

    /**
     * Starts cls with an explicit intent that carries no extras.
     */
    protected void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * Shows a toast and returns false when no network is available.
     */
    protected boolean checkNetwork() {
        if (!NetworkUtil.isNetAvailable(this)) {
            Toast.makeText(this, R.string.Phone_NotNetWork, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Returns true when the trimmed text passes the rules for its type. Otherwise it shows an
     * error, setError for an empty field or a toast for a format or length problem, and returns
     * false.
     */
    protected boolean checkParams(int type, EditText editText) {
        switch (type) {
            case TYPE_USERNAME:
                String text_phone = editText.getText().toString().trim();
                if (TextUtils.isEmpty(text_phone)) {
                    editText.setError(getString(R.string.Show_msg_et_not_null));
                    return false;
                }
                // Under one specific package name the username must be an email. Other builds
                // accept an email if the text contains @, and otherwise require a mobile number.
                if (getApplicationInfo().packageName.equals("com.tata.super")) {
                    if (!text_phone.contains("@")) {
                        Toast.makeText(this,
                                getText(R.string.PersonView_EmailFormatError_Tip),
                                Toast.LENGTH_SHORT).show();

                        return false;
                    }
                    if (!RegexUtils.checkEmail(text_phone.trim())) {
                        Toast.makeText(this,
                                getText(R.string.PersonView_EmailFormatError_Tip),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    if (text_phone.contains("@")) {
                        if (!RegexUtils.checkEmail(text_phone.trim())) {
                            Toast.makeText(this,
                                    getText(R.string.PersonView_EmailFormatError_Tip),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        if (!RegexUtils.isMobileNO(text_phone.trim())) {
                            Toast.makeText(this,
                                    getString(R.string.PersonView_PhoneFormatError_Tip),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }

                // The 32 limit counts encoded bytes, not characters, so under a multi-byte charset
                // one character can use several bytes. A failed encoding leaves data1 null, which
                // is also rejected.
                byte[] data1 = null;
                try {
                    data1 = text_phone.trim().getBytes(AppConfig.DEFAULT_CODE_TYPE);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                if (data1 == null || data1.length > 32) {
                    Toast.makeText(this, R.string.Show_msg_not_more_than_32,
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            case TYPE_PWD:
                String newPassword = editText.getText().toString().trim();
                if (TextUtils.isEmpty(newPassword)) {
                    editText.setError(getString(R.string.Show_msg_et_not_null));
                    return false;
                }
                byte[] data = null;
                try {
                    data = newPassword.getBytes(AppConfig.DEFAULT_CODE_TYPE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Only under one specific package name, a password containing a space, tab, line
                // break or any listed ASCII or full-width punctuation is rejected.
                String packgeNameStr = getApplicationInfo().packageName;
                if (packgeNameStr.equals("com.METechs.SWCtrl")) {
                    String regex = "[ _`~!#$%^&*()+=|{}':;',\\[\\].<>/?~！#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(newPassword);
                    if (m.find()) {
                        String showMsg = "Use only letter and numbers. Try to avoid special characters, such as $&?!... and less than 32";
                        Toast.makeText(this, showMsg, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                // Length is checked after the character rule, so a password that is too long and
                // has a forbidden character gets the character message.
                if (data == null || data.length > 32) {
                    Toast.makeText(this, R.string.LoginView_PwdFull_Tip,
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case TYPE_CODE:
                // Any code of 1 to 6 characters passes, since its content is not checked here;
                // e.g. "12ab" is accepted and "1234567" is rejected.
                String vercode = editText.getText().toString().trim();
                if (TextUtils.isEmpty(vercode)) {
                    editText.setError(getString(R.string.Show_msg_et_not_null));
                    return false;
                }
                else if (editText.getText().toString().trim().length() > 6) {
                    Toast.makeText(this, R.string.RegisterView_CodeError_Tip,
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Unlike the progress dialogs, this is a fragment shown through the support fragment manager
     * under the tag "loading".
     */
    public void showDialogFragment(int loadingS) {
        mDialogFragment = LoadingDialogFragment.newInstance(getString(loadingS));
        mDialogFragment.show(getSupportFragmentManager(), "loading");
    }

    public void closeDialgFragment() {
        // isAdded skips dismissing a fragment that is not currently attached.
        if (mDialogFragment != null && mDialogFragment.isAdded()) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * Listens on this instance for the app's logout action; onDestroy unregisters it.
     */
    private void registerMyReceiver() {
        mLogoutReceiver = new LogoutReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalvevio.superapp.LOGOUT");
        this.registerReceiver(mLogoutReceiver, intentFilter);
    }

    /**
     * The result is inverted: true means the name was rejected, either over 32 bytes or empty
     * after trimming, and a toast was shown. False means it is acceptable.
     */
    public static boolean validHostName(Context context, EditText editText) {
        byte[] data = getBytes(editText);

        if (data.length > 32) {
            Toast.makeText(context, R.string.ReviseNameView_NameBeyond_Tip,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (data.length == 0) {
            Toast.makeText(context, R.string.Show_msg_name_is_null,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Trims the text, then encodes it with the app's configured charset. Returns null if that
     * charset is unsupported.
     */
    private static byte[] getBytes(EditText editText) {
        byte[] data = null;
        try {
            data = editText.getText().toString().trim()
                    .getBytes(AppConfig.DEFAULT_CODE_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Same rule and result meaning as validHostName, with brand-name messages.
     */
    public static boolean validBrandName(Context context, EditText editText) {
        byte[] data = getBytes(editText);
        if (data.length > 32) {
            Toast.makeText(context, R.string.Show_msg_brand_name_too_length,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (data.length == 0) {
            Toast.makeText(context, R.string.Show_msg_brand_name_none,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the 32-byte upper limit is checked, so an empty model name returns false and passes.
     */
    public static boolean validModel(Context context, EditText editText) {
        byte[] data = getBytes(editText);
        if (data.length > 32) {
            Toast.makeText(context, R.string.Show_msg_mode_name_too_length,
                    Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mode codes 1 to 5 map to the auto, cool, hoot, dry and fan drawables. Any other code falls
     * back to the cool drawable.
     */
    public int getACModeIcon(ACState acState) {
        switch (acState.getMode()) {
            case 1:
                return R.drawable.ac_s_icon_auto;
            case 2:
                return R.drawable.ac_s_icon_cool;
            case 3:
                return R.drawable.ac_s_icon_hoot;
            case 4:
                return R.drawable.ac_s_icon_dry;
            case 5:
                return R.drawable.ac_s_icon_fan;
            default:
                return R.drawable.ac_s_icon_cool;
        }
    }

    /**
     * Speeds 0 to 3 each have an icon. Any other speed returns 0, which callers must treat as no
     * drawable.
     */
    public int getACFanSpeedIcon(ACState acState) {
        switch (acState.getFanSpeed()) {
            case 0:
                return R.drawable.icon_fan_0;
            case 1:
                return R.drawable.icon_fan_1;
            case 2:
                return R.drawable.icon_fan_2;
            case 3:
                return R.drawable.icon_fan_3;
            default:
                return 0;
        }
    }

    /**
     * Codes 1 and 3 give the up-down icon, and getACSwingIcon2 gives left-right for 2 and 3. So
     * code 3 shows both icons, code 0 shows neither, and unknown codes return 0 from both.
     */
    public int getACSwingIcon(ACState acState) {
        switch (acState.getSwing()) {
            case 0:
                return 0;
            case 1:
            case 3:
                return R.drawable.icon_up_down_swing;
            case 2:
                return 0;
        }
        return 0;
    }

    public int getACSwingIcon2(ACState acState) {
        switch (acState.getSwing()) {
            case 0:
                return 0;
            case 1:
                return 0;
            case 2:
            case 3:
                return R.drawable.icon_left_right_swing;
        }
        return 0;
    }


    /**
     * Static, so any Context can start cls. The given bundle is copied into the intent with
     * putExtras.
     */
    public static void start(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(extras);
        context.startActivity(intent);
    }


    //震动一下
    public void vibrator() {
        try {
            // The pattern waits 50 ms and then vibrates for 100 ms; a repeat index of -1 plays it
            // once. Exceptions from the vibrator are caught and printed.
            vibrator.vibrate(new long[]{50, 100}, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the locale from the stored tag split on '-', e.g. "en-US" gives language en and
     * country US. When the language area code is CN, the language is forced to zh. A tag without
     * '-' throws inside the try and is caught, leaving the locale unchanged.
     */
    public void switchLanguage() {
        try {
            String currentLang = MyApplication.getInstance().getCurrentLang();
            LanguageArea lang = MyApplication.getInstance().getLanguageArea();

            if (TextUtils.isEmpty(currentLang)) {
                return;
            }
            String[] split = currentLang.split("-");
            if (lang.getLanguageCode().equalsIgnoreCase("CN")) {
                split[0] = "zh";
            }
            Locale locale = new Locale(split[0], split[1]);
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // updateConfiguration changes this activity's resources in place, so strings fetched
            // afterwards use the new locale.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消灰条
     */
    public void clearGreyTop() {
        // Only above API 19: clears the translucent-status flag and lays content out under the
        // status bar.
        if (Build.VERSION.SDK_INT > 19) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On API 24 and later, reflection sets a private DecorView colour field to
            // transparent. Any failure is ignored and leaves that field as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field[] fileds = decorViewClazz.getDeclaredFields();
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * 适配顶部开关，顶部状态栏
     */
    protected void setPadding(Activity activity, int bgColor) {
        // Pads the content frame down by the status-bar height and paints it with bgColor. From
        // API 21 the window colours the bar; earlier versions add a view of bar height and the
        // same colour to the decor view.
        ViewGroup contentLayout = (ViewGroup) activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        contentLayout.setPadding(0, QMUIDisplayHelper.getStatusBarHeight(activity), 0, 0);
        contentLayout.setBackgroundColor(bgColor);
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(bgColor);
        } else {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            int statusBarHeight = QMUIDisplayHelper.getStatusBarHeight(activity);
            //创建一个假的状态栏
            View statusView = new View(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusView.setBackgroundColor(bgColor);
            //添加自己创建状态栏的布局
            decorView.addView(statusView, params);
        }
    }

    /**
     * 透明状态栏
     */
    protected void setStatusBarTranslucent() {
        // Above API 19 it clears the grey bar, adds white padding and sets light mode. At exactly
        // 19 it only sets light mode, and below 19 it does nothing.
        if (Build.VERSION.SDK_INT > 19) {
            clearGreyTop();
            setPadding(this, Color.WHITE);
            QMUIStatusBarHelper.setStatusBarLightMode(activity);
        } else if (Build.VERSION.SDK_INT == 19) {
            QMUIStatusBarHelper.setStatusBarLightMode(activity);
        }
    }

    /**
     * 透明状态栏
     */
    protected void setStatusBarTranslucent(int bgColor) {
        // Unlike the no-argument overload, there is no version check here; the bar gets the given
        // colour and dark mode.
        clearGreyTop();
        setPadding(this, bgColor);
        QMUIStatusBarHelper.setStatusBarDarkMode(activity);
    }

    /**
     * 是否只支持AP配置设备
     */
    protected boolean isOnlySupportAp(VirtualDeviceType deviceType) {
        // Uses case-insensitive substring tests: "ap" qualifies, "AP,WIFI" does not. An empty or
        // null config string, a null deviceType or any other exception returns false.
        try {
            return !TextUtils.isEmpty(deviceType.getDevConfigWay()) && deviceType.getDevConfigWay().toUpperCase().contains("AP")
                    && !deviceType.getDevConfigWay().toUpperCase().contains("WIFI");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 是否支持蓝牙配置
     */
    protected boolean isSupportBlueTooth(VirtualDeviceType deviceType) {
        // Any string containing "bluetooth" in any case qualifies. A null deviceType or config
        // string throws inside the try and returns false.
        try {
            return deviceType.getDevConfigWay().toUpperCase().contains("BLUETOOTH");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Bind types 1, 2 and 4 map to the go-home, leave-home and go-sleep icons. Every other value,
     * including 3, gets the custom icon.
     */
    public int getSceneIcon(int bindType) {
        switch (bindType) {
            case 1:
                return R.drawable.s_sence_go_home;
            case 2:
                return R.drawable.s_sence_leave_home;
            case 4:
                return R.drawable.s_sence_go_sleep;
            default:
                return R.drawable.s_sence_custom;
        }
    }
}
