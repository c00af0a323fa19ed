/*
 * Shared base for the device configuration screens: it holds the list of discovered devices,
 * parses UDP announcements into OgeCommonDeviceModel entries, and tells an optional
 * DeviceSharedObersvable when that list changes. onCreate creates the Wi-Fi helper, reads the
 * VirtualDeviceType extra and registers a receiver for the SUCCESS action, which onDestroy
 * unregisters. Any screen of this class that receives the broadcast finishes, so one success
 * closes all of them that are still open. Packets pass through dealUDPData0x0002, which checks
 * framing, filters types, unpacks and parses the content, and reconciles it with stored records
 * before addPublicDevice posts the change. showApDialog builds the AP-mode guide dialog from the
 * device type's multilingual descriptions.
 */
package com.dalvevio.superapp.DeviceConfigModule.STA;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.EspWifiAdminSimple;
import com.dalvevio.common.L;
import com.dalvevio.common.Platform;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.parser.DataParser0x0001;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.task.ConfigGetDevicePasswordTask;
import com.dalvevio.uilib.CustomApConnetDialog;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class BaseConfigActivity extends BaseCompatActivity {

    protected static final String TAG = "BaseConfigActivity";

    protected static final String DEVICE_MAIN_TYPE = "DEVICE_MAIN_TYPE";
    protected static final String CONFIG_TYPE = "configType";
    public static final int CONFIG_TYPE_STA = 1;
    public static final int CONFIG_TYPE_AP = 2;
    public static final int CONFIG_TYPE_BLUETOOTH_CONNECT = 3;
    public static final int CONFIG_TYPE_BLUETOOTH_CONFIG = 4;
    protected SuccessReceiver mSuccessReceiver;
    protected EspWifiAdminSimple espWifiAdminSimple;
    protected ConfigGetDevicePasswordTask mSTAGetNormalPasswordTask;
    /**
     * Devices shown by subclasses. This class changes the list only inside runnables handed to
     * Platform.get().execute, in addPublicDevice and removePublicDevice.
     */
    protected List<OgeCommonDeviceModel> mDeviceModels = new ArrayList<>();
    protected VirtualDeviceType mDeviceType;
    /**
     * Null until a subclass sets it. Until then, list changes happen without anyone being told.
     */
    protected DeviceSharedObersvable mDeviceSharedObersvable;

    public DeviceSharedObersvable getDeviceSharedObersvable() {
        return mDeviceSharedObersvable;
    }

    public void setDeviceSharedObersvable(DeviceSharedObersvable deviceSharedObersvable) {
        mDeviceSharedObersvable = deviceSharedObersvable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        espWifiAdminSimple = new EspWifiAdminSimple(this);
        // Null when the extra is missing. The description lookups in showApDialog then throw
        // inside their try blocks and leave their strings null.
        mDeviceType = (VirtualDeviceType) getIntent().getSerializableExtra("VirtualDeviceType");
        // Registered in onCreate and unregistered in onDestroy, so each screen listens for exactly
        // as long as it exists.
        registerMyReceiver();
    }


    private void registerMyReceiver() {
        mSuccessReceiver = new SuccessReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.dalvevio.superapp.DeviceConfigModule.STA.SUCCESS");
        //注册广播
        registerReceiver(mSuccessReceiver, myIntentFilter);
    }

    //发送配网成功的广播，用于关闭所有配网的界面
    protected void sendClosePageBroadcast() {
        // Uses the same action string as registerMyReceiver, so every registered screen finishes,
        // including the sender.
        Intent intent = new Intent();
        intent.setAction("com.dalvevio.superapp.DeviceConfigModule.STA.SUCCESS");
        sendBroadcast(intent);
    }

    public class SuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Finishing on any SUCCESS broadcast is what closes the whole chain of configuration
            // screens.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSuccessReceiver);
    }

    /**
     * 捕捉到新的没有配置过直接退出的设备
     *
     * @param deviceModel
     */
    protected void addPublicDevice(final OgeCommonDeviceModel deviceModel) {

        // Unsupported device types are dropped before anything is posted to the list.
        if (!SeeTimeSmartSDK.getInstance().isSupportDeviceType(deviceModel)) {
            return;
        }

        //com.dalvevio.lt0402只接受主类型3中子类型为3或4的设备
        if (getApplicationInfo().packageName.equals("com.dalvevio.lt0402") && deviceModel.getDeviceMainType() == 3 && deviceModel.getDeviceSubType() != 3 && deviceModel.getDeviceSubType() != 4) {
            return;
        }

        // UDP announcements arrive on the receiving thread, so the list that the screen's adapter
        // reads is changed on the main thread.
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                // Relies on OgeCommonDeviceModel equality, so repeated UDP announcements of one
                // device add it only once. With no listener set the list still grows but nothing
                // is redrawn.
                if (!mDeviceModels.contains(deviceModel)) {
                    mDeviceModels.add(deviceModel);
                    if (mDeviceSharedObersvable != null)
                        mDeviceSharedObersvable.foundDevice();
                }
            }
        });

    }

    protected void removePublicDevice(final OgeCommonDeviceModel deviceModel) {
        // A null or unknown device leaves the list unchanged, but listeners are still told to
        // redraw. As in addPublicDevice, the list is changed on the main thread.
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                mDeviceModels.remove(deviceModel);
                if (mDeviceSharedObersvable != null)
                    mDeviceSharedObersvable.removeDevice();
            }
        });
    }

    /**
     * synchronized, so packets arriving together are checked and reconciled one at a time on this
     * activity. Packets shorter than 76 bytes are dropped because bytes up to index 75 are read
     * directly below.
     */
    protected synchronized void dealUDPData0x0002(byte[] packegeData, String deviceHostIp) {
        //判断数据包格式正确性，这样可以过滤掉不合法的数据包，省得进后面处理了
        if (packegeData == null || packegeData.length < 76) {
            L.e(TAG, "数据包长度不对------------");
            return;
        }
        if (packegeData[0] != (byte) 0xFE || packegeData[1] != (byte) 0xF0) {
            L.e(TAG, "开始标志不对------------");
            return;
        }
        if (packegeData[38] != (byte) 0xF0 || packegeData[39] != (byte) 0xFE) {
            L.e(TAG, "结束标志不对------------");
            return;
        }
        //过滤部分设备类型
        int deviceType = packegeData[74] & 0xff;
        int deviceSubType = packegeData[75] & 0xff;
        // && binds tighter than ||, so two separate groups are dropped: main type 3 with subtype
        // 0x0B, and main type 1 with subtype 0xA1, 0xA7 or 0xA8.
        if (deviceType == 3 && deviceSubType == 0xB
                || deviceType == 0x01 && (
                deviceSubType == 0xA1 ||
                        deviceSubType == 0xA7 ||
                        deviceSubType == 0xA8)) return;
        ProtocolHeader header = new ProtocolHeader();
        // The content buffer is sized from the packet by ByteUtils.getPackageContentLen.
        // NativeApis.disassemblyPackage fills it along with the header, and any nonzero result
        // drops the packet.
        byte[] proContent = new byte[ByteUtils.getPackageContentLen(packegeData)];
        int result = NativeApis.disassemblyPackage(packegeData, header, proContent);
        if (result != 0) {//解包不合法
            L.e(TAG, "解包不合法 失败---");
            return;
        }
        // The protocol version is the decimal text of signed byte 4. For example, 0x02 gives "2",
        // and values from 0x80 upward come out negative.
        header.setProtocolVersion(String.valueOf(packegeData[4]));
        //0x0001的包过滤掉
        if (header.getBusinessCode() == 0x0001) {
            L.e(TAG, "-----------------AP配置时收到0x0001包,等待配置------------");
            return;
        }
        byte[] content = proContent;
        OgeCommonDeviceModel ogeCommonDeviceModel = new DataParser0x0001().parse(header, content);
        if (ogeCommonDeviceModel == null) {
            L.e(TAG, "-----------------配置解析的设备为null------------");
            return;
        }
        //安全等级过滤,为0才加入
        if (ogeCommonDeviceModel.getSafetyRank() != 0) return;

        // A stored record is replaced when the announcement has a higher reset version or the
        // stored passwords are all empty. For example, with stored version 1 and announced version
        // 2, the record, its in-memory copy and this user's link are deleted, and the device is
        // offered again.
        boolean needDelete = false;
        OgeCommonDeviceModel local = SeeTimeSmartSDK.getInstance().findDeviceModel(ogeCommonDeviceModel.getDeviceID());
        if (local != null) {
            if (local.getResetVersion() < ogeCommonDeviceModel.getResetVersion() || local.isPasswordAllEmpty()) {
                needDelete = true;
            } else {//已经在当前账号中,直接不加进去
                // If the current user already owns the device, the announcement is ignored.
                // Otherwise the stored record is deleted and the device is still offered.
                OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(ogeCommonDeviceModel.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
                if (deviceOfUser != null) return;
                local.delete();
            }
            if (needDelete) {
                local.delete();
                //同时要把内存里的数据删除
                SeeTimeSmartSDK.getInstance().getDeviceModels().remove(local);
                OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(local.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
                L.e(TAG, "本地版本=" + local.getResetVersion() + "多播版的版本=" + ogeCommonDeviceModel.getResetVersion());
                L.e(TAG, "local.getNormalPassword=***ADMIN=***");
                if (deviceOfUser != null) {
                    deviceOfUser.delete();
                }
            }
        }

        // Reached for devices with no stored record and for those whose stored record was just
        // removed.
        addPublicDevice(ogeCommonDeviceModel);

    }

    //Wi-Fi相关
    public String currentSSID() {
        // Stays empty when the Wi-Fi helper throws.
        String ssid = "";
        try {
            ssid = espWifiAdminSimple.getWifiConnectedSsid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssid;
    }


    /**
     * Called from the runnables in addPublicDevice and removePublicDevice, after the list has
     * already been changed.
     */
    public interface DeviceSharedObersvable {
        void foundDevice();

        void removeDevice();
    }

    protected void showApDialog(int type) {
        String apStr1 = null;
        String apStr2 = null;
        String apStr0 = null;
        try {
            // Both step texts share one try. If building the first one throws, apStr1 stays null
            // as well.
            apStr0 = getString(R.string.APTipView_FirstStep_Text) + mDeviceType.getDespBeanFromMultilingualDescribes().getAPConfigDesp();
            apStr1 = getString(R.string.APTipView_SecondStep_Text) + mDeviceType.getDespBeanFromMultilingualDescribes().getAPConfigDesp2();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The AP name hint is the type's AP prefix followed by _xxxx; for example, a prefix AB
            // gives AB_xxxx.
            apStr2 = mDeviceType.getDespBeanFromMultilingualDescribes().getAPPrefix() + "_xxxx";

        } catch (Exception e) {
            e.printStackTrace();
        }

        int imageRes = R.drawable.s_d_qpd;
        // Types 1, 2 and 3 each pick their own guide image; any other value keeps s_d_qpd.
        switch (type) {
            case 1:
                imageRes = R.drawable.img_sc71;
                break;
            case 2:
                imageRes = R.drawable.s_d_wyq;
                break;
            case 3:
                imageRes = R.drawable.img_gongxiang_0301;
                break;
        }

        CustomApConnetDialog.DialogRes dialogRes = new CustomApConnetDialog.DialogRes(
                apStr0,
                apStr1,
                R.string.APTipView_ThirdStep_Text,
                apStr2,
                R.string.Infrared_study_guide_ok,
                imageRes, R.mipmap.ic_launcher);
        CustomApConnetDialog apConnetDialog = new CustomApConnetDialog(activity, dialogRes);
        apConnetDialog.setOnConfirmButtonClickLinstener(new CustomApConnetDialog.OnConfirmButtonClickLinstener() {
            @Override
            public void onClicked() {
                // Posts 2, the same value as CONFIG_TYPE_AP, under the EVENT_CHANGE_CONFIG_TYPE
                // tag, then opens the Wi-Fi connect screen.
                EventBus.getDefault().post(2, "EVENT_CHANGE_CONFIG_TYPE");
                gotoWifiConnectActivity();
            }
        });
    }

}
