/*
 * Runs a single Wi-Fi configuration session for new devices. startConfig saves the credentials,
 * registers for UDP packets, starts an AsyncConfigTask and a 60-second countdown. Each received
 * packet is checked for framing and unpacked. Command 0x0001 is parsed by a version-specific
 * parser and passed to dealFindDevice, which merges the device into the SDK device list and hands
 * it to a ConfigInitialDeviceTask through startSetAdminPassword. When that task succeeds, or the
 * countdown expires, cancelConfig tears the session down; the configing flag blocks a second
 * session until then.
 */
package com.dalvevio.task;

import android.os.CountDownTimer;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.api.listener.OgeSmartConfigListener;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.parser.DataParser0x0001;
import com.dalvevio.data.parser.DataParser0x0001_2_50;
import com.dalvevio.udp.TCPCenter;
import com.dalvevio.udp.UDPManager;

import java.util.List;

public class STAConfigManager implements UDPManager.UDPReceiverObserver {
    private static final String TAG = "STAConfigManager";

    /**
     * Created lazily by getInstance and shared by every caller, so the session fields below belong
     * to one session at a time.
     */
    private static STAConfigManager instance;
    /**
     * Session length in milliseconds (60,000); with the 600 ms tick used in startConfig, the
     * listener gets roughly 100 progress callbacks before expiry.
     */
    private static final int TIME_DURATION = 1000 * 60;
    // 配置状态
    private boolean configing = false;
    private CountDownTimer mCountDownTimer;
    private AsyncConfigTask esptouchAsyncTask;
    private ConfigInitialDeviceTask mSTAInitAdminPasswordTask;
    /**
     * Set from the SDK's getDeviceModels in init; dealFindDevice appends newly discovered devices
     * to it.
     */
    private List<OgeCommonDeviceModel> deviceList;

    /**
     * Session inputs set by startConfig; ssid, password and type are read again later when
     * startSetAdminPassword starts the device task.
     */
    private String ssid, password;
    private int type;
    private byte[] userData;

