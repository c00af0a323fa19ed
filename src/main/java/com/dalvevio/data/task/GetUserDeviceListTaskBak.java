/*
 * Keeps the locally held device list in step with the server, repeating every PERIOD milliseconds
 * once run() has been called. run() starts a Timer whose task calls doTask() right away and then
 * at each period. doTask() sends two requests. The device-list callback removes local devices the
 * server no longer reports, adds or merges the devices it does report, and writes one user–device
 * relation per server device. The device-state callback merges state into the SDK. Each callback
 * calls notifyDeviceListChange() only when it saw a change, and stopQuery() cancels the timer that
 * run() created.
 */
package com.dalvevio.data.task;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GetUserDeviceListTaskBak implements Runnable {
    /**
     * 1000 * 10 = 10,000 ms, so the task runs about every 10 seconds.
     */
    public static final int PERIOD = 1000 * 10;
    private static final String TAG = "GetUserDeviceListTask";
    /**
     * Set by run() and read by stopQuery(); before run() they are null.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    @Override
    public void run() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                doTask();
            }
        };
        // A delay of 0 runs the first sync at once; later runs follow at fixed 10-second steps on
        // the Timer's own thread.
        mTimer.schedule(mTimerTask, 0, PERIOD);
    }

    public static void doTask() {
        SeeTimeSmartSDK.getDeviceList(1, 0, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                // Unchecked cast: the callback relies on the list request returning device models.
                List<OgeCommonDeviceModel> serverDevices = (List<OgeCommonDeviceModel>) response.getResult();
                List<OgeCommonDeviceModel> deviceLocalList = SeeTimeSmartSDK.getInstance().getDeviceModels();
                boolean changeFlag = false;
                // When the server reports no devices, a local device is deleted only if its
                // relation is missing or already uploaded; a relation still marked not uploaded
                // keeps the device, since it is a local addition that has not yet reached the
                // server.
                if (serverDevices == null || serverDevices.isEmpty()) {
                    serverDevices = new ArrayList<OgeCommonDeviceModel>();
                    if (deviceLocalList != null && !deviceLocalList.isEmpty()) {
                        // A non-empty local list counts as a change here even if no device ends up
                        // removed.
                        changeFlag = true;
                    }
                    for (int i = 0; i < deviceLocalList.size(); i++) {
                        //本地有服务器没有 看是否上传 没有
                        OgeDeviceOfUser data = OgeDeviceOfUser.findByDeviceAndUid(deviceLocalList.get(i).getDeviceID(),
                                SeeTimeSmartSDK.getInstance().getUid());
                        if (data == null || data.isUpload()) {
                            deviceLocalList.get(i).delete();
                            // The device is removed both from storage (delete) and from the SDK's
                            // in-memory model list, so the two stay consistent.
                            SeeTimeSmartSDK.getInstance().getDeviceModels().remove(deviceLocalList.get(i));
                            changeFlag = true;
                        }
                    }
                }
                // A null serverDevices is replaced by an empty list above, so findByDid and
                // serverDevices.size() below always see a non-null list.
                for (int i = 0; i < deviceLocalList.size(); i++) {
                    //本地有服务器没有
                    if (findByDid(serverDevices, deviceLocalList.get(i).getDeviceID()) == null) {
                        // Same keep-or-delete rule as above, applied to each local device whose ID
                        // is absent from a non-empty server list.
                        OgeDeviceOfUser data = OgeDeviceOfUser.findByDeviceAndUid(deviceLocalList.get(i).getDeviceID(),
                                SeeTimeSmartSDK.getInstance().getUid());
                        if (data == null || data.isUpload()) {
                            deviceLocalList.get(i).delete();
                            SeeTimeSmartSDK.getInstance().getDeviceModels().remove(deviceLocalList.get(i));
                            changeFlag = true;
                        }
                    }
                }

                // Every server device is merged into the local state, whether or not anything else
                // changed.
                for (int i = 0; i < serverDevices.size(); i++) {
                    OgeCommonDeviceModel serverDevice = serverDevices.get(i);
                    int did = serverDevices.get(i).getDeviceID();
                    int uid = SeeTimeSmartSDK.getInstance().getUid();
                    OgeCommonDeviceModel localDevice = SeeTimeSmartSDK.getInstance().findDeviceModel(did);
                    if (localDevice == null) {
                        // saveOrUpdate with "deviceID=?" updates the stored row for this ID if one
                        // exists and inserts it otherwise, before the model is added to memory.
                        serverDevice.saveOrUpdate("deviceID=?", String.valueOf(did));
                        SeeTimeSmartSDK.getInstance().addDeviceModel(serverDevice);
                        changeFlag = true;
                    } else {
                        //先比较版本号
                        if ((serverDevice.getDeviceName() != null && !serverDevice.getDeviceName().equals(localDevice.getDeviceName())) || serverDevice.getResetVersion() > localDevice.getResetVersion()) {
                            changeFlag = true;
                        }
                        // copy0x01313's boolean result is also folded into the change flag.
                        boolean flag = OgeCommonDeviceModel.copy0x01313(localDevice, serverDevice);
                        if (flag) {
                            changeFlag = true;
                        }
                    }
                    //检测用户关系表里是否有数据 不存在则加入
                    OgeDeviceOfUser data = OgeDeviceOfUser.findByDeviceAndUid(did, uid);
                    if (data == null) {
                        data = new OgeDeviceOfUser();
                    } else {
                        if (!serverDevice.getPasswrodDecrypt().equals(data.getPasswrodDecrypt())) {
                            changeFlag = true;
                        }
                    }
                    data.setUserId(uid);
                    data.setDeviceId(did);
                    data.setUserType(serverDevice.getDeviceUserType());
                    data.setUpload(true);
                    // User type 1 stores the manager password via setPasswrod; any other type
                    // stores the normal device password.
                    if (serverDevice.getDeviceUserType() == 1) {
                        data.setPasswrod(serverDevice.getDeviceManagerPsw());
                    } else {
                        data.setPasswordNomal(serverDevice.getDevicePsw());
                    }
                    // An id of 0 means the relation has never been stored, so it is inserted;
                    // otherwise the existing row is updated by id.
                    if (data.getId() == 0) {
                        data.save();
                    } else {
                        data.update(data.getId());
                    }
                }
                L.i(TAG, "1323 CHANGE=" + changeFlag + " 设备数量=" + serverDevices.size());
                if (changeFlag) {
                    SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
                }
            }
        });
        // Sent right after the list request; nothing here orders the two callbacks relative to
        // each other.
        SeeTimeSmartSDK.getDevicesState(1, 0, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                List<OgeCommonDeviceModel> serverDevices = (List<OgeCommonDeviceModel>) response.getResult();
                // A null or empty state response changes nothing and sends no notification.
                if (serverDevices != null && !serverDevices.isEmpty()) {
                    boolean changeFlag = false;
                    for (int i = 0; i < serverDevices.size(); i++) {
                        // Any device's change is kept, so a change on any device triggers a
                        // notification.
                        changeFlag |= SeeTimeSmartSDK.getInstance().addDeviceModel0x01304(serverDevices.get(i));
                    }
                    L.i(TAG, "1314 CHANGE=" + changeFlag + " 设备数量=" + serverDevices.size());
                    if (changeFlag) {
                        SeeTimeSmartSDK.getInstance().notifyDeviceListChange();
                    }
                }
            }
        });
    }

    /**
     * Does nothing before run() has set the timer fields.
     */
    public void stopQuery() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    /**
     * Linear search that returns the first model with a matching device ID, or null; the list must
     * not be null.
     */
    public static OgeCommonDeviceModel findByDid(List<OgeCommonDeviceModel> deviceList, int did) {
        for (int i = 0; i < deviceList.size(); i++) {
            if (did == deviceList.get(i).getDeviceID()) {
                return deviceList.get(i);
            }
        }
        return null;
    }

}