    public static STAConfigManager getInstance() {
        if (instance == null) {
            synchronized (STAConfigManager.class) {
                if (instance == null) {
                    instance = new STAConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs at the start of every session, so the device list is refetched each time and the
     * observer is registered again after deInit removed it.
     */
    private void init() {
        UDPManager.getInstance().addObserver(this);
        deviceList = SeeTimeSmartSDK.getInstance().getDeviceModels();
    }

    /**
     * Clears the flag first so startConfig is accepted again, then unregisters from UDP so no late
     * packet starts a task. Each reference is nulled after stopping, so a repeat call stops
     * nothing twice.
     */
    private void deInit() {
        configing = false;
        UDPManager.getInstance().removeObserver(this);
        if (esptouchAsyncTask != null) {
            esptouchAsyncTask.stopEsptouchTask();
            esptouchAsyncTask = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mSTAInitAdminPasswordTask != null) {
            mSTAInitAdminPasswordTask.stopTask();
            mSTAInitAdminPasswordTask = null;
        }
    }

    /**
     * Returns false without side effects while a session is active; otherwise returns true after
     * both the broadcast task and the countdown are started.
     */
    public boolean startConfig(String ssid, String password, byte[] userData, int type) {
        if (configing) {
            L.e(TAG, "当前已经处于配置状态 请先取消配置");
            return false;
        }
        init();
        configing = true;
        this.ssid = ssid;
        this.password = password;
        this.type = type;
        this.userData = userData;

        // The failure callback does nothing, so a failed broadcast only ends the session when the
        // countdown expires.
        esptouchAsyncTask = new AsyncConfigTask(MyApplication.getInstance(), new AsyncConfigTask.ResultCallBack() {
            @Override
            public void failed() {

            }
        });
        // type is narrowed to a byte here, so only its low 8 bits reach the task.
        esptouchAsyncTask.execute(ssid, password, userData, (byte) type);
        //倒计时
        mCountDownTimer = new ProgressCountDownTimer(TIME_DURATION, 600);
        mCountDownTimer.start();
        return true;
    }

    public void cancelConfig() {
        deInit();
    }

    @Override
    public int filterDeviceType() {
        return 0;
    }

    @Override
    public boolean notifyAllTime() {
        return true;
    }

    @Override
    public void receiver(final byte[] revData, final String ip) {
        dealUDPData0x0001(revData, ip);
    }

    /**
     * Synchronized with dealFindDevice and startSetAdminPassword, so packets are handled one at a
     * time and never overlap a task start.
     */
    private synchronized void dealUDPData0x0001(final byte[] revData, final String ip) {
        // A valid frame is at least 40 bytes, with the start marker FE F0 at bytes 0–1 and the end
        // marker F0 FE at bytes 38–39.
        if (revData == null || revData.length < 40) {
            L.e(TAG, "数据长度不对" + "------------");
            return;
        }
        if (revData[0] != (byte) 0xFE || revData[1] != (byte) 0xF0) {
            L.e(TAG, "开始标志不对" + "------------");
            return;
        }
        if (revData[38] != (byte) 0xF0 || revData[39] != (byte) 0xFE) {
            L.e(TAG, "结束标志不对" + "------------");
            return;
        }
        ProtocolHeader protocolHeader = new ProtocolHeader();
        int contenLength = ByteUtils.getPackageContentLen(revData);
        // The header's content length sizes the buffer below, so a negative length or one longer
        // than the packet is rejected before allocation.
        if (contenLength < 0 || contenLength > revData.length) {
            L.e(TAG, "内容长度不对" + "------------");
            return;
        }
        byte[] contentData = new byte[contenLength];

        // The native call fills protocolHeader and contentData; any nonzero result drops the
        // packet.
        int result = NativeApis.disassemblyPackage(revData, protocolHeader, contentData);
        if (result != 0) {
            L.e(TAG, "解包不合法 失败---");
            return;
        }
        byte[] rea = new byte[]{revData[ProtocolConstants.firstCMD], revData[ProtocolConstants.secondCMD]};
        int cmd = ByteUtils.bytesToInt(rea);
        byte version = revData[ProtocolConstants.firstVersion];
        protocolHeader.setProtocolVersion(version + "");
        OgeCommonDeviceModel ogeUdpDeviceModel = null;
        if (cmd == 0x0001) {
            //发现设备 是否是配置状态
            byte modeFlag;
            // Protocol versions below 3 keep the mode flag at byte 94, later ones at byte 95. For
            // example, a 95-byte packet passes at version 2 but is rejected at version 3, because
            // index 95 needs 96 bytes.
            int modeFlagIndex = version < (byte) 3 ? 94 : 95;
            if (revData.length <= modeFlagIndex) {
                L.e(TAG, "数据长度不对" + "------------");
                return;
            }
            if (version < (byte) 3) {
                modeFlag = revData[94];
                DataParser0x0001_2_50 parser0x0001_2_50 = new DataParser0x0001_2_50();
                ogeUdpDeviceModel = parser0x0001_2_50.parse(protocolHeader, contentData, ip);
            } else {
                modeFlag = revData[95];
                DataParser0x0001 parser0x0001 = new DataParser0x0001();
                ogeUdpDeviceModel = parser0x0001.parse(protocolHeader, contentData);
            }
            // Only the value 0x01 selects AP mode; any other flag value is treated as STA.
            if (modeFlag == 0x01) {
                dealFindDevice(ogeUdpDeviceModel, ConfigInitialDeviceTask.TYPE_AP);
            } else {
                dealFindDevice(ogeUdpDeviceModel, ConfigInitialDeviceTask.TYPE_STA);
            }
        } else if (cmd == 0x0002) {
            // A 0x0002 packet never reaches dealFindDevice. It only reconciles local records, and
            // only when the parsed device's safety rank is 0.
            if (version < (byte) 3) {
                DataParser0x0001_2_50 parser0x0001_2_50 = new DataParser0x0001_2_50();
                ogeUdpDeviceModel = parser0x0001_2_50.parse(protocolHeader, contentData, ip);
            } else {
                DataParser0x0001 parser0x0001 = new DataParser0x0001();
                ogeUdpDeviceModel = parser0x0001.parse(protocolHeader, contentData);
            }
            if (ogeUdpDeviceModel == null) {
                L.e(TAG, "-----------------配置解析的设备为null" + "------------");
                return;
            }
            if (ogeUdpDeviceModel.getSafetyRank() == 0) {
                OgeCommonDeviceModel model = OgeCommonDeviceModel.findByDid(ogeUdpDeviceModel.getDeviceID());
                if (model != null) {
                    // A newer reset version in the broadcast, or a stored record whose passwords
                    // are all empty, removes the local record and the current user's link to it.
                    // Otherwise the record is removed only when the user has no permission row for
                    // it.
                    if (model.getResetVersion() < ogeUdpDeviceModel.getResetVersion() || model.isPasswordAllEmpty()) {
                        model.delete();
                        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
                        L.e(TAG, "本地版本=" + model.getResetVersion() + "多播版的版本=" + ogeUdpDeviceModel.getResetVersion());
                        L.e(TAG, "local.getNormalPassword=***" + "ADMIN=***");
                        if (user != null) {
                            user.delete();
                        }
                    } else {
                        OgeDeviceOfUser devicePermission = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), SeeTimeSmartSDK.getInstance().getUid());
                        if (devicePermission == null) {
                            model.delete();
                        } else {
                            return;
                        }
                    }
                }
            }
        } else {
            return;
        }

    }

    /**
     * 解包后开始处理发现的设备
     */
    public synchronized void dealFindDevice(OgeCommonDeviceModel ogeUdpDeviceModel, int type) {
        // Null models and device ID 0 are ignored and never added to the list.
        if (ogeUdpDeviceModel == null) {
            return;
        }
        if (ogeUdpDeviceModel.getDeviceID() == 0) {
            L.e(TAG, "device did == 0");
            return;
        }
        // A device equal to an existing entry refreshes that entry through copyDeviceOfFind. One
        // equal to no entry is appended when the loop reaches the last index. Both paths start the
        // admin-password step with the newly parsed model.
        if (deviceList.size() == 0) {
            deviceList.add(ogeUdpDeviceModel);
            startSetAdminPassword(ogeUdpDeviceModel, type);
        } else {
            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceList.get(i).equals(ogeUdpDeviceModel)) {//存在设备
                    copyDeviceOfFind(deviceList.get(i), ogeUdpDeviceModel);
                    startSetAdminPassword(ogeUdpDeviceModel, type);
                    break;
                }
                if (i == deviceList.size() - 1) { //最后一个位置了
                    deviceList.add(ogeUdpDeviceModel);
                    startSetAdminPassword(ogeUdpDeviceModel, type);
                }
            }
        }
    }

    public synchronized void startSetAdminPassword(OgeCommonDeviceModel device, int type) {
        // The task is built once per session, since deInit nulls it. While it is running, later
        // discoveries return here without notifying the listener.
        if (mSTAInitAdminPasswordTask == null) {
            mSTAInitAdminPasswordTask = new ConfigInitialDeviceTask(MyApplication.getInstance(), new ConfigCallback() {
                @Override
                public void success(OgeCommonDeviceModel model) {
                    // The model is saved only when no record with its device ID exists; the log
                    // shows the save result, or false when it was skipped.
                    L.e(TAG, "初始化" + "---success=" + (OgeCommonDeviceModel.findByDid(model.getDeviceID()) == null ? model.save() : false) + " id=" + model.getId() + "did=" + model.getDeviceID());
                    // Removing before adding leaves this instance in the SDK list in place of any
                    // earlier one. The TCP connection for the device ID is dropped before
                    // listeners hear of the change.
                    SeeTimeSmartSDK.getInstance().removeOgeCommonDeviceModel(model);
                    SeeTimeSmartSDK.getInstance().addDeviceModel(model);
                    TCPCenter.getInstance().removeConnection(model.getDeviceID());
                    SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
                    if (getConfigListener() != null)
                        getConfigListener().didConfigSuccessWithDevice(model);
                    // Ends the whole session after the listener is told, including nulling this
                    // task's reference.
                    cancelConfig();
                    // Router location is reported on the SDK executor, not on the callback's
                    // thread.
                    SeeTimeSmartSDK.getInstance().getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            SeeTimeSmartSDK.reportRouterLocation();
                        }
                    });
                }

                @Override
                public void failed() {

                }
            });
        }
        if (mSTAInitAdminPasswordTask.isRunning()) {
            return;
        }
        if (getConfigListener() != null) {
            getConfigListener().didReceiveConfigUdpWithDevice(device);
        }
        // 停止AsncyTask
        if (esptouchAsyncTask != null) {
            esptouchAsyncTask.stopEsptouchTask();
        }
        // type here is the AP/STA value chosen from the packet and shadows the session field.
        mSTAInitAdminPasswordTask.setAdminPassword(device, ssid, password, type);
    }


    public class ProgressCountDownTimer extends CountDownTimer {
        /**
         * Counts ticks since the timer started and is passed to the listener as the progress
         * value.
         */
        private int index = 0;

        public ProgressCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            index++;
            if (getConfigListener() != null)
                getConfigListener().didConfigProgress(index);
        }

        @Override
        public void onFinish() {
            index = 0;
            cancelConfig();
            if (getConfigListener() != null)
                getConfigListener().didConfigFailed();
        }
    }

    public OgeSmartConfigListener getConfigListener() {
        // Looked up by string key on every call; it is null when none is registered, which is why
        // each caller checks it.
        return (OgeSmartConfigListener) SeeTimeSmartSDK.getInstance().getCommonListener("OgeSmartConfigListener");
    }

    @Override
    public void localOffLine(int reason) {

    }


    /**
     * Copies live state from dest, the freshly parsed model, into sour, the stored entry, and only
     * when the two are equal. For light models dest is cast the same way, so both must be light
     * models.
     */
    protected void copyDeviceOfFind(OgeCommonDeviceModel sour, OgeCommonDeviceModel dest) {
        if (!sour.equals(dest)) return;
        if (sour instanceof OgeLightModel) {
            ((OgeLightModel) sour).setSwitchState(((OgeLightModel) dest).isSwitchState());
            ((OgeLightModel) sour).setRGBWT(((OgeLightModel) dest).getRGBWT());
            ((OgeLightModel) sour).setDeviceName(((OgeLightModel) dest).getDeviceName());
            ((OgeLightModel) sour).setSpecialWay(((OgeLightModel) dest).getSpecialWay());
        } else if (sour instanceof OgeFeedFishModel) {

        } else if (sour instanceof OgeSwitchModel) {

        }
        sour.setOnLineState(dest.getOnLineState());
        sour.setDeviceIp(dest.getDeviceIp());
        sour.setResetVersion(dest.getResetVersion());
        sour.setProductAttribute(dest.getProductAttribute());
        sour.setFirmwareVersion(dest.getFirmwareVersion());
        sour.setWifiPower(dest.getWifiPower());
    }
}
